/*
 * Stand-in for the eDoc messaging SOAP service under /edoc/ (the app's EDocService posts XML
 * envelopes to edocmobileservices.asmx). Works on data/edoc/mailboxes.json: the company id and
 * password the app sends, the routes (topics) with the doctor who answers each, and each patient's
 * messages, found by the member id and last name of the UserCredentials header.
 *
 * The operation is named by the SOAPAction header or, where there is none, by the first element of
 * the body: Login, GetInboxInfo, GetMessageHeaders (pages of pageSize headers, newest first),
 * GetMessage (marks it read), PostMessage, PostMessageWithFiles (up to three images, kept with the
 * message), SetRating, SetSavedVisit, DeleteMsgString. Replies are SOAP 1.1 envelopes in the shapes
 * core.webservice.response.edoc reads; a page past the last holds one nil header. Wrong
 * credentials or a request it cannot serve get a SOAP fault (HTTP 500). Posted messages join the
 * patient's mailbox; everything is kept in memory.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class EDocApi implements HttpHandler {
    static final String PREFIX = "/edoc/";
    private static final String[] HEADER_FIELDS = {"ID", "id", "FromName", "fromName", "ToName", "toName",
            "Subject", "subject", "ReadDate", "readDate", "Rcvd", "received", "Summary", "body",
            "Rating", "rating", "Comment", "comment", "SavedVisit", "savedVisit"};
    private static final String[] MESSAGE_FIELDS = {"ID", "id", "FromName", "fromName", "ToName", "toName",
            "PatientID", "patientId", "DoctorID", "doctorId", "Subject", "subject", "ReadDate", "readDate",
            "Rcvd", "received", "ThreadID", "threadId", "Route", "route", "RouteName", "routeName", "Body", "body",
            "Rating", "rating", "Comment", "comment", "SavedVisit", "savedVisit"};

    private final JsonObject data;
    private int nextId = 8000;

    EDocApi(File dataDir) throws IOException {
        data = StubServer.readJsonFile(new File(new File(dataDir, "edoc"), "mailboxes.json")).getAsJsonObject();
    }

    private static final class Fault extends Exception {
        Fault(String message) {
            super(message);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        try {
            Element envelope = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(StubServer.body(exchange).getBytes(StandardCharsets.UTF_8)))
                    .getDocumentElement();
            synchronized (this) {
                reply = operation(exchange.getRequestHeaders().getFirst("SOAPAction"), envelope);
            }
        } catch (Fault fault) {
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(fault.getMessage())
                    + "</faultstring></soap:Fault>";
        } catch (Exception e) {
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>The request could not be read: "
                    + escape(String.valueOf(e)) + "</faultstring></soap:Fault>";
        }
        StubServer.send(exchange, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + reply + "</soap:Body></soap:Envelope>");
    }

    private String operation(String soapAction, Element envelope) throws Fault {
        Element request = first(child(envelope, "Body"));
        if (request == null) {
            throw new Fault("The envelope has no body.");
        }
        String name = soapAction == null || soapAction.replace("\"", "").isEmpty()
                ? local(request) : soapAction.replace("\"", "").replaceAll(".*/", "");
        JsonObject patient = patient(child(child(envelope, "Header"), "UserCredentials"));
        JsonArray messages = patient.getAsJsonArray("messages");
        switch (name) {
            case "Login":
                return "<LoginResponse xmlns=\"eDocMobileServices\"><LoginResult>" + login(patient) + "</LoginResult></LoginResponse>";
            case "GetInboxInfo":
                return "<GetInboxInfoResponse xmlns=\"eDocMobileServices\"><GetInboxInfoResult><TotalCount>" + messages.size()
                        + "</TotalCount><UnreadCount>" + unread(messages) + "</UnreadCount></GetInboxInfoResult></GetInboxInfoResponse>";
            case "GetMessageHeaders":
                return "<GetMessageHeadersResponse xmlns=\"eDocMobileServices\"><GetMessageHeadersResult>"
                        + headers(messages, Integer.parseInt(text(request, "page").trim()))
                        + "</GetMessageHeadersResult></GetMessageHeadersResponse>";
            case "GetMessage": {
                JsonObject message = message(messages, text(request, "id"));
                if (string(message, "readDate").isEmpty()) {
                    message.addProperty("readDate", now());
                }
                JsonObject full = message.deepCopy();
                full.addProperty("patientId", patient.get("id").getAsString());
                full.addProperty("routeName", route(string(message, "route")).get("name").getAsString());
                return "<GetMessageResponse xmlns=\"eDocMobileServices\"><GetMessageResult>" + fields(full, MESSAGE_FIELDS)
                        + "</GetMessageResult></GetMessageResponse>";
            }
            case "PostMessage":
            case "PostMessageWithFiles": {
                JsonObject message = post(patient, child(request, "message"), images(request));
                return "<" + name + "Response xmlns=\"eDocMobileServices\"><" + name + "Result>true</" + name + "Result><message>"
                        + fields(message, MESSAGE_FIELDS) + "</message></" + name + "Response>";
            }
            case "SetRating": {
                JsonObject message = message(messages, text(request, "msg_id"));
                int rating = Integer.parseInt(text(request, "rating").trim());
                boolean valid = rating >= 1 && rating <= 5;
                if (valid) {
                    message.addProperty("rating", rating);
                    message.addProperty("comment", text(request, "comment"));
                }
                return "<SetRatingResponse xmlns=\"eDocMobileServices\"><SetRatingResult>" + valid + "</SetRatingResult></SetRatingResponse>";
            }
            case "SetSavedVisit": {
                JsonObject message = message(messages, text(request, "msg_id"));
                String savedVisit = text(request, "SavedVisit");
                boolean valid = savedVisit.equals("Y") || savedVisit.equals("N");
                if (valid) {
                    message.addProperty("savedVisit", savedVisit);
                }
                return "<SetSavedVisitResponse xmlns=\"eDocMobileServices\"><SetSavedVisitResult>" + valid
                        + "</SetSavedVisitResult></SetSavedVisitResponse>";
            }
            case "DeleteMsgString":
            case "DeleteMsg": {
                boolean deleted = messages.remove(message(messages, text(request, "strmsg_id")));
                return "<DeleteMsgResponse xmlns=\"eDocMobileServices\"><DeleteMsgResult>" + deleted + "</DeleteMsgResult></DeleteMsgResponse>";
            }
            default:
                throw new Fault("No such operation: " + name);
        }
    }

    /** The patient whose member id and last name (and the company's id and password) the header carries. */
    private JsonObject patient(Element credentials) throws Fault {
        if (text(credentials, "CompanyId").equals(data.get("companyId").getAsString())
                && text(credentials, "CompanyPwd").equals(data.get("companyPassword").getAsString())) {
            for (JsonElement patient : data.getAsJsonArray("patients")) {
                JsonObject candidate = patient.getAsJsonObject();
                if (string(candidate, "username").equals(text(credentials, "Username"))
                        && string(candidate, "lastName").equalsIgnoreCase(text(credentials, "Password"))) {
                    return candidate;
                }
            }
        }
        throw new Fault("Invalid user credentials.");
    }

    private String login(JsonObject patient) {
        StringBuilder routes = new StringBuilder();
        for (JsonElement route : data.getAsJsonArray("routes")) {
            JsonObject r = route.getAsJsonObject();
            routes.append("<eDocRoute><RouteName>").append(escape(string(r, "name"))).append("</RouteName><EDocRoute>")
                    .append(string(r, "route")).append("</EDocRoute><Color>").append(string(r, "color")).append("</Color></eDocRoute>");
        }
        return "<ID>" + escape(string(patient, "id")) + "</ID><FName>" + escape(string(patient, "firstName")) + "</FName><LName>"
                + escape(string(patient, "lastName")) + "</LName><email>" + escape(string(patient, "email")) + "</email><CompanyID>"
                + escape(data.get("companyId").getAsString()) + "</CompanyID><CompanyName>" + escape(data.get("companyName").getAsString())
                + "</CompanyName><UnreadEmails>" + unread(patient.getAsJsonArray("messages")) + "</UnreadEmails><EDocRoutes>" + routes + "</EDocRoutes>";
    }

    /** How many of the messages are not read yet (no read date). */
    private static int unread(JsonArray messages) {
        int unread = 0;
        for (JsonElement message : messages) {
            unread += string(message.getAsJsonObject(), "readDate").isEmpty() ? 1 : 0;
        }
        return unread;
    }

    /** One page (from 1) of the headers, newest first; a page past the last holds one nil header. */
    private String headers(JsonArray messages, int page) {
        int size = data.get("pageSize").getAsInt();
        StringBuilder headers = new StringBuilder();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(messages.size(), page * size); i++) {
            headers.append("<eDocMobileServicesMessageHeader>").append(fields(messages.get(i).getAsJsonObject(), HEADER_FIELDS))
                    .append("</eDocMobileServicesMessageHeader>");
        }
        return headers.length() > 0 ? headers.toString() : "<eDocMobileServicesMessageHeader xsi:nil=\"true\" />";
    }

    /** Stores a posted message (a new thread to the route's doctor, or a reply in its thread) at the top of the mailbox. */
    private JsonObject post(JsonObject patient, Element posted, List<String> images) throws Fault {
        String threadId = text(posted, "ThreadID");
        JsonObject route = route(text(posted, "Route"));
        if (!text(posted, "PatientID").equals(string(patient, "id"))) {
            throw new Fault("The message is not from this patient.");
        }
        if (text(posted, "Subject").trim().isEmpty() || text(posted, "Body").trim().isEmpty()) {
            throw new Fault("A message needs a subject and a body.");
        }
        boolean reply = !threadId.isEmpty();
        if (reply && !hasThread(patient.getAsJsonArray("messages"), threadId)) {
            throw new Fault("No such thread: " + threadId);
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", String.valueOf(nextId++));
        message.addProperty("threadId", reply ? threadId : String.valueOf(nextId++));
        message.addProperty("route", string(route, "route"));
        message.addProperty("routeName", string(route, "name"));
        message.addProperty("doctorId", reply ? text(posted, "DoctorID") : string(route, "doctorId"));
        message.addProperty("patientId", string(patient, "id"));
        message.addProperty("fromName", text(posted, "FromName"));
        message.addProperty("toName", string(route, "doctorName"));
        message.addProperty("subject", unescape(text(posted, "Subject")));
        message.addProperty("body", unescape(text(posted, "Body")));
        message.addProperty("received", now());
        message.addProperty("readDate", now());
        message.addProperty("rating", 0);
        message.addProperty("comment", "");
        message.addProperty("savedVisit", "N");
        JsonArray kept = new JsonArray();
        for (String image : images) {
            kept.add(image);
        }
        message.add("images", kept);
        patient.getAsJsonArray("messages").add(message);
        // newest first: move the new message to the top
        JsonArray messages = patient.getAsJsonArray("messages");
        for (int i = messages.size() - 1; i > 0; i--) {
            messages.set(i, messages.get(i - 1));
        }
        messages.set(0, message);
        return message;
    }

    /** The images of a PostMessageWithFiles (ImgIn1..3 in base64, with their types), checked to decode. */
    private static List<String> images(Element request) throws Fault {
        List<String> images = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String image = text(request, "ImgIn" + i).replaceAll("\\s", "");
            if (image.isEmpty()) {
                continue;
            }
            String type = text(request, "ImgIn" + i + "Type").toLowerCase(Locale.ROOT);
            if (!type.matches("jpe?g|png|gif|bmp")) {
                throw new Fault("Image " + i + " is not a picture: " + type);
            }
            try {
                if (Base64.getDecoder().decode(image).length == 0) {
                    throw new Fault("Image " + i + " is empty.");
                }
            } catch (IllegalArgumentException e) {
                throw new Fault("Image " + i + " is not base64.");
            }
            images.add(image);
        }
        if (local(request).equals("PostMessageWithFiles") && images.isEmpty()) {
            throw new Fault("PostMessageWithFiles carries no image.");
        }
        return images;
    }

    private static boolean hasThread(JsonArray messages, String threadId) {
        for (JsonElement message : messages) {
            if (string(message.getAsJsonObject(), "threadId").equals(threadId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject route(String id) throws Fault {
        for (JsonElement route : data.getAsJsonArray("routes")) {
            if (string(route.getAsJsonObject(), "route").equals(id.trim())) {
                return route.getAsJsonObject();
            }
        }
        throw new Fault("No such route: " + id);
    }

    private static JsonObject message(JsonArray messages, String id) throws Fault {
        for (JsonElement message : messages) {
            if (string(message.getAsJsonObject(), "id").equals(id.trim())) {
                return message.getAsJsonObject();
            }
        }
        throw new Fault("No such message: " + id);
    }

    /** Elements named by pairs (element, JSON field) of the message's fields. */
    private static String fields(JsonObject message, String[] names) {
        StringBuilder xml = new StringBuilder();
        for (int i = 0; i < names.length; i += 2) {
            String value = string(message, names[i + 1]);
            if (!value.isEmpty()) {
                xml.append('<').append(names[i]).append('>').append(escape(value)).append("</").append(names[i]).append('>');
            }
        }
        return xml.toString();
    }

    private static String now() {
        return new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(new Date());
    }

    private static String string(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }

    private static String local(Node node) {
        return node.getLocalName() != null ? node.getLocalName() : node.getNodeName().replaceAll(".*:", "");
    }

    private static Element first(Element parent) {
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    private static Element child(Element parent, String name) {
        for (Node node = parent == null ? null : parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && local(node).equals(name)) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String text(Element parent, String name) {
        Element element = child(parent, name);
        return element == null ? "" : element.getTextContent();
    }

    /** The app escapes a message's text as HTML before it posts it; the mailbox keeps the plain text. */
    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

/*
 * Builds request objects for the e-doc messaging web service; each public create method pairs a
 * header from buildRequestHeader with a body from a matching builder. Headers combine the member
 * held by AppManager with company credentials read from string resources once, at class
 * initialization. So the application context must exist before first use, and a member must be set
 * before any request is built. Outgoing messages are mapped from MessageQueryInfo by
 * toQueryMessage, and image posts add up to three images through attachImages. filterValidHeaders
 * cleans header lists returned by the service.
 */
package com.melvilia.core.utils;

import android.text.TextUtils;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.ResourceIds;
import com.melvilia.core.model.Member;
import com.melvilia.core.model.MessageQueryInfo;
import com.melvilia.core.webservice.request.edoc.DeleteMessage;
import com.melvilia.core.webservice.request.edoc.EDocGetMessageRequest;
import com.melvilia.core.webservice.request.edoc.EDocGetMessageRequestBody;
import com.melvilia.core.webservice.request.edoc.EDocInboxInfoRequest;
import com.melvilia.core.webservice.request.edoc.EDocInboxInfoRequestBody;
import com.melvilia.core.webservice.request.edoc.EDocLoginRequest;
import com.melvilia.core.webservice.request.edoc.EDocLoginRequestBody;
import com.melvilia.core.webservice.request.edoc.EDocMessageDeleteRequest;
import com.melvilia.core.webservice.request.edoc.EDocMessageDeleteRequestBody;
import com.melvilia.core.webservice.request.edoc.EDocMessageHeadersRequest;
import com.melvilia.core.webservice.request.edoc.EDocMessageHeadersRequestBody;
import com.melvilia.core.webservice.request.edoc.EDocPostMessageRequest;
import com.melvilia.core.webservice.request.edoc.EDocPostMessageRequestBody;
import com.melvilia.core.webservice.request.edoc.EDocPostMessageWithImageRequest;
import com.melvilia.core.webservice.request.edoc.EDocPostMessageWithImageRequestBody;
import com.melvilia.core.webservice.request.edoc.EDocRequestHeader;
import com.melvilia.core.webservice.request.edoc.EDocSetRatingRequest;
import com.melvilia.core.webservice.request.edoc.EDocSetRatingRequestBody;
import com.melvilia.core.webservice.request.edoc.EDocSetSavedVisit;
import com.melvilia.core.webservice.request.edoc.EDocSetSavedVisitRequest;
import com.melvilia.core.webservice.request.edoc.EDocSetSavedVisitRequestBody;
import com.melvilia.core.webservice.request.edoc.EDocUserCredentials;
import com.melvilia.core.webservice.request.edoc.GetMessage;
import com.melvilia.core.webservice.request.edoc.MessageHeaders;
import com.melvilia.core.webservice.request.edoc.MessageRequest;
import com.melvilia.core.webservice.request.edoc.MessageWithImagesRequest;
import com.melvilia.core.webservice.request.edoc.QueryMessage;
import com.melvilia.core.webservice.request.edoc.SetRating;
import com.melvilia.core.webservice.response.edoc.EDocMessageHeader;

import java.util.ArrayList;
import java.util.List;

public class EDocRequests {
	/**
	 * Resolved during static initialization; if this throws, the class can't be used for the rest
	 * of the process.
	 */
	private static final String companyId = MyBenefitsApplication.getAppContext()
			.getString(ResourceIds.companyIdRes);

	private static final String companyPassword = MyBenefitsApplication.getAppContext()
			.getString(ResourceIds.companyPasswordRes);

	/**
	 * Copies the fields one to one, with some renames: patientId becomes PatientID, received
	 * becomes ReceivedDate, threadId becomes ThreadID and routeId becomes Route.
	 */
	private static QueryMessage toQueryMessage(MessageQueryInfo queryInfo) {
		QueryMessage queryMessage = new QueryMessage();
		queryMessage.setId(queryInfo.getId());
		queryMessage.setSubject(queryInfo.getSubject());
		queryMessage.setBody(queryInfo.getBody());
		queryMessage.setComment(queryInfo.getComment());
		queryMessage.setDoctorId(queryInfo.getDoctorId());
		queryMessage.setPatientID(queryInfo.getPatientId());
		queryMessage.setEmail(queryInfo.getEmail());
		queryMessage.setFromName(queryInfo.getFromName());
		queryMessage.setToName(queryInfo.getToName());
		queryMessage.setRating(queryInfo.getRating());
		queryMessage.setReadDate(queryInfo.getReadDate());
		queryMessage.setReceivedDate(queryInfo.getReceived());
		queryMessage.setThreadID(queryInfo.getThreadId());
		queryMessage.setRoute(queryInfo.getRouteId());
		queryMessage.setRouteName(queryInfo.getRouteName());
		return queryMessage;
	}

	/**
	 * Built fresh on each call, so a change of current member shows up in the next request. The
	 * member id, as text, becomes the username; first name and email fill their own fields; the
	 * last name goes in the password field, next to the company id and password.
	 */
	private static EDocRequestHeader buildRequestHeader() {
		Member user = AppManager.getInstance().getMember();

		EDocUserCredentials userCredentials = new EDocUserCredentials();
		userCredentials.setUsername(String.valueOf(user.getMemberId()));
		userCredentials.setFirstName(user.getFirstName());
		userCredentials.setCompanyId(companyId);
		userCredentials.setCompanyPwd(companyPassword);
		userCredentials.setEmail(user.getEmail());
		userCredentials.setPassword(user.getLastName());

		EDocRequestHeader basicRequestHeader = new EDocRequestHeader(userCredentials);
		return basicRequestHeader;
	}

	private static EDocMessageDeleteRequestBody buildDeleteMessageBody(String messageId) {
		DeleteMessage deleteMessage = new DeleteMessage(messageId);
		EDocMessageDeleteRequestBody body = new EDocMessageDeleteRequestBody(deleteMessage);

		return body;
	}

	/**
	 * Wraps the id in a DeleteMessage inside the delete body, passing the id through as given.
	 */
	public static EDocMessageDeleteRequest createDeleteMessageRequest(String messageId) {
		EDocMessageDeleteRequest request = new EDocMessageDeleteRequest();
		request.seteDocRequestHeader(buildRequestHeader());
		request.setRequestBody(buildDeleteMessageBody(messageId));

		return request;
	}

	/**
	 * Public, unlike the other body builders; the message id and the name fill the saved-visit
	 * object.
	 */
	public static EDocSetSavedVisitRequestBody buildSetSavedVisitBody(String messageId, String name) {
		EDocSetSavedVisitRequestBody body = new EDocSetSavedVisitRequestBody();
		EDocSetSavedVisit savedVisit = new EDocSetSavedVisit();
		savedVisit.setMessageId(messageId);
		savedVisit.setSavedVisit(name);
		body.setSavedVisit(savedVisit);

		return body;
	}

	/**
	 * The body has no content, so the user is identified only through the header; the login body
	 * below is built the same way.
	 */
	private static EDocInboxInfoRequestBody buildInboxInfoBody() {
		return new EDocInboxInfoRequestBody();
	}

	public static EDocInboxInfoRequest createInboxInfoRequest() {
		EDocInboxInfoRequest request = new EDocInboxInfoRequest();
		request.seteDocRequestHeader(buildRequestHeader());
		request.seteDocInboxInfoRequestBody(buildInboxInfoBody());

		return request;
	}

	private static EDocLoginRequestBody buildLoginBody() {
		return new EDocLoginRequestBody();
	}

	public static EDocLoginRequest createLoginRequest() {
		EDocLoginRequest request = new EDocLoginRequest();
		request.seteDocRequestHeader(buildRequestHeader());
		request.setRequestBody(buildLoginBody());
		return request;
	}

	/**
	 * messageCount is passed unchanged into MessageHeaders.
	 */
	public static EDocMessageHeadersRequest createMessageHeadersRequest(int messageCount) {
		EDocMessageHeadersRequest request = new EDocMessageHeadersRequest();
		request.seteDocRequestHeader(buildRequestHeader());
		request.setRequestBody(buildMessageHeadersBody(messageCount));

		return request;
	}

	private static EDocMessageHeadersRequestBody buildMessageHeadersBody(int messageCount) {
		MessageHeaders body = new MessageHeaders(messageCount);
		EDocMessageHeadersRequestBody headersRequestBody = new EDocMessageHeadersRequestBody();
		headersRequestBody.setMessageHeaders(body);

		return headersRequestBody;
	}

	private static EDocGetMessageRequestBody buildGetMessageBody(String messageId) {
		EDocGetMessageRequestBody body = new EDocGetMessageRequestBody(new GetMessage(messageId));

		return body;
	}

	public static EDocGetMessageRequest createGetMessageRequest(String messageId) {
		EDocGetMessageRequest request = new EDocGetMessageRequest();
		request.seteDocRequestHeader(buildRequestHeader());
		request.setRequestBody(buildGetMessageBody(messageId));

		return request;
	}

	/**
	 * The mapped query message is wrapped in a MessageRequest before it goes into the body.
	 */
	public static EDocPostMessageRequest createPostMessageRequest(MessageQueryInfo queryInfo) {
		EDocPostMessageRequest request = new EDocPostMessageRequest();
		request.seteDocRequestHeader(buildRequestHeader());

		EDocPostMessageRequestBody postMessageBody = new EDocPostMessageRequestBody();
		postMessageBody.setMessageRequest(new MessageRequest(toQueryMessage(queryInfo)));

		request.seteDocPostMessageRequestBody(postMessageBody);

		return request;
	}

	/**
	 * Uses the same mapping as a plain post, plus images; queryInfo must supply non-null image and
	 * type lists.
	 */
	public static EDocPostMessageWithImageRequest createPostMessageWithImageRequest(
			MessageQueryInfo queryInfo) {
		EDocPostMessageWithImageRequest request = new EDocPostMessageWithImageRequest();
		request.seteDocRequestHeader(buildRequestHeader());

		MessageWithImagesRequest body = new MessageWithImagesRequest();
		body.setQueryMessage(toQueryMessage(queryInfo));
        attachImages(queryInfo.getImageByteArray(),queryInfo.getImageType(),body);

        EDocPostMessageWithImageRequestBody requestBody = new EDocPostMessageWithImageRequestBody(
                body);
        request.setRequestBody(requestBody);

        return request;
	}

	/**
	 * The rating and comment go into a SetRating together with the message id, and no range check
	 * happens here.
	 */
	public static EDocSetRatingRequest createSetRatingRequest(String messageId, int rating,
			String comment) {
		EDocSetRatingRequest request = new EDocSetRatingRequest();
		request.seteDocRequestHeader(buildRequestHeader());
		request.setRequestBody(buildSetRatingBody(messageId, rating, comment));
		return request;
	}

	private static EDocSetRatingRequestBody buildSetRatingBody(String messageId, int rating,
			String comment) {
		SetRating setRating = new SetRating();
		setRating.setComment(comment);
		setRating.setMessageId(messageId);
		setRating.setRating(rating);

		EDocSetRatingRequestBody requestBody = new EDocSetRatingRequestBody();
		requestBody.setRating(setRating);
		return requestBody;
	}

	public static EDocSetSavedVisitRequest createSetSavedVisitRequest(String messageId,
			String name) {
		EDocSetSavedVisitRequest request = new EDocSetSavedVisitRequest();
		request.seteDocRequestHeader(buildRequestHeader());
		request.setRequestBody(buildSetSavedVisitBody(messageId, name));
		return request;
	}

	/**
	 * Returns a new list and never null. Null or empty input, null entries and entries with a null
	 * or empty id are dropped, and the order is kept. Example: entries with ids "7", null entry,
	 * "" yield only the first.
	 */
	public static List<EDocMessageHeader> filterValidHeaders(List<EDocMessageHeader> result) {

		List<EDocMessageHeader> filtered = new ArrayList<EDocMessageHeader>();

		if (result == null || result.isEmpty()) {
			return filtered;
		}

		for (EDocMessageHeader header : result) {
			if (header == null) {
				continue;
			}

			if (TextUtils.isEmpty(header.getId())) {
				continue;
			}

			filtered.add(header);
		}

		return filtered;
	}

    /**
     * Only indices 0 to 2 are written, into slots 1 to 3, each with the type at the same index;
     * further images are ignored. The inner loop repeats the same writes, so an empty type list
     * means nothing is written. The type list needs an entry at every index that is written.
     */
    private static void attachImages(List<String> byteArrayList,List<String> imageTypeList, MessageWithImagesRequest body){
        for (int i = 0; i < byteArrayList.size(); i++) {
            for (int j = 0; j <imageTypeList.size() ; j++) {
                if (i == 0) {
                    body.setImage1(byteArrayList.get(0));
                    body.setImageType1(imageTypeList.get(0));
                }
                if (i == 1) {
                    body.setImage2(byteArrayList.get(1));
                    body.setImageType2(imageTypeList.get(1));
                }

                if (i == 2) {
                    body.setImage3(byteArrayList.get(2));
                    body.setImageType3(imageTypeList.get(2));
                }

            }
        }
    }

}

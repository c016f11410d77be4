/*
 * Runs the screen for writing a new message or replying to one, and drives a PostQueriesView
 * through it. It holds the attached image paths, a map from route id to route name, and the
 * message being replied to. Images come in through onActivityResult from the camera or the
 * gallery; camera shots may first go through the write-storage permission flow. attachImage then
 * checks each image's size and the image count before passing a thumbnail to the view. sendMessage
 * reads the login result from AppManager, fills a MessageQueryInfo, checks the subject, body and
 * route, and posts either a text-only request or a request with images. The route map stays empty
 * until refreshRoutes runs, and reply mode reads the message stored by onMessageLoaded.
 */
package com.melvilia.mybenefitswork.ui.edoc;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvilia.core.api.BenefitsApiClient;
import com.melvilia.core.service.callback.BenefitPlanListCallback;
import com.melvilia.core.api2.BaseResponse;
import com.melvilia.core.model.CTACustomValues;
import com.melvilia.core.model.MessageQueryInfo;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.EDocRequests;
import com.melvilia.core.utils.LogUtils;
import com.melvilia.core.webservice.request.edoc.EDocPostMessageRequest;
import com.melvilia.core.webservice.request.edoc.EDocPostMessageWithImageRequest;
import com.melvilia.core.webservice.response.edoc.EDocLoginResult;
import com.melvilia.core.webservice.response.edoc.EDocPostMessageResponse;
import com.melvilia.core.webservice.response.edoc.EDocPostMessageWithImagesResponse;
import com.melvilia.core.webservice.response.edoc.GetMessageResult;
import com.melvilia.mybenefitswork.R;
import app.support.helpers.FileAttachmentView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComposeMessagePresenter {
    private static final String logTag = "g";

    private PostQueriesView view;
    private Bitmap cameraImage;
    /**
     * Maps route id to display name. Key -1 always holds the "select option" placeholder once
     * routes are loaded.
     */
    private HashMap<Integer, String> routes = new HashMap<>();
    /**
     * Keeps paths in the order they were attached; sendMessage encodes them in this order.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Holds "Gallery" or "Camera" for the most recent attachment, or null if nothing was attached.
     * It is reported through onSourceSelected after a successful post.
     */
    private String imageSource = null;
    /**
     * Set only by onMessageLoaded. sendMessage reads it in reply mode.
     */
    private GetMessageResult message;
    private String selectedRoute;

    public ComposeMessagePresenter(PostQueriesView view) {
        this.view = view;
    }

    // Add the path to image_ArrayList
    private void addImagePath(String imagePath) {
        if (imagePaths != null) {
            imagePaths.add(imagePath);
        }
    }

    // Check maximum allowable image size
    private boolean isTooLarge(String path) {
        // File.length returns 0 for a path that does not exist, so such a path passes this check.
        long sizeInBytes = new File(path).length();
        // The limit is 1,048,576 bytes; a file of exactly that size is accepted.
        return sizeInBytes > 1024 * 1024;
    }

    // Build the reply (<BR> tags instead of new line characters)
    private String buildReplyBody(String date, String subject, String body) {
        StringBuilder sb = new StringBuilder();
        sb.append("<b><br>-----Original Message-----</b>");
        sb.append("\n<br>");
        sb.append("<b>Received:</b>");
        sb.append(" ");
        sb.append(date);
        sb.append("\n<br>");
        sb.append("<b>Subject:</b>");
        sb.append(" ");
        sb.append(subject);
        sb.append("\n<br>");
        sb.append(body);
        String message = AndroidUtils.convertNewlinesToBr(sb.toString());
        return message;
    }

    // Find the route id for the given route name
    private int findRouteId(String route) {
        // Linear scan where the first match wins. If two ids share one name, HashMap iteration
        // order decides which id is returned.
        for (Map.Entry<Integer, String> entry : routes.entrySet()) {
            if (route.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        // The placeholder entry is also keyed -1, so choosing the placeholder and passing an
        // unknown name give the same result.
        return -1;
    }

    // Attach the path to the image_ArrayList and get the bitmap
    private void attachImage(String imagePath, boolean isGallery) {
        if (imagePath != null) {
            if (isTooLarge(imagePath)) {
                view.showFileSizeError();
            } else {
                // Allows three images in total: with 0, 1 or 2 already attached a new one is
                // added, and a fourth attempt shows the limit message.
                if (imagePaths.size() <= 2) {
                    this.addImagePath(imagePath);
                    LogUtils.logDebug(logTag, "Added Image Path ["+imagePath+"]");
                    // Decoded with a 500 by 500 target so the preview stays small, while the full
                    // file is kept by path for sending.
                    Bitmap bitmap = AndroidUtils.decodeSampledBitmap(imagePath, 500, 500);
                    String fileName = AndroidUtils.getLastPathSegment(imagePath);
                    String size = AndroidUtils.getFileSizeKb(imagePath) + "KB";
                    view.addAttachment(imagePath, bitmap, fileName, size);
                    // Overwritten on every attach, so the source of the last image attached is the
                    // one reported.
                    imageSource = isGallery ? "Gallery" : "Camera";
                } else {
                    view.showAttachmentLimit();
                }
            }
        }
    }

    private boolean hasImages() {
        return (this.imagePaths != null && !this.imagePaths.isEmpty());
    }

    //----------------------------------------------------------------------------------------------
    //---Routes
    //----------------------------------------------------------------------------------------------
    // Get sorted routes from the hashMap
    public ArrayList<String> getSortedRouteNames() {
        // Includes the placeholder name. Collections.sort uses String natural order, which is
        // case-sensitive, so "Zeta" sorts before "alpha".
        ArrayList<String> options = new ArrayList<String>(routes.values());
        Collections.sort(options);
        return options;
    }

    private void loadRoutes() {
        if (routes != null) {
            // Clearing first drops routes that are no longer present before the map is rebuilt.
            routes.clear();
            routes.put(-1, view.getStringRes(R.string.edoc_select_option));
            for (CTACustomValues key : AppManager.getInstance().getCtaValues()) {
                // The CTA value becomes the id and the CTA key becomes the name. A later entry
                // with the same value replaces an earlier one, and a value of -1 would replace the
                // placeholder.
                routes.put(key.getValue(), key.getKey());
            }
        }
    }

    public void removeImage(FileAttachmentView attachmentView) {
        view.removeAttachment(attachmentView);
        // Delete the image from the path list
        if (imagePaths != null) {
            LogUtils.logDebug(logTag, "Remove Image Path ["+attachmentView.getImagePath()+"]");
            // ArrayList.remove(Object) removes only the first equal path, so if the same file was
            // attached twice, one entry stays.
            imagePaths.remove(attachmentView.getImagePath());
        }
    }

    private void postTextMessage(MessageQueryInfo queryInfo) {
        EDocPostMessageRequest request = EDocRequests.createPostMessageRequest(queryInfo);
        BenefitsApiClient.getInstance().postEDocMessage(request, new BenefitPlanListCallback() {
            @Override
            public void onError(Throwable e) {
                view.showLoading(false);
                view.showPostFailure();
            }

            @Override
            public void onSuccess(BaseResponse result) {
                // On a saved response the screen closes, a success string is shown, and the chosen
                // route and image source are reported to the view.
                if (((EDocPostMessageResponse)result).isSaved()) {
                    view.closeScreen();
                    view.showErrorMessage(R.string.post_message_success);
                    view.onSourceSelected(selectedRoute, imageSource);
                } else {
                    view.showLoading(false);
                    view.showPostFailure();
                }
            }
        });
    }

    private void postMessageWithImages(MessageQueryInfo queryInfo) {
        EDocPostMessageWithImageRequest request = EDocRequests.createPostMessageWithImageRequest(queryInfo);
        BenefitsApiClient.getInstance().postEDocMessageWithImage(request, new BenefitPlanListCallback() {
            @Override
            public void onError(Throwable e) {
                view.showLoading(false);
                view.showPostFailure();
            }

            @Override
            public void onSuccess(BaseResponse result) {
                // Same outcome as the text-only post, except that the loading indicator is hidden
                // first.
                if (((EDocPostMessageWithImagesResponse)result).isSaved()) {
                    view.showLoading(false);
                    view.closeScreen();
                    view.showErrorMessage(R.string.post_message_success);
                    view.onSourceSelected(selectedRoute, imageSource);
                } else {
                    view.showLoading(false);
                    view.showPostFailure();
                }
            }
        });
    }

    // Prefix the subject with RE: unless it already starts with RE: in which case leave it alone
    private String prefixReply(String subject) {
        // "Hello" becomes "RE: Hello" and "re: hi" stays as is. A subject shorter than three
        // characters, such as "Hi", is returned unchanged, and a null subject throws here.
        if (subject.length() >= 3 && !subject.substring(0,3).equalsIgnoreCase("RE:")) {
            subject = "RE:" + " " + subject;
        }
        return subject;
    }

    public void onStart() {
        // Get image from Gallery or Camera
        view.showImagePicker();
    }

    private void captureCameraImage() {
        // Saves the camera bitmap into the gallery and resolves it to a file path, so the size
        // check and later Base64 encoding can work on a real file.
        Uri photoUri = AndroidUtils.insertBitmapIntoGallery(view.getActivity2(), cameraImage);
        File file = new File(AndroidUtils.getFilePathFromUri(view.getActivity2(), photoUri));
        LogUtils.logDebug(logTag, "Camera Path="+file.getAbsolutePath());
        attachImage(file.getAbsolutePath(), false);
    }

    /**
     * Fills the query object first and validates afterwards. Each failed check returns before any
     * request is made.
     */
    public void sendMessage(boolean emailSettings, String routeName, String subject, String body) {
        selectedRoute = routeName;
        MessageQueryInfo messageQueryInfo = new MessageQueryInfo();
        EDocLoginResult result = AppManager.getInstance().getEDocLoginResult();
        messageQueryInfo.setFromName(result.getFirstName());
        messageQueryInfo.setPatientId(result.getId());
        // A reply takes the doctor, thread and route from the message given to onMessageLoaded, so
        // that call must come first.
        if (view.isReplyEnabled()) {
            messageQueryInfo.setDoctorId(message.getDoctorId());
            messageQueryInfo.setThreadId(message.getThreadId());
            messageQueryInfo.setRouteId(message.getRoute());
        } else {
            // A new message takes its route id from the chosen name and sends empty doctor and
            // thread ids.
            messageQueryInfo.setRouteId(String.valueOf(findRouteId(routeName)));
            messageQueryInfo.setDoctorId("");
            messageQueryInfo.setThreadId("");
        }
        messageQueryInfo.setBody(escapeHtml(body));
        messageQueryInfo.setSubject(escapeHtml(subject));

        if (TextUtils.isEmpty(subject)) {
            view.showSubjectError(R.string.err_subject_invalid);
            return;
        }

        if (TextUtils.isEmpty(body)) {
            view.showBodyError(R.string.err_message_invalid);
            return;
        }

        // An unselected or unknown route stops here without any error shown to the user.
        if (findRouteId(routeName) == -1) {
            return;
        }

        // When emailSettings is false, nothing is posted and the screen is only dismissed.
        if (emailSettings) {
            view.showLoading(true);
            boolean hasImages = hasImages();
            if (hasImages) {
                List<String> imageBytes = new ArrayList<>();
                List<String> imageTypes = new ArrayList<>();
                for (String path : imagePaths) {
                    String bytes = AndroidUtils.encodeImageToBase64(path);
                    // Takes the text after the last dot, so "/x/scan.jpeg" gives "jpeg". A path
                    // with no dot yields the whole path.
                    String type = path.substring(path.lastIndexOf(".") + 1);
                    imageBytes.add(bytes);
                    imageTypes.add(type);
                }
                messageQueryInfo.setImageByteArray(imageBytes);
                messageQueryInfo.setImageType(imageTypes);
            }

            // Call Post Message or Post Message With Images depending on whether we have an image or not
            if (hasImages) {
                postMessageWithImages(messageQueryInfo);
            } else {
                postTextMessage(messageQueryInfo);
            }
        } else {
            view.dismissScreen();
        }
    }



    // Escape HTML special characters
    private String escapeHtml(String html) {
        // Null and empty input are returned unchanged.
        if(TextUtils.isEmpty(html)) {
            return html;
        }

        // The ampersand must be replaced first. Otherwise the & in the entities added after it
        // would be escaped again, for example "<" would turn into "&amp;lt;".
        return html.replaceAll("&", "&amp;")
                   .replaceAll("<", "&lt;")
                   .replaceAll(">", "&gt;")
                   .replaceAll("\"", "&quot;")
                   .replaceAll("\'", "&apos;");
    }


    //----------------------------------------------------------------------------------------------
    //---Activity Lifecycle Methods
    //----------------------------------------------------------------------------------------------

    public void onPause() {
        // onDestroy shows the same dialog.
        view.showDiscardDialog();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Photo taken with the camera
            if (requestCode == 0) {
                // The camera result carries its bitmap in the "data" extra.
                cameraImage = (Bitmap) data.getExtras().get("data");
                // Request code 2 matches the write-storage case in onRequestPermissionsResult.
                // When this call returns true the capture happens at once; otherwise it happens
                // from that callback once permission is granted.
                if (AndroidUtils.requestWriteStoragePermission(view.getActivity2(), 2)) {
                    captureCameraImage();
                }
            // Photo picked from the gallery
            } else if (requestCode == 1) {
                // attachImage ignores a null path, so a URI that cannot be resolved attaches
                // nothing.
                String selectedImagePath = AndroidUtils.getRealPathFromUri(data.getData(), view.getResolver());
                attachImage(selectedImagePath, true);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The codes 0, 1 and 2 match the camera, read-storage and write-storage requests. A
        // cancelled request comes back with an empty grantResults and is treated as denied; only
        // the first result is checked.
        switch (requestCode) {
            // Camera
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    view.launchCamera();
                } else {
                    view.showCameraDenied();
                }
            }
            break;
            // Read storage
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    view.pickPhoto();
                } else {
                    view.showReadStorageError();
                }
            }
            break;
            // Write storage
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    captureCameraImage();
                } else {
                    view.showStorageSaveError();
                }
            }
            break;

        }
    }

    public void refreshRoutes() {
        loadRoutes();
    }

    public void onDestroy() {
        view.showDiscardDialog();
    }

    public void onMessageLoaded(GetMessageResult message) {
        this.message = message;
        // The stored route is trimmed and parsed as an int, so " 12" works but a non-numeric route
        // throws NumberFormatException. An id that is not in the map passes null to selectOption.
        view.selectOption(routes.get(Integer.parseInt(message.getRoute().trim())));
        // The subject gets the reply prefix, and the body quotes the original date, subject and
        // text below it.
        view.showReply(prefixReply(message.getSubject()), buildReplyBody(message.getReceived(), message.getSubject(), message.getBody()));
    }

    public void onDismiss() {
        view.showRemoveAttachDialog();
    }
}

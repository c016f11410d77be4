/*
 * Shows a captured photo for preview and naming, then either uploads it with a multipart API call
 * or hands it straight to a callback. bindScreen reads the ImageAsset from photo_data, seeds the
 * name field, sets the preview and adds a progress strip inside the upload button. Both the submit
 * action and the named action lead to submitPhoto. PhotoUploadTask runs the upload off the main
 * thread and widens the strip as bytes go out. Back on the main thread it stores the returned uuid
 * and name on the asset, then calls the ProfileFlagCallback, passes returned data to
 * sourceController, or closes the screen.
 */
package com.gardafen.members.sdk.controllers;

import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.ImageAsset;
import com.gardafen.members.sdk.model.JpegFileRequestBody;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.PhotoDialogUtils;
import com.gardafen.members.sdk.utils.ProfileFlagCallback;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.views.FormButtonView;
import com.gardafen.members.sdk.views.FormFieldView;
import com.gardafen.members.sdk.views.ImageFieldView;
import com.gardafen.members.sdk.views.PhotosFieldView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class PhotoController extends ScreenController {
    private static final String uploadFailedMessage = SdkState.baseHelper.getLocalizedString("Photo Failed to Upload");

    //Captured
    private ImageAsset photoData;
    /**
     * When set, the button reads Save changes. If photo_modal_action_data is also a
     * PhotosFieldView, submitPhoto skips the upload and reuses this uuid.
     */
    public String photoUuid;
    public boolean replacingPhoto;
    /**
     * Receives the first returned screen's data when it implements PhotoDialogUtils.JsonCallback
     * and the upload response has no data object.
     */
    public ScreenController sourceController;

    //Views
    public View progressIndicator;
    private FormButtonView uploadButton;
    private FormField photoNameField;

    @Override
    public void bindScreen(Screen screen) {
        photoData = (ImageAsset) screen.data.get("photo_data");
        photoNameField = FormField.getFieldByName(screen.fields, "photoName");


        // The field's text and color are set before super.bindScreen runs; the preview and button
        // views are looked up only after it.
        if (photoData != null && photoNameField != null) {
            photoNameField.text = photoData.title;
            photoNameField.color = screen.barColor;
        }

        super.bindScreen(screen);
        FormField previewField = FormField.getFieldByName(screen.fields, "photoPreview");


        if (photoData != null && previewField != null && previewField.view != null && previewField.view instanceof ImageFieldView) {
            ((ImageFieldView) previewField.view).setPreviewImage(photoData.image);
            previewField.view.setContentDescription(SdkState.baseHelper.getLocalizedString("Image Preview"));
        }

        FormField buttonField = FormField.getFieldByName(screen.fields, "addToConsultButton");
        if (buttonField != null && buttonField.view != null && buttonField.view instanceof FormButtonView) {
            uploadButton = (FormButtonView) buttonField.view;
            if (photoUuid != null)
                uploadButton.setText(SdkState.baseHelper.getLocalizedString("Save changes"));
            uploadButton.setBackgroundColor(statusCode);

            // The tag check keeps a rebind from adding a second strip and reuses the existing one
            // instead. A new strip starts at zero width, takes its height from
            // Dimens.progressIndicatorHeight and sits at index 0 inside the button.
            if (uploadButton.getField().view.findViewWithTag("image_upload_progress_indicator") == null) {
                progressIndicator = new RelativeLayout(context);
                int progressHeight = context.resolvePixelSize(Dimens.progressIndicatorHeight);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, progressHeight);
                progressIndicator.setLayoutParams(params);
                progressIndicator.setTag("image_upload_progress_indicator");
                progressIndicator.setBackgroundColor(statusCode);
                uploadButton.addView(progressIndicator, 0);
            } else {
                progressIndicator = uploadButton.getField().view.findViewWithTag("image_upload_progress_indicator");
            }

        }

        // With no image path, the modal is dismissed and an error banner shown 500 ms later,
        // posted on the main handler rather than run during binding.
        if (photoData == null || photoData.image == null || photoData.image.isEmpty()) {
            context.getMainHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    context.dismissModal(false);
                    context.showErrorBanner(SdkState.baseHelper.getLocalizedString("Photo Download Error"));
                }
            }, 500);
        }
    }

    @Override
    public void onSubmitAction(FieldAction action, FormField field) {
        if (action.value.equals("/photo_uploads"))
            submitPhoto();
        else
            super.onSubmitAction(action, field);
    }

    @Override
    public void onNamedAction(String actionName) {
        if (actionName.equals("addPhotoToConsult"))
            submitPhoto();
        else
            super.onNamedAction(actionName);
    }

    private void submitPhoto() {
        // Because && binds tighter than ||, this uploads when the photo is new and not a
        // replacement, or whenever photo_modal_action_data is not a PhotosFieldView. Otherwise
        // that object is cast to ProfileFlagCallback and given the asset with the known uuid and
        // current name. The screen then closes with no network call.
        if(photoUuid == null && !replacingPhoto || !(screen.data.get("photo_modal_action_data") instanceof PhotosFieldView)) {
            // Only the PhotoModal screen adds its request parameters before the upload.
            if (screen.name.equals("PhotoModal"))
                addRequestParams(requestParams);
            new PhotoUploadTask().execute();
        } else {
            ProfileFlagCallback closeCallback = (ProfileFlagCallback) screen.data.get("photo_modal_action_data");
            photoData.uuid = photoUuid;
            if(getPhotoNameInput() != null)
                photoData.title = getPhotoNameInput().getFieldValue();

            closeCallback.onProfileFlag(photoData, replacingPhoto);
            context.onBackPressed();
        }
    }

    private FormFieldView getPhotoNameInput() {
        if (photoNameField != null && photoNameField.view != null && photoNameField.view instanceof FormFieldView)
            return (FormFieldView) photoNameField.view;

        return null;
    }


    private class PhotoUploadTask extends AsyncTask<HashMap, Integer, Boolean> {
        /**
         * Holds a success flag and a response body, which onPostExecute reads as a JSONObject; it
         * stays null if doInBackground returns early.
         */
        Pair<Boolean, ?> uploadResult;
        File photoFile;
        long fileLength;
        /**
         * Starts at -1 so the first progress value, even 0, differs from it and is drawn.
         */
        int lastProgress = -1;
        /**
         * Width of the button view when the upload starts, or 0 with no button; the strip grows
         * toward this width.
         */
        int fullWidth;

        @Override
        protected Boolean doInBackground(HashMap... nothing) {
            Thread.currentThread().setName("td__PhotoUploadTask");
            // Returning false here leads onPostExecute straight to the failure banner.
            if (photoData == null || photoData.image == null || photoData.image.isEmpty())
                return false;

            // The screen's action value names the upload endpoint, with photo_uploads used when it
            // is null or empty.
            String photoUrl = screen.action.value;
            if (photoUrl == null || photoUrl.isEmpty())
                photoUrl = "photo_uploads";

            uploadResult = SdkState.gardafenApi.makeMultiPartApiCall(photoUrl, photoData, requestParams.params, new JpegFileRequestBody.ProgressListener() {

                @Override
                public void transferred(long num) {
                    // Bytes sent become a percentage of the file length measured in onPreExecute;
                    // for 250 of 1000 bytes this publishes 25.
                    publishProgress((int) ((num / (float) fileLength) * 100));
                }
            });

            // True only means the call was made; whether it succeeded is read from uploadResult.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            SdkState.debugEnabled = true;

            if (progressIndicator != null)
                progressIndicator.announceForAccessibility("Upload complete");

            // With a PhotosFieldView as action data, the returned uuid and name go to the callback
            // and the screen closes. In other cases, a data object sets the uuid and closes the
            // screen. A response without one passes screens[0].data to a JsonCallback source
            // controller, or closes the screen when no such data is found. A false flag, null body
            // or early-failed task shows the failure banner and leaves the screen open.
            if (result && screen.data.get("photo_modal_action_data") instanceof PhotosFieldView) {
                ProfileFlagCallback closeCallback = (ProfileFlagCallback) screen.data.get("photo_modal_action_data");
                if (uploadResult != null && uploadResult.first && uploadResult.second != null) {
                    try {
                        JSONObject photoDataInfo = ((JSONObject) uploadResult.second).getJSONObject("data");
                        photoData.uuid = photoDataInfo.getString("uuid");
                        if(getPhotoNameInput() != null)
                            photoData.title = getPhotoNameInput().getFieldValue();

                        closeCallback.onProfileFlag(photoData, replacingPhoto);
                    } catch (JSONException e) {
                        Logger.error(this, "error uploading photo: " + e.getMessage());
                        context.showErrorBanner(uploadFailedMessage);
                    }

                    context.onBackPressed();
                } else {
                    context.showErrorBanner(uploadFailedMessage);
                }
            } else if (result) {
                if (uploadResult != null && uploadResult.first) {
                    if (uploadResult.second != null) {
                        JSONObject jsonData;
                        if (((JSONObject) uploadResult.second).has("data")) {
                            try {
                                JSONObject photoDataInfo = ((JSONObject) uploadResult.second).getJSONObject("data");
                                photoData.uuid = photoDataInfo.getString("uuid");
                                if(getPhotoNameInput() != null)
                                    photoData.title = getPhotoNameInput().getFieldValue();
                            } catch (JSONException e) {
                                Logger.error(this, "error uploading photo: " + e.getMessage());
                                context.showErrorBanner(uploadFailedMessage);
                            }
                            context.onBackPressed();

                        } else {
                            jsonData = null;
                            try {
                                if (sourceController instanceof PhotoDialogUtils.JsonCallback) {
                                    jsonData = ((JSONObject) uploadResult.second).getJSONArray("screens").getJSONObject(0).getJSONObject("data");
                                }
                            } catch (Exception ex) {
                                Logger.error(this, "error uploading photo: " + ex.getMessage());
                                context.showErrorBanner(SdkState.baseHelper.getLocalizedString("Photo Failed to Upload"));
                            }

                            if (jsonData != null) {
                                ((PhotoDialogUtils.JsonCallback) sourceController).onResult(jsonData);
                            } else {
                                context.onBackPressed();
                            }
                        }
                    } else {
                        context.showErrorBanner(SdkState.baseHelper.getLocalizedString("Photo Failed to Upload"));
                    }
                } else {
                    context.showErrorBanner(SdkState.baseHelper.getLocalizedString("Photo Failed to Upload"));
                }
            } else {
                context.showErrorBanner(SdkState.baseHelper.getLocalizedString("Photo Failed to Upload"));
            }
            // Whatever the outcome, the button is restored: full opacity, clickable again and
            // selected, undoing what onPreExecute changed.
            if (uploadButton != null) {
                uploadButton.getField().view.setBackgroundColor(statusCode);
                uploadButton.getField().view.getBackground().setAlpha(255);
                uploadButton.setClickable(true);
                uploadButton.onSelected();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Repeated percentages are skipped so the strip is not laid out again for the same
            // width.
            if (lastProgress != progress[0] && progressIndicator != null) {
                // Progress 100 snaps to fullWidth. Other values scale by fullWidth / 100 in
                // integer arithmetic, so with fullWidth 500 and progress 40 the strip becomes 40 *
                // 5 = 200 pixels wide.
                int newWidth = (lastProgress = progress[0]) == 100 ? fullWidth : (int) (progress[0] * (fullWidth / 100));
                progressIndicator.getLayoutParams().width = newWidth;
                progressIndicator.setMinimumWidth(newWidth);
                progressIndicator.invalidate();
            }
        }

        @Override
        protected void onPreExecute() {
            SdkState.debugEnabled = false;
            super.onPreExecute();

            // A missing image path cancels the task before doInBackground runs, closes the modal
            // and shows an error banner.
            if (photoData == null || photoData.image == null || photoData.image.isEmpty()) {
                cancel(true);
                context.dismissModal(false);
                context.showErrorBanner(SdkState.baseHelper.getLocalizedString("Photo Upload Error"));

                return;
            }
            if (uploadButton != null) {
                uploadButton.setClickable(false);
                // The button is disabled and dimmed to alpha 155 for the upload. Its current
                // width, read here on the main thread, becomes the strip's full width.
                fullWidth = uploadButton.getField().view.getWidth();
                uploadButton.getField().view.setBackgroundColor(statusCode);
                uploadButton.getField().view.getBackground().setAlpha(155);
                uploadButton.onDismissed();
            } else {
                fullWidth = 0;
            }

            // The typed name is copied onto the asset so it carries the current name when handed
            // to the API call.
            if (getPhotoNameInput() != null)
                photoData.title = getPhotoNameInput().getFieldValue();

            photoFile = new File(photoData.image);
            // The file size is the divisor for the percentages reported by the progress listener.
            fileLength = photoFile.length();
        }
    }

    /**
     * Gives the name input's keyboard a Done action; does nothing when there is no name view or
     * edit text.
     */
    public void configureImeAction(){
        if (getPhotoNameInput() != null && getPhotoNameInput().editText != null) {
            getPhotoNameInput().editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }
}

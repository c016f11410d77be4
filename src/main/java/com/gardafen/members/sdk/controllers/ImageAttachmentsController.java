/*
 * Lists a screen's image attachments as rows and lets the user add a new image from the camera or
 * the gallery. onAddClicked opens a source dialog; capturePhoto or pickPhoto starts an external
 * activity, and the result listener it registers turns the returned image path into an ImageAsset
 * and passes it to showPhotoModal, which opens the PhotoModal screen with this controller as its
 * source. capturedPhotoPath holds the camera's output path from launch until the result arrives.
 * When the photo flow reports back through onResult, the controller steps back, refreshes its data
 * and scrolls to the top, and buildRowData turns the "images" array from screen_data into rows.
 */
package com.gardafen.members.sdk.controllers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.NavigationController;
import com.gardafen.members.sdk.model.ImageAsset;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.tablerows.TableRowData;
import com.gardafen.members.sdk.utils.ActivityResultListener;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.PhotoDialogUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the JsonCallback for the photo flow, so onResult receives the outcome once the
 * PhotoModal screen has finished.
 */
public final class ImageAttachmentsController extends RowListController implements PhotoDialogUtils.JsonCallback {
    /** Holds the path to a captured photo from the camera */
    private String capturedPhotoPath;


    /** Invoked when the user chooses to pick a photo */
    private void pickPhoto() {

        // Flag that an external activity is being launched
        activity.launchingExternal = true;

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        // Request code 33331 marks a gallery pick; the listener below tells the two flows apart by
        // this code.
        activity.startActivityForResult(intent, 33331);
        activity.setActivityResultCallback(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The flag is cleared for any result, cancelled ones included, before the outcome
                // is inspected.
                activity.launchingExternal = false;
                if (33331 == requestCode) {
                    // A cancelled pick or a missing Intent shows nothing.
                    if (Activity.RESULT_OK == resultCode && null != data) {
                        String imagePath = AppUtils.getFilePathFromUri(context, data);
                        // If the returned Uri cannot be resolved to a file path, no modal opens.
                        if (imagePath != null) {
                            showPhotoModal(new ImageAsset(imagePath, "", null));
                        }
                    }
                } else if (33332 == requestCode && Activity.RESULT_OK == resultCode) {
                    // Open a dialog to confirm photo
                    showPhotoModal(new ImageAsset(capturedPhotoPath, "", null));
                    // The stored path is cleared after use, so a later result cannot reuse an old
                    // file.
                    capturedPhotoPath = null;
                }
            }
        });
    }

    /** Loads a modal screen to display the photo given */
    private void showPhotoModal(ImageAsset img) {
        // Without a PhotoModal screen definition, the photo is silently dropped.
        Screen photoScreen = SdkState.sessionManager.findScreenByName("PhotoModal");
        if (photoScreen == null) {
            return;
        }

        // The modal finds its image under "photo_data" and this controller under
        // "photo_modal_action_data" in its screen data.
        photoScreen.data.put("photo_data", img);
        photoScreen.data.put("photo_modal_action_data", this);

        PhotoController photoScreenController = new PhotoController();
        photoScreenController.screen = photoScreen;
        // The modal takes this screen's bar color and params, so it matches the list that opened
        // it.
        photoScreen.barColor = screen.barColor;
        photoScreenController.sourceController = this;
        photoScreen.params = screen.params;

        // member_id is forwarded only when this screen's request params contain it.
        if (getRequestParams().params.containsKey("member_id")) {
            photoScreenController.requestParams.params.put("member_id",
                    getRequestParams().params.get("member_id"));
        }

        NavigationController nc = activity.navigationController;
        // If a modal with its own child navigation is already showing, the photo modal is stacked
        // inside it; otherwise it is shown from the top-level navigation controller.
        if (nc.modalScreen != null && nc.modalScreen.childNavigation != null) {
            nc.modalScreen.childNavigation.showModalScreen(photoScreenController, null);
        } else {
            nc.showModalScreen(photoScreenController, null);
        }
    }

    /** Fires an intent to the camera to pick an image the user took */
    private void capturePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        activity.launchingExternal = true;

        // Nothing is launched unless some installed activity can handle the capture intent.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // The target file is created before launch so the camera writes to a known path,
                // which is kept in capturedPhotoPath for the result.
                photoFile = PhotoDialogUtils.createImageFile(activity);
                capturedPhotoPath = photoFile.getAbsolutePath();

                if (Build.VERSION.SDK_INT >= 24) {
                    Uri photoURI = FileProvider.getUriForFile(context,
                            AppUtils.getFileProviderAuthority(context),
                            photoFile);

                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }

                // Request code 33332 marks a camera capture; the image is written to EXTRA_OUTPUT,
                // so the listener reads capturedPhotoPath rather than the returned Intent.
                activity.startActivityForResult(takePictureIntent, 33332);
                activity.setActivityResultCallback(new ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        activity.launchingExternal = false;
                        if (33331 == requestCode) {
                            if (Activity.RESULT_OK == resultCode && null != data) {
                                String imagePath = AppUtils.getFilePathFromUri(context, data);
                                if (imagePath != null) {
                                    showPhotoModal(new ImageAsset(imagePath, "", null));
                                }
                            }
                        } else if (33332 == requestCode && Activity.RESULT_OK == resultCode) {
                            // Open a dialog to confirm photo
                            showPhotoModal(new ImageAsset(capturedPhotoPath, "", null));
                            capturedPhotoPath = null;
                        }
                    }
                });
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
                // If the file cannot be created, the path is cleared and the camera is not
                // launched.
                capturedPhotoPath = null;
            }
        }
    }

    @Override
    public String getAddButtonTitle() {
        // A String value under "footer_text" in the screen data replaces the button title; any
        // other value, or none, falls back to the localized "Add Image".
        Object titleOverride = AppUtils.getScreenDataValue(
                screen, "footer_text");

        if (titleOverride instanceof String) {
            return (String) titleOverride;
        }

        return SdkState.baseHelper.getLocalizedString("Add Image");
    }

    /** Gets the JSON array of the photos for this list
     *
     * @return A list of the image data of each received photo
     */
    @Override
    public JSONArray getListData() {
        // Expects a JSONObject under "screen_data"; optJSONArray returns null when "images" is
        // missing or is not an array.
        Object dataObj = screen.data.get("screen_data");
        if (dataObj != null && dataObj instanceof JSONObject) {
            return ((JSONObject) dataObj).optJSONArray("images");
        }

        return null;
    }

    @Override
    public String getEmptyTitle(boolean requestParamsEmpty) {
        // On the "ImagesList" screen the empty state shows the screen's own title.
        if (screen.name.equals("ImagesList")) {
            return screen.title;
        }

        return super.getEmptyTitle(requestParamsEmpty);
    }

    /** Opens image source options dialog (camera/gallery) */
    @Override
    public void onAddClicked() {
        // The first Runnable is the camera choice and the second the gallery choice.
        PhotoDialogUtils.showPhotoSourceDialog(context, new Runnable() {
            @Override
            public void run() {
                capturePhoto();
            }
        }, new Runnable() {
            @Override
            public void run() {
                pickPhoto();
            }
        });
    }

    @Override
    public void onResult(JSONObject result) {
        // Steps back once before refreshing with the new data, then returns the list to its top.
        context.onBackPressed();
        super.onDataUpdated(result);
        scrollView.scrollTo(0, 0);
    }

    /** Create row data based on the JSON array of data
     */
    @Override
    public void buildRowData() {
        // With no list data the existing rows are left as they are.
        if (listData == null) {
            return;
        }

        // Rows are cleared so that each build replaces the list rather than appending to it.
        rows.clear();

        // Add rows
        for (int i = 0; i < listData.length(); i++) {
            // Entries that are not JSON objects are skipped.
            JSONObject obj = listData.optJSONObject(i);
            if (obj != null) {
                // The long date-time text is split at " at ", so a value of the form "D at T"
                // shows D on one line and T on the next.
                String dateDesc = AppUtils.formatDateTimeLong(null,
                        obj.optString("created_at")).replace(" at ", "\n");

                // Create the table row data
                TableRowData rd = new TableRowData(obj.optString("description"),
                        dateDesc, obj, this);
                // Rows are shown without a chevron and cannot be tapped; optInt yields 0 when an
                // id is missing.
                rd.showCarrot = false;
                rd.enabled = false;
                rd.memberID = obj.optInt("member_id");
                rd.attachmentID = obj.optInt("member_attachment_id");

                rows.add(rd);
            }
        }
    }
}

/*
 * Runs a screen whose "addImageButton" field lets the user take a photo or pick one from the
 * gallery, then opens the PhotoModal screen for it. A tap calls choosePhotoSource, which leads to
 * capturePhoto or pickPhoto; each starts an external activity through context and registers a
 * listener that resolves the image path and calls showPhotoModal. capturedPhotoPath carries the
 * camera file path from launch until the result arrives. When the photo flow reports back through
 * onResult, the controller steps back and pushes the ImageUploadComplete screen. The activity
 * reference is null-checked before use, while context is used without a check.
 */
package com.gardafen.members.sdk.controllers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.controllers.shared.NavigationController;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.ImageAsset;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.ActivityResultListener;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.FormFieldView;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.utils.PhotoDialogUtils;
import com.gardafen.members.sdk.views.FieldConsumer;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Implements JsonCallback so the PhotoModal screen can report its result through onResult.
 */
public final class PhotoCaptureController extends ScreenController implements PhotoDialogUtils.JsonCallback {
    /** Holds the path to a captured photo from the camera */
    private String capturedPhotoPath;

    /** Invoked when the user chooses to pick a photo */
    private void pickPhoto() {

        // Flag that an external activity is being launched
        if (activity != null) {
            // launchingExternal is set only when an activity is attached.
            activity.launchingExternal = true;
        }

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");

        // Request code 33331 marks a gallery pick; the listener below matches on it.
        context.startActivityForResult(intent, 33331);
        context.setActivityResultCallback(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (activity != null) {
                    activity.launchingExternal = false;
                }

                // The listener covers both request codes, so the same handling applies whichever
                // flow returned.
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
                    // Cleared after use so a later result cannot show an old file.
                    capturedPhotoPath = null;
                }
            }
        });
    }

    /** Loads a modal screen to display the photo given */
    private void showPhotoModal(ImageAsset img) {
        // Nothing happens if no "PhotoModal" screen is defined.
        Screen photoScreen = SdkState.sessionManager.findScreenByName("PhotoModal");
        if (photoScreen == null) {
            return;
        }

        // The modal reads the image from "photo_data" and this controller from
        // "photo_modal_action_data" in its screen data.
        photoScreen.data.put("photo_data", img);
        photoScreen.data.put("photo_modal_action_data", this);

        PhotoController photoScreenController = new PhotoController();
        photoScreenController.screen = photoScreen;
        // Bar color and params are copied from this screen so the modal matches it.
        photoScreen.barColor = screen.barColor;
        photoScreenController.sourceController = this;
        photoScreen.params = screen.params;

        // member_id is copied into the modal's request params only when this screen has one.
        if (getRequestParams().params.containsKey("member_id")) {
            Logger.debug(this, "adding, member_id to params: "
                    + getRequestParams().params.get("member_id"));
            photoScreenController.requestParams.params.put("member_id",
                    getRequestParams().params.get("member_id"));
        }

        // Without an activity the modal is prepared but never shown; with one, it goes into the
        // current modal's child navigation if there is one, and into the top-level navigation
        // otherwise.
        if (activity != null) {
            NavigationController nc = activity.navigationController;
            if (nc.modalScreen != null && nc.modalScreen.childNavigation != null) {
                nc.modalScreen.childNavigation.showModalScreen(photoScreenController, null);
            } else {
                nc.showModalScreen(photoScreenController, null);
            }
        }
    }

    /** Shows a dialog letting the user pick a photo from
     *  the gallery or take a new one. */
    private void choosePhotoSource() {
        // The first Runnable handles the camera choice and the second the gallery choice.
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

    /**
     * Steps back once and then pushes ImageUploadComplete; if that screen cannot be loaded, it
     * logs the error and only steps back.
     */
    private void showUploadComplete() {
        // Show the 'upload complete' screen
        ScreenController uploadCompleteScreen = Screen.loadScreenByName(context,
                "ImageUploadComplete");

        if (uploadCompleteScreen == null) {
            Logger.error(this, "showUploadCompleteScreen error: ImageUploadComplete not found");
            context.onBackPressed();
            return;
        }

        context.onBackPressed();
        navigationController.pushScreen(uploadCompleteScreen, true);
    }

    /** Fires an intent to the camera to pick an image the user took */
    private void capturePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (activity != null) {
            activity.launchingExternal = true;
        }

        // The camera is launched only if some activity can handle the capture intent.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // The file is created before launch so the camera writes to a known path, which is
                // kept for the result handler.
                photoFile = PhotoDialogUtils.createImageFile(context);
                capturedPhotoPath = photoFile.getAbsolutePath();

                if (Build.VERSION.SDK_INT >= 24) {
                    try {
                        Uri photoURI = FileProvider.getUriForFile(context,
                                AppUtils.getFileProviderAuthority(context),
                                photoFile);

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    } catch (IllegalArgumentException e) {
                        Logger.error(this, "FileProvider getUriForFile exception: " +
                                e.getMessage());

                        // Shows a localized "Error: unable to acquire image" banner and returns
                        // without starting the camera.
                        context.showErrorBanner(SdkState.baseHelper.getLocalizedString("Error")
                                + ": " + SdkState.baseHelper.getLocalizedString("unable to acquire image"));
                        return;
                    }
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }

                // Request code 33332 marks a camera capture; the image goes to EXTRA_OUTPUT, so
                // the listener uses capturedPhotoPath rather than the Intent data.
                context.startActivityForResult(takePictureIntent, 33332);
                context.setActivityResultCallback(new ActivityResultListener() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (activity != null) {
                            activity.launchingExternal = false;
                        }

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
                // If the file cannot be created, the path is cleared and nothing is launched.
                capturedPhotoPath = null;
            }
        }
    }

    @Override
    public void bindScreen(Screen newScreen) {
        super.bindScreen(newScreen);

        // fieldViews is filled by super.bindScreen, so the lookup must come after it; the listener
        // is attached only if the view is a FormFieldView.
        View addImageView = fieldViews.get("addImageButton");
        if (addImageView != null && addImageView instanceof FormFieldView) {
            FormFieldView ff = (FormFieldView) addImageView;
            ff.getField().clickActionListener = new FieldConsumer() {
                @Override
                public void bind(FormField field) {
                    choosePhotoSource();
                }
            };
        }
    }

    @Override
    public void onResult(JSONObject result) {
        // Every result from the photo flow leads to the upload-complete screen.
        showUploadComplete();
    }
}

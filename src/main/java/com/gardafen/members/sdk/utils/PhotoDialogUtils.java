package com.gardafen.members.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;

import com.gardafen.members.sdk.SdkState;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Photo helpers of the screens that attach pictures: the "take a photo or pick one" dialog and the
 * file a camera app writes a new photo to.
 */
public final class PhotoDialogUtils {

    /** Receives the server's answer after a photo was uploaded. */
    public interface JsonCallback {
        void onResult(JSONObject result);
    }

    private PhotoDialogUtils() {
    }

    /** Asks where the photo comes from: the camera runs takePhoto, the library choosePhoto. */
    public static void showPhotoSourceDialog(Context context, final Runnable takePhoto, final Runnable choosePhoto) {
        String[] items = new String[] {
                localize("Take Photo"),
                localize("Choose from Library")
        };
        new AlertDialog.Builder(context)
                .setTitle(localize("Add Photo"))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Runnable action = which == 0 ? takePhoto : choosePhoto;
                        if (action != null) {
                            action.run();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** A new, empty JPEG file in the app's pictures folder for the camera to write to. */
    public static File createImageFile(Context context) throws IOException {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return File.createTempFile("JPEG_" + stamp + "_", ".jpg", dir);
    }

    private static String localize(String text) {
        return SdkState.baseHelper != null ? SdkState.baseHelper.getLocalizedString(text) : text;
    }
}

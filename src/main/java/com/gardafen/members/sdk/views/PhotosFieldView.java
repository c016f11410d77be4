/*
 * Builds a photo-attachment form field: an optional title over a grid of rows, each holding up to
 * three add-photo slots, with the slot count set by a configurable limit. Tapping an empty slot
 * asks for the camera or the gallery. The chosen image comes back through the activity-result
 * callback and is handed to a photo editor modal screen, and onProfileFlag receives the photo,
 * replaces any matching entry in the photos list and redraws. refreshPhotos puts photo i in slot i
 * and shows only the rows needed for the photos plus one empty slot. getFieldValue and
 * buildPhotosValue turn the list into a map keyed by the field name.
 */
package com.gardafen.members.sdk.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.crashlytics.android.Crashlytics;
import com.gardafen.members.sdk.ColorRes;
import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.IntegerIds;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.controllers.PhotoController;
import com.gardafen.members.sdk.controllers.shared.NavigationController;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.ImageAsset;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.ActivityResultListener;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.GlUtils;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.utils.PhotoDialogUtils;
import com.gardafen.members.sdk.utils.ProfileFlagCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class PhotosFieldView extends LinearLayout implements
        com.gardafen.members.sdk.utils.FormFieldView, ActivityResultListener, ProfileFlagCallback {

    /**
     * Default photo limit; a limit equal to it also forces the title to show.
     */
    public static int maxPhotos = 3;
    private FieldTextView titleView;
    private MainActivity activity;
    private com.gardafen.members.sdk.model.FormField field;
    /**
     * One horizontal layout per grid row. Slot indexes everywhere are row * 3 + position, so each
     * row must hold at most three slots.
     */
    private ArrayList<LinearLayout> rows;
    private LinearLayout gridLayout;
    private int photoLimit;
    /**
     * Camera output path set by takePhoto2, read when the 33332 result arrives, then cleared.
     */
    private String pendingImagePath;
    /**
     * Order matters: photo i is shown in photoViews slot i.
     */
    private ArrayList<ImageAsset> photos;
    /**
     * Slots in creation order, which is row by row, so their indexes match the photos indexes.
     */
    private ArrayList<AddPhotoButton> photoViews;

    public PhotosFieldView(final MainActivity activity,
                           final com.gardafen.members.sdk.model.FormField field,
                           ScreenController formController) {
        super(activity);

        rows = new ArrayList<>();
        photoLimit = 3;
        photos = new ArrayList<>();
        photoViews = new ArrayList<>();

        this.activity = activity;
        this.field = field;
        this.field.view = this;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        int fieldMargin = this.getResources().getDimensionPixelSize(Dimens.fieldHorizontalMargin);
        if (this.field.isFooter()) {
            fieldMargin = 0;
        }
        float density = this.getResources().getDisplayMetrics().density;
        int marginLeft = fieldMargin + Math.round(this.field.padding.left * density);
        int marginTop = this.field.topMargin + Math.round(this.field.padding.top * density);
        int marginRight = fieldMargin + Math.round(this.field.padding.right * density);
        int marginBottom = Math.round(this.field.padding.bottom * density);
        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        this.setLayoutParams(layoutParams);

        this.setOrientation(VERTICAL);

        // The hidden "photo_upload_limit" field applies only when it has text and the field allows
        // more images; otherwise the limit is maxPhotos.
        FormField limitField = FormField.getFieldByName(field.screen.hiddenFields, "photo_upload_limit");
        if (limitField != null && !limitField.text.isEmpty() && field.params.contains("TDFieldOptionAllowMoreImages")) {
            photoLimit = Integer.parseInt(limitField.text);
        } else {
            photoLimit = maxPhotos;
        }

        String defaultTitle = SdkState.baseHelper.getLocalizedString("Share up to %s photos with the doctor", photoLimit);
        String title = defaultTitle;
        if (field.title != null && field.title.length() > 0) {
            title = field.title;
        }

        titleView = new FieldTextView(activity);
        titleView.setText(title);

        // The title view is added only for a non-empty custom title or the default limit. For
        // example, a limit of 6 with no custom title shows no title, though titleView still exists
        // for applyFont.
        if ((title.length() > 0 && title.equals(field.title)) || photoLimit == maxPhotos) {
            applyFont();
            titleView.setTextColor(ColorUtils.getColorByName(activity, "darkGray"));
            addView(titleView);
        }

        gridLayout = new LinearLayout(activity);
        gridLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        gridLayout.setOrientation(LinearLayout.VERTICAL);
        // Rows hold three slots each, so a limit of 7 gives ceil(7/3) = 3 rows, which the loop
        // below fills with 3, 3 and 1 slots.
        int maxRows = (int) Math.ceil((double) photoLimit / (double) 3);
        gridLayout.setWeightSum(maxRows);
        addView(gridLayout);

        int slotsLeft = photoLimit;
        String colorName = field.color;
        // An empty field colour falls back to the screen's bar colour.
        if (colorName.isEmpty() && field.screen != null) {
            colorName = field.screen.barColor;
        }
        int color = ColorUtils.getColorByName(activity, colorName);

        for (int rowIndex = 0; rowIndex < maxRows; rowIndex++) {
            LinearLayout driver = new LinearLayout(activity);

            LinearLayout.LayoutParams imageRow = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageRow.topMargin = Math.round(10 * density);
            driver.setWeightSum(3);
            driver.setLayoutParams(imageRow);
            rows.add(driver);
            gridLayout.addView(driver);

            // The photos list is empty during construction, so every row after the first starts
            // hidden; refreshPhotos reveals rows later.
            if (rowIndex > 0 && photos.size() < 3)
                driver.setVisibility(View.GONE);

            while (driver.getChildCount() < 3 && slotsLeft > 0) {
                slotsLeft--;

                AddPhotoButton iv = createPhotoSlot(driver, color);

                this.photoViews.add(iv);


                // The slot has already been added, so the child count is one-based here: row 0
                // tags its slots 1, 2, 3 and row 1 tags 4, 5, 6.
                int id = rowIndex * 3 + driver.getChildCount();
                if (SdkState.started) {
                    iv.setTag(IntegerIds.slotIndexTag, id);
                }
            }

        }
    }

    /**
     * Returns a folder named after the token plus " Documents" under the public Documents
     * directory (Downloads before API 19). It returns null when external storage isn't mounted or
     * the folder can't be made.
     */
    public static File getTestingDir() {
        String publicParam = Environment.DIRECTORY_DOWNLOADS;
        if (Build.VERSION.SDK_INT >= 19) {
            publicParam = Environment.DIRECTORY_DOCUMENTS;
        }
        File file = new File(Environment.getExternalStoragePublicDirectory(publicParam), SdkState.baseHelper.getGardafenToken() + " Documents");
        boolean isExternalStorageWritable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

        if (isExternalStorageWritable) {
            // mkdirs returns false when the folder already exists, so existence is checked before
            // giving up.
            if (!file.mkdirs() && !file.exists()) {
                file = null;
            }

        } else {
            file = null;
        }
        return file;
    }

    private void chooseFromGallery2() {
        if (SdkState.baseHelper != null && SdkState.baseHelper.isTablet()) {
            Crashlytics.log(field.name + " | " + field.type + " | chooseFromGallery()");
        }

        // Marks the activity as handing off to another app; onActivityResult clears the flag.
        activity.launchingExternal = true;

        Intent chooseFit = new Intent(Intent.ACTION_PICK);
        chooseFit.setType("image/*");
        // onActivityResult matches request code 33331 for gallery picks, and this view is
        // registered as the result callback.
        activity.startActivityForResult(chooseFit, 33331);
        activity.setActivityResultCallback(this);
    }

    /**
     * Does nothing when the "ConsultationPhotoModal" screen isn't found. Otherwise it puts the
     * photo and this view into the screen's data, then builds a PhotoController whose
     * replacingPhoto follows the TDFieldOptionSendBase64 option.
     */
    private void openPhotoEditor(ImageAsset photo) {
        Screen screen = SdkState.sessionManager.findScreenByName("ConsultationPhotoModal");
        if (screen != null) {
            screen.data.put("photo_data", photo);
            screen.data.put("photo_modal_action_data", this);
            PhotoController controller = new PhotoController();
            controller.screen = screen;
            controller.photoUuid = photo.uuid;
            controller.replacingPhoto = field.params.contains("TDFieldOptionSendBase64");
            String barColor = field.screen.barColor;
            if (barColor != null) {
                controller.screen.barColor = barColor;
            }

            NavigationController navigationController = activity.navigationController;
            // When a modal is already open with its own navigation, the editor is stacked inside
            // it rather than on the top-level navigation.
            if (navigationController.modalScreen != null && navigationController.modalScreen.childNavigation != null) {
                navigationController.modalScreen.childNavigation.showModalScreen(controller, null);
            } else {
                navigationController.showModalScreen(controller, null);
            }
        }
    }

    private void applyFont() {
        if (titleView != null) {
            TextStyle.setFont(titleView, FontFactory.fieldTitleLabelFont());
        }
    }

    private void takePhoto2() {
        if (SdkState.baseHelper != null && SdkState.baseHelper.isTablet()) {
            Crashlytics.log(field.name + " | " + field.type + " | takePhoto()");
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.launchingExternal = true;

        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = PhotoDialogUtils.createImageFile(activity);
                // Kept so the 33332 result can find the photo the camera wrote.
                pendingImagePath = photoFile.getAbsolutePath();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, AppUtils.getFileProviderAuthority(activity), photoFile));
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
                activity.startActivityForResult(takePictureIntent, 33332);
                activity.setActivityResultCallback(this);
            } catch (IOException e) {
                e.printStackTrace();
                pendingImagePath = null;
            }
        }

    }

    private void refreshPhotos() {
        // The last known slot width is reused for slots that are not laid out yet
        int width = 0;
        // Photo i goes to slot i. A missing file is skipped and leaves its slot as it was, and
        // slots past the end of the list go back to the placeholder.
        for (AddPhotoButton photoView : photoViews) {
            int index = photoViews.indexOf(photoView);
            if (index < photos.size()) {
                File file = new File(photos.get(index).image);
                if (!file.exists()) {
                    continue;
                }

                if (photoView.getWidth() != 0)
                    width = photoView.getWidth();
                GlUtils.loadSquareThumbnail(width, photos.get(photoViews.indexOf(photoView)).image, photoView);

            } else {
                photoView.resetToPlaceholder();
            }
        }

        // One extra slot is counted for the empty add button, and each pass takes three slots from
        // the count and shows that row. With 3 photos, a count of 4 shows row 0. The remaining
        // count of 1 then shows row 1 with only slot 0 visible and slots 1 and 2 INVISIBLE.
        int photosToDisplay = photos.size();
        photosToDisplay++;
        int currentRow = 0;
        while (photosToDisplay > 0 && currentRow < rows.size()) {
            rows.get(currentRow).setVisibility(View.VISIBLE);
            if (photosToDisplay < 4) {
                for (int i = 0; i < photosToDisplay % 3; i++) {
                    rows.get(currentRow).getChildAt(i).setVisibility(VISIBLE);
                }
            }
            // INVISIBLE rather than GONE keeps the weighted widths, so visible slots stay the same
            // size as in a full row.
            if (currentRow > 0 && rows.get(currentRow).getChildCount() == 3) {
                if (photosToDisplay == 1) {
                    rows.get(currentRow).getChildAt(2).setVisibility(INVISIBLE);
                    rows.get(currentRow).getChildAt(1).setVisibility(INVISIBLE);
                } else if (photosToDisplay == 2) {
                    rows.get(currentRow).getChildAt(2).setVisibility(INVISIBLE);
                } else if (photosToDisplay == 3) {
                    rows.get(currentRow).getChildAt(2).setVisibility(VISIBLE);
                }
            }
            photosToDisplay -= 3;
            currentRow++;
        }

        // Rows beyond those needed are removed from the layout.
        while (currentRow < rows.size()) {
            rows.get(currentRow).setVisibility(View.GONE);
            currentRow++;
        }
    }

    /**
     * The index is fixed when the menu opens and points into photos, so Remove and Edit act on the
     * photo in the tapped slot.
     */
    private void showPhotoMenu(final int index) {
        Dialog dialog = activity.createDialog();
        dialog.show();

        ((TextView) dialog.findViewById(ViewIds.dialogTitle)).setVisibility(View.GONE);

        ((TextView) dialog.findViewById(ViewIds.dialogCancelButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.dismissDialog();
            }
        });

        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(ViewIds.dialogRadioGroup);
        RadioButton radioButton = AppUtils.createRadioButton(activity);

        radioButton.setText(SdkState.baseHelper.getLocalizedString("Remove Photo"));
        radioButton.setTextColor(this.getResources().getColor(ColorRes.destructiveTextColor));

        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photos.remove(index);
                refreshPhotos();
                activity.dismissDialog();
            }
        });

        radioGroup.addView(radioButton);

        // Edit is offered unless the field has TDFieldOptionDisableEdit.
        if (!field.params.contains("TDFieldOptionDisableEdit")) {
            RadioButton radioButton2 = AppUtils.createRadioButton(activity);
            radioButton2.setText(SdkState.baseHelper.getLocalizedString("Edit Photo"));

            radioButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotoEditor(photos.get(index));
                    activity.dismissDialog();
                }
            });

            radioGroup.addView(radioButton2);
        }
    }

    @Override
    public int getBottomMargin() {
        return this.getResources().getDimensionPixelSize(Dimens.photosFieldBottomMargin);
    }

    @Override
    public com.gardafen.members.sdk.model.FormField getField() {
        return field;
    }

    /**
     * The third slot of a row, added when the row already holds two children, gets false as the
     * second argument; the first two slots get true.
     */
    public AddPhotoButton createPhotoSlot(LinearLayout driver, int color) {
        if (driver.getChildCount() == 2) {
            AddPhotoButton imageView = new AddPhotoButton(activity, false, color);
            imageView.setOnClickListener(photoClickListener);
            driver.addView(imageView);
            return imageView;
        } else {
            AddPhotoButton imageView = new AddPhotoButton(activity, true, color);
            imageView.setOnClickListener(photoClickListener);
            driver.addView(imageView);
            return imageView;
        }

    }

    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            int index = -1;
            // Finds the tapped slot's row and turns its position into the same row * 3 + position
            // index used for photos.
            for (int i = 0; i < rows.size(); i++) {
                LinearLayout row = rows.get(i);
                if (row.indexOfChild(v) != -1) {
                    index = (i * 3) + row.indexOfChild(v);
                    break;
                }
            }

            activity.hideBanner();

            // Filled slots open the remove/edit menu; empty ones ask for the camera or the
            // gallery.
            if (((AddPhotoButton) v).isPopulated()) {

                showPhotoMenu(index);

            } else {
                PhotoDialogUtils.showPhotoSourceDialog(activity,
                        new Runnable() {
                            @Override
                            public void run() {
                                takePhoto2();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                chooseFromGallery2();
                            }
                        });
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result ends the external hand-off, including a cancelled one.
        activity.launchingExternal = false;

        if (33331 == requestCode) {
            if (Activity.RESULT_OK == resultCode && data != null) {
                String path = AppUtils.getFilePathFromUri(activity, data);

                // A resolvable path goes straight to the editor; the fallback below runs only when
                // the SDK has started.
                if (path != null) {
                    openPhotoEditor(new ImageAsset(path, "", null));
                } else if (SdkState.started) {
                    // No file path for the picked image: write the bundled test image and use that
                    Bitmap b = BitmapFactory.decodeResource(activity.getResources(), DrawableRes.testingImage);
                    try {
                        File dir = PhotosFieldView.getTestingDir();
                        File destFile = new File(dir, "testingimage.png");
                        FileOutputStream out = new FileOutputStream(destFile);
                        b.compress(Bitmap.CompressFormat.PNG, 85, out);
                        out.flush();
                        out.close();
                        openPhotoEditor(new ImageAsset(destFile.getAbsolutePath(), "", null));
                    } catch (IOException e) {
                    }
                }
            }
        } else if (33332 == requestCode && Activity.RESULT_OK == resultCode) {

            // The camera wrote to the file created in takePhoto2, so its stored path is opened in
            // the editor.
            openPhotoEditor(new ImageAsset(pendingImagePath, "", null));

            pendingImagePath = null;
        }
    }

    @Override
    public void onProfileFlag(ImageAsset photo, boolean replace) {
        // Encoding first sets the photo's base64 hash, which the loop compares when replacing.
        if (replace) {
            encodeBase64(photo);
        }
        // Old copies are matched by content hash when replacing and by uuid otherwise. The
        // returned photo is then appended, so an edited photo moves to the last slot.
        for (int i = 0; i < photos.size(); i++) {
            ImageAsset x = photos.get(i);
            if (replace) {
                if (x.base64hashCode == photo.base64hashCode) {
                    photos.remove(x);
                }
            } else {
                if (x.uuid.equals(photo.uuid)) {
                    photos.remove(x);
                }
            }
        }
        photos.add(photo);
        refreshPhotos();
    }

    @Override
    public void reset() {
        // Only the title font is reapplied; the photos list is kept.
        this.applyFont();
    }

    @Override
    public Object getFieldValue() {
        // The value leaves out file paths; see buildPhotosValue.
        return buildPhotosValue(false);
    }

    public ArrayList<ImageAsset> getPhotosArray() {
        return photos;
    }

    /**
     * Reads the file in 10 KB chunks through a Base64 stream, and closing that stream before
     * toString writes the final partial group and padding. Base64.DEFAULT output contains line
     * breaks. On any failure it logs and leaves base64 and its hash unchanged.
     */
    public void encodeBase64(ImageAsset photoData) {
        try {
            File sdCardFile = new File(photoData.image);
            InputStream inputStream = new FileInputStream(sdCardFile.getAbsolutePath());
            byte[] buffer = new byte[10240];

            ByteArrayOutputStream output = new ByteArrayOutputStream();

            Base64OutputStream output64 = new Base64OutputStream(output, Base64.DEFAULT);

            int n = 0;

            while ( -1 != ( n = inputStream.read(buffer))) {
                output64.write(buffer, 0, n);
            }

            output64.close();

            photoData.base64 = output.toString();
            photoData.base64hashCode = photoData.base64.hashCode();

        } catch (Exception e) {
            Logger.log(this, "error encoding base64");
        }
    }

    /**
     * Builds {field name: [one entry per photo]}, each entry with "uuid" and "description" (empty
     * when null). It adds "image" with the file path when includeBase64 is true, and
     * "image_base64" when the field has TDFieldOptionSendBase64 and the photo was encoded.
     * Example: field "attachments" with one photo of uuid "u1" and no title gives {"attachments":
     * [{"uuid": "u1", "description": ""}]}.
     */
    public HashMap buildPhotosValue(boolean includeBase64) {
        ArrayList<HashMap<String, String>> array = new ArrayList<>();

        for (ImageAsset imageData : this.photos) {
            HashMap<String, String> entry = new HashMap<>();
            String uuid = imageData.uuid != null ? imageData.uuid : "";
            entry.put("uuid", uuid);

            String description = imageData.title != null ? imageData.title : "";
            entry.put("description", description);

            if (includeBase64) {
                entry.put("image", imageData.image);
            }

            if (field.params.contains("TDFieldOptionSendBase64")) {
                if (imageData.base64 != null) {
                    entry.put("image_base64", imageData.base64);
                }
            }
            array.add(entry);
        }

        HashMap<String, ArrayList<HashMap<String, String>>> result = new HashMap<>();
        result.put(field.name, array);
        return result;
    }

    @Override
    public void validate() {

    }

    @Override
    public void setFieldValue(Object value) {
        // Expects a map whose "attached_images" entry is a list of maps with "image",
        // "description" and "uuid"; anything else is ignored. The photos are appended to the
        // current list, not swapped in.
        if (value instanceof HashMap) {
            HashMap imagesHash = (HashMap) value;
            Object imagesObject = imagesHash.get("attached_images");
            if (imagesObject instanceof ArrayList) {
                for (HashMap photoObject : (ArrayList<HashMap>) imagesObject) {
                    ImageAsset asset = new ImageAsset((String) photoObject.get("image"), (String)photoObject.get("description"), (String)photoObject.get("uuid"));
                    photos.add(asset);
                }

                // Thumbnails need slot widths, so the refresh waits for the first layout with a
                // non-zero grid width, then removes its listener so it runs once.
                gridLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (gridLayout.getWidth() != 0) {
                            refreshPhotos();
                            gridLayout.removeOnLayoutChangeListener(this);
                        }
                    }
                });
            }
        }
    }

}

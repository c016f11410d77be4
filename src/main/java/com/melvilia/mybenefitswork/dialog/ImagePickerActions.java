/*
 * Declares the picker's three actions: choose the camera, choose the gallery, or close the picker.
 * ImagePickerDialogFragment implements them.
 */
package com.melvilia.mybenefitswork.dialog;

public interface ImagePickerActions {

    void selectCamera();

    void selectGallery();

    void dismissPicker();
}

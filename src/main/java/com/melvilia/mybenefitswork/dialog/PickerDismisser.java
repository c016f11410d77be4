/*
 * Wraps an ImagePickerActions and passes a dismiss request on to its dismissPicker.
 */
package com.melvilia.mybenefitswork.dialog;

public class PickerDismisser {

    private ImagePickerActions picker;

    public PickerDismisser(ImagePickerActions picker) {
        this.picker = picker;
    }

    public void dismiss() {
        picker.dismissPicker();
    }
}

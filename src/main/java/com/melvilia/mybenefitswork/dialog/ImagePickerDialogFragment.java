/*
 * Shows a dialog listing two image sources, camera and gallery, plus a cancel button. The entry
 * list is built in onCreate and handed to an ImagePickerAdapter in onViewCreated, with the
 * fragment itself as the adapter's ImagePickerActions, so a row click comes back to selectCamera
 * or selectGallery. Those notify the optional PickerListener and then dismiss. Cancel goes through
 * a PickerDismisser to dismissPicker.
 */
package com.melvilia.mybenefitswork.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.core.model.ImagePickerData;
import com.melvilia.mybenefitswork.R;

import java.util.ArrayList;

public class ImagePickerDialogFragment extends DialogFragment implements ImagePickerActions {

    public interface PickerListener {

        void onCameraPicked();

        void onGalleryPicked();
    }

    private PickerListener listener;

    private ArrayList<ImagePickerData> items;


    public static ImagePickerDialogFragment newInstance() {
        return new ImagePickerDialogFragment();
    }


    /**
     * Adds the camera entry first and the gallery entry second. The adapter maps position 0 to
     * camera and 1 to gallery, so reordering here changes what each row does.
     */
    private ArrayList<ImagePickerData> buildImageItems() {

        ArrayList<ImagePickerData> imagePickerItems = new ArrayList<>();

        StateListDrawable sd1 = new StateListDrawable();
        Drawable d1 = ResourcesCompat.getDrawable(getResources(), R.drawable.my_camera_active, null);
        // The pressed and focused states both show the active drawable; a separate copy is loaded
        // for the focused state.
        sd1.addState(new int[]{android.R.attr.state_pressed}, d1);
        sd1.addState(new int[]{android.R.attr.state_focused}, ResourcesCompat.getDrawable(getResources(), R.drawable.my_camera_active, null));
        Drawable d2 = ResourcesCompat.getDrawable(getResources(), R.drawable.my_camera_normal, null);
        // The empty state set matches any state, and StateListDrawable uses the first matching
        // entry, so this normal image must be added last as the fallback.
        sd1.addState(new int[]{}, d2);

        StateListDrawable sd2 = new StateListDrawable();
        Drawable d3 = ResourcesCompat.getDrawable(getResources(), R.drawable.my_photos_active, null);
        sd2.addState(new int[]{android.R.attr.state_pressed}, d3);
        sd2.addState(new int[]{android.R.attr.state_focused}, ResourcesCompat.getDrawable(getResources(), R.drawable.my_photos_active, null));
        Drawable d4 = ResourcesCompat.getDrawable(getResources(), R.drawable.my_photos_normal, null);
        sd2.addState(new int[]{}, d4);

        ImagePickerData data1 = new ImagePickerData(sd1, getString(R.string.pick_image_camera));
        ImagePickerData data2 = new ImagePickerData(sd2, getString(R.string.pick_image_gallery));

        imagePickerItems.add(data1);
        imagePickerItems.add(data2);

        return imagePickerItems;
    }

    @Override
    public void dismissPicker() {
        // Dismisses only while the dialog is showing, so a repeated cancel does nothing.
        if (getDialog().isShowing()) {
            dismiss();
        }
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here so that items exists before onViewCreated passes it to the adapter. Building
        // it needs resources, which are available once the fragment is attached.
        items = buildImageItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.title_image_picker);
        View view = inflater.inflate(R.layout.imagepicker_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView rv = (RecyclerView) view.findViewById(R.id.imagepicker_recycler);
        rv.setHasFixedSize(true);
        // A vertical, non-reversed list, built with the application context.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity().getApplicationContext(),
                LinearLayoutManager.VERTICAL,
                false);
        rv.setLayoutManager(manager);

        RecyclerView.Adapter adapter = new ImagePickerAdapter(this, items);
        rv.setAdapter(adapter);

        // Cancel goes through this wrapper to dismissPicker, which checks that the dialog is
        // showing.
        final PickerDismisser dismisser = new PickerDismisser(this);

        Button cancel = (Button) view.findViewById(R.id.cancel_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismisser.dismiss();
            }
        });

    }

    @Override
    public void selectGallery() {
        // The listener is optional. Without one, choosing a source only closes the dialog.
        if (listener != null) {
            listener.onGalleryPicked();
        }
        dismiss();
    }

    @Override
    public void selectCamera() {
        // The listener is called first and then the dialog closes, in the same order as for the
        // gallery.
        if (listener != null) {
            listener.onCameraPicked();
        }
        dismiss();
    }
}

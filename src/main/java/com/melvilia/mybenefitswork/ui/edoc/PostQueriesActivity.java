/*
 * Compose screen for an eDoc message that leaves every decision to ComposeMessagePresenter and
 * implements PostQueriesView so the presenter can drive it. onCreate wires the views, builds the
 * presenter and fills the route spinner. With an "EDocMessage" extra, it then marks itself a reply
 * and passes the message to the presenter. The attach and send buttons, back, activity results and
 * permission results all go to the presenter. The view methods the presenter calls add or remove
 * attachment rows, show dialogs and errors, launch the camera or gallery, and close the screen.
 */
package com.melvilia.mybenefitswork.ui.edoc;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import app.client.ui.screen.base.BaseActivity;
import app.support.helpers.FileAttachmentView;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.core.webservice.response.edoc.GetMessageResult;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.dialog.DiscardDialogFragment;
import com.melvilia.mybenefitswork.dialog.ImagePickerDialogFragment;
import com.melvilia.mybenefitswork.dialog.RemoveAttachmentDialogFragment;

/**
 * eDoc compose screen: a route (chosen from the CTA's custom values), subject, message and up to
 * three photos. With the extra "EDocMessage" (a GetMessageResult) it is a reply: the route is
 * fixed and the subject and quoted text are filled in. ComposeMessagePresenter does the work.
 */
public class PostQueriesActivity extends BaseActivity implements PostQueriesView {

    /**
     * Each code is used both for a permission request and for the matching camera or gallery
     * result, so the presenter receives the same code from both callbacks of one source.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_GALLERY = 1;

    private ComposeMessagePresenter presenter;
    private Spinner routeSpinner;
    private EditText subject;
    private EditText body;
    private LinearLayout attachments;
    /**
     * Set just before presenter.onDismiss; if the presenter then opens the remove dialog,
     * showRemoveAttachDialog hands it this attachment.
     */
    private FileAttachmentView pendingRemoval;
    /**
     * True only when the screen was opened with an "EDocMessage" extra; the presenter reads it
     * through isReplyEnabled.
     */
    private boolean reply;

    public ComposeMessagePresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_queries);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.edoc_compose_title));
        routeSpinner = findViewById(R.id.edoc_route_spinner);
        subject = findViewById(R.id.edoc_subject);
        body = findViewById(R.id.edoc_body);
        attachments = findViewById(R.id.edoc_attachments);
        presenter = new ComposeMessagePresenter(this);
        // Routes are refreshed before getSortedRouteNames is read, so the spinner is built from
        // the refreshed names.
        presenter.refreshRoutes();
        routeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, presenter.getSortedRouteNames()));

        findViewById(R.id.edoc_attach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter decides what the attach button leads to.
                presenter.onStart();
            }
        });
        findViewById(R.id.edoc_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route name and the raw text of both fields are read at tap time and passed
                // on unchecked; any errors come back through showSubjectError, showBodyError or
                // showPostFailure.
                presenter.sendMessage(true, (String) routeSpinner.getSelectedItem(),
                        subject.getText().toString(), body.getText().toString());
            }
        });

        GetMessageResult message = getIntent().getParcelableExtra("EDocMessage");
        // This runs after the spinner is filled, so the presenter can select and lock the reply's
        // route through selectOption.
        if (message != null) {
            reply = true;
            presenter.onMessageLoaded(message);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen by itself; only closeScreen or
        // dismissScreen does.
        presenter.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its code, is forwarded to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result is forwarded as well, so a delayed grant can still lead to
        // launchCamera or pickPhoto.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void addAttachment(String imagePath, Bitmap bitmap, String fileName, String size) {
        // Each row keeps its imagePath, and rows are appended to the attachments layout in call
        // order.
        FileAttachmentView attachment = new FileAttachmentView(this, imagePath);
        attachment.bind(fileName, size, bitmap);
        attachment.setOnCloseAttachmentListener(new FileAttachmentView.OnCloseAttachmentListener() {
            @Override
            public void onCloseClicked(FileAttachmentView view) {
                pendingRemoval = view;
                presenter.onDismiss();
            }
        });
        attachments.addView(attachment);
    }

    @Override
    public void removeAttachment(FileAttachmentView attachmentView) {
        attachments.removeView(attachmentView);
    }

    @Override
    public void showAttachmentLimit() {
        showAlertDialog(getString(R.string.edoc_attachment_limit));
    }

    @Override
    public void showFileSizeError() {
        showAlertDialog(getString(R.string.edoc_file_too_large));
    }

    @Override
    public void showImagePicker() {
        ImagePickerDialogFragment picker = ImagePickerDialogFragment.newInstance();
        picker.setListener(new ImagePickerDialogFragment.PickerListener() {
            @Override
            public void onCameraPicked() {
                // The camera opens at once only when the helper returns true; in every other case
                // nothing is launched from here.
                if (AndroidUtils.requestCameraPermission(PostQueriesActivity.this, REQUEST_CAMERA)) {
                    launchCamera();
                }
            }

            @Override
            public void onGalleryPicked() {
                if (AndroidUtils.requestReadStoragePermission(PostQueriesActivity.this, REQUEST_GALLERY)) {
                    pickPhoto();
                }
            }
        });
        picker.show(getFragmentManager(), "ImagePicker");
    }

    @Override
    public void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an app that can take pictures, nothing happens and no message is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    @Override
    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void showCameraDenied() {
        showAlertDialog(getString(R.string.edoc_camera_denied));
    }

    @Override
    public void showReadStorageError() {
        showAlertDialog(getString(R.string.edoc_storage_denied));
    }

    @Override
    public void showStorageSaveError() {
        // Uses the same text as the read-storage error.
        showAlertDialog(getString(R.string.edoc_storage_denied));
    }

    @Override
    public void showSubjectError(int messageRes) {
        subject.setError(getString(messageRes));
    }

    @Override
    public void showBodyError(int messageRes) {
        body.setError(getString(messageRes));
    }

    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            showProgress();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void showPostFailure() {
        showAlertDialog(getString(R.string.edoc_post_failed));
    }

    @Override
    public void showErrorMessage(int messageRes) {
        showToastRes(messageRes);
    }

    @Override
    public void closeScreen() {
        hideProgressDialog();
        finish();
    }

    @Override
    public void dismissScreen() {
        finish();
    }

    @Override
    public void showDiscardDialog() {
        DiscardDialogFragment.newInstance().show(getFragmentManager(), "DiscardDialog");
    }

    @Override
    public void showRemoveAttachDialog() {
        RemoveAttachmentDialogFragment dialog = RemoveAttachmentDialogFragment.newInstance();
        dialog.setAttachment(pendingRemoval);
        dialog.show(getFragmentManager(), "RemoveAttachmentDialog");
    }

    @Override
    public void selectOption(String routeName) {
        // Every item is compared with equals; if none matches, the selection stays where it was,
        // but the spinner is disabled anyway, which fixes the route for a reply.
        for (int i = 0; i < routeSpinner.getCount(); i++) {
            if (routeSpinner.getItemAtPosition(i).equals(routeName)) {
                routeSpinner.setSelection(i);
            }
        }
        routeSpinner.setEnabled(false);
    }

    @Override
    public void showReply(String replySubject, String replyBody) {
        subject.setText(replySubject);
        // The reply body is HTML and is turned into styled text; whatever the field then holds is
        // what gets sent.
        body.setText(Html.fromHtml(replyBody));
    }

    @Override
    public boolean isReplyEnabled() {
        return reply;
    }

    @Override
    public void onSourceSelected(String route, String imageSource) {
        // For example, route "Claims" with source "Camera" logs action "Route_Claims" and label
        // "post_message_camera"; a null source logs "post_message".
        MyBenefitsApplication.getInstance().trackEvent("eDoc", String.format("Route_%s", route),
                imageSource == null ? "post_message" : String.format("post_message_%s", imageSource.toLowerCase()));
    }

    @Override
    public String getStringRes(int res) {
        return getString(res);
    }

    /**
     * Gives the presenter this activity for calls that need an Activity.
     */
    @Override
    public Activity getActivity2() {
        return this;
    }

    @Override
    public ContentResolver getResolver() {
        // Gives the presenter the resolver it uses to read picked content.
        return getContentResolver();
    }
}

/*
 * Lists the calls ComposeMessagePresenter makes back to its screen: attachment rows, the image
 * picker and the camera or gallery launch, permission, size and field errors, progress, dialogs,
 * reply setup and closing. It also gives access to strings, the Activity and a ContentResolver.
 * PostQueriesActivity is the implementation shown.
 */
package com.melvilia.mybenefitswork.ui.edoc;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;

import app.support.helpers.FileAttachmentView;

/**
 * What ComposeMessagePresenter asks of the eDoc compose screen.
 */
public interface PostQueriesView {
    /**
     * size is passed as ready-made display text, not as a number.
     */
    void addAttachment(String imagePath, Bitmap bitmap, String fileName, String size);

    void removeAttachment(FileAttachmentView attachmentView);

    void showAttachmentLimit();

    void showFileSizeError();

    void showImagePicker();

    void launchCamera();

    void pickPhoto();

    void showCameraDenied();

    void showReadStorageError();

    void showStorageSaveError();

    void showSubjectError(int messageRes);

    void showBodyError(int messageRes);

    void showLoading(boolean loading);

    void showPostFailure();

    void showErrorMessage(int messageRes);

    /**
     * In PostQueriesActivity, closeScreen also hides progress, while dismissScreen only finishes
     * the screen.
     */
    void closeScreen();

    void dismissScreen();

    void showDiscardDialog();

    void showRemoveAttachDialog();

    /**
     * Selects the named route and disables route selection, even when no route matches.
     */
    void selectOption(String routeName);

    void showReply(String subject, String body);

    boolean isReplyEnabled();

    void onSourceSelected(String route, String imageSource);

    String getStringRes(int res);

    Activity getActivity2();

    ContentResolver getResolver();
}

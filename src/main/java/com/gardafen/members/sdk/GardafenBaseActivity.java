/*
 * Hosts a slide-in modal alert with a column of button rows, an error banner that slides up from
 * the bottom, one-shot callbacks for permission and activity results, and a lookup that turns a
 * screen name into a new screen controller. Showing and dismissing the modal share slideAnimator,
 * modalVisible, persistentAlert and pendingDismissCallback, and every dismissal goes through
 * dismissModalInternal and then hideModal. The banner methods share bannerProgress,
 * isBannerAnimating and isBannerShown, and each animation frame is placed by layoutBanner.
 * bindViews has to run before any modal method, because those methods dereference the views it
 * looks up.
 */
package com.gardafen.members.sdk;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.view.accessibility.AccessibilityEvent;

import com.gardafen.members.sdk.api.ApiError;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.controllers.AllergySearchController;
import com.gardafen.members.sdk.controllers.AppointmentTimeController;
import com.gardafen.members.sdk.controllers.AddTreatmentController;
import com.gardafen.members.sdk.controllers.AllergyEntryController;
import com.gardafen.members.sdk.controllers.AuthorizedConsenterController;
import com.gardafen.members.sdk.controllers.BhProviderListController;
import com.gardafen.members.sdk.controllers.BookingFormController;
import com.gardafen.members.sdk.controllers.ChatController;
import com.gardafen.members.sdk.controllers.ConsultDetailController;
import com.gardafen.members.sdk.controllers.ConsultFieldsController;
import com.gardafen.members.sdk.controllers.ConsultationActionController;
import com.gardafen.members.sdk.controllers.ConsultationListController;
import com.gardafen.members.sdk.controllers.DetailScreenController;
import com.gardafen.members.sdk.controllers.DoctorDetailController;
import com.gardafen.members.sdk.controllers.DoctorListController;
import com.gardafen.members.sdk.controllers.DoctorSearchController;
import com.gardafen.members.sdk.controllers.EditTreatmentController;
import com.gardafen.members.sdk.controllers.DefaultScreenController;
import com.gardafen.members.sdk.controllers.EmailNotificationController;
import com.gardafen.members.sdk.controllers.FaxNumberController;
import com.gardafen.members.sdk.controllers.FilterController;
import com.gardafen.members.sdk.controllers.FormModalController;
import com.gardafen.members.sdk.controllers.HearingImpairedController;
import com.gardafen.members.sdk.controllers.HelpCenterSettingsViewController;
import com.gardafen.members.sdk.controllers.ImageAttachmentsController;
import com.gardafen.members.sdk.controllers.InvoiceListController;
import com.gardafen.members.sdk.controllers.KinsaDataController;
import com.gardafen.members.sdk.controllers.LastCompletedFieldController;
import com.gardafen.members.sdk.controllers.LocationAlertsController;
import com.gardafen.members.sdk.controllers.LocationSearchController;
import com.gardafen.members.sdk.controllers.ManualPharmacyController;
import com.gardafen.members.sdk.controllers.MedicationAllergyScreen;
import com.gardafen.members.sdk.controllers.MedicationEntryController;
import com.gardafen.members.sdk.controllers.MedicationSearchController;
import com.gardafen.members.sdk.controllers.MenuController;
import com.gardafen.members.sdk.controllers.MessageCenterController;
import com.gardafen.members.sdk.controllers.NotificationSettingsController;
import com.gardafen.members.sdk.controllers.PaymentFormController;
import com.gardafen.members.sdk.controllers.PcpController;
import com.gardafen.members.sdk.controllers.PharmacyDetailController;
import com.gardafen.members.sdk.controllers.PharmacyListController;
import com.gardafen.members.sdk.controllers.PharmacyMapController;
import com.gardafen.members.sdk.controllers.PharmacyMapController2;
import com.gardafen.members.sdk.controllers.PharmacyRowController;
import com.gardafen.members.sdk.controllers.PharmacySearchViewController;
import com.gardafen.members.sdk.controllers.PhoneFaxesController;
import com.gardafen.members.sdk.controllers.PhoneFormController;
import com.gardafen.members.sdk.controllers.PhotoCaptureController;
import com.gardafen.members.sdk.controllers.PhotoController;
import com.gardafen.members.sdk.controllers.ProviderController;
import com.gardafen.members.sdk.controllers.ProviderSearchController;
import com.gardafen.members.sdk.controllers.RequestDateController;
import com.gardafen.members.sdk.controllers.RowListController;
import com.gardafen.members.sdk.controllers.SecuritySettingsController;
import com.gardafen.members.sdk.controllers.SectionedListViewController;
import com.gardafen.members.sdk.controllers.SelectedDataController;
import com.gardafen.members.sdk.controllers.ServerSwitchController;
import com.gardafen.members.sdk.controllers.SettingsController;
import com.gardafen.members.sdk.controllers.TimelineController;
import com.gardafen.members.sdk.controllers.TopCardScreenController;
import com.gardafen.members.sdk.controllers.UsernameValidationController;
import com.gardafen.members.sdk.controllers.VideoVisitController;
import com.gardafen.members.sdk.controllers.VideoVisitController2;
import com.gardafen.members.sdk.controllers.VisitRequestController;
import com.gardafen.members.sdk.controllers.PasswordChangeController;
import com.gardafen.members.sdk.controllers.activation.EmployerSearchViewController;
import com.gardafen.members.sdk.controllers.activation.HaveCodeViewController;
import com.gardafen.members.sdk.controllers.activation.LoginViewController;
import com.gardafen.members.sdk.controllers.shared.CardFormController;
import com.gardafen.members.sdk.controllers.shared.NavigationController;
import com.gardafen.members.sdk.controllers.shared.PaypalController;
import com.gardafen.members.sdk.controllers.shared.PendingCallController;
import com.gardafen.members.sdk.controllers.shared.PinScreenController;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.TextStyle;
import com.gardafen.members.sdk.utils.ActivityResultListener;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ColorUtils;
import com.gardafen.members.sdk.utils.FontFactory;
import com.gardafen.members.sdk.utils.ItemSelectionCallback;
import com.gardafen.members.sdk.utils.JsonUtils;
import com.gardafen.members.sdk.utils.LocationUtils;
import com.gardafen.members.sdk.utils.SideMenuController;
import com.gardafen.members.sdk.views.FormButtonView;
import com.gardafen.members.sdk.views.ToggleClickableSpan;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.spinner.TDProgressSpinner;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for the SDK's activities; the hooks onUserTouchUp, onModalReady and getScreenTitle
 * do nothing here and are meant for subclasses to override.
 */
public abstract class GardafenBaseActivity extends Activity {

    /**
     * Set by createDialog and closed by dismissDialog, which also runs before a modal is shown.
     */
    public Dialog dialog;
    /**
     * True while a banner expand or collapse animation runs; showErrorBanner and hideBanner both
     * return early while it is set, so a request made during an animation is dropped rather than
     * queued.
     */
    private boolean isBannerAnimating;
    /**
     * The one animator for the modal's slide-in or slide-out; showing and dismissing each cancel a
     * running one before starting their own.
     */
    private ValueAnimator slideAnimator;
    /**
     * Set in onCreate and used as the Context for the banner colour and for building a
     * ScreenResponse inside AlertUrlRequestTask.
     */
    private GardafenBaseActivity self;
    /**
     * One-shot; cleared after onRequestPermissionsResult delivers to it.
     */
    private ItemSelectionCallback permissionCallback;
    /**
     * One-shot; cleared after onActivityResult delivers to it.
     */
    private ActivityResultListener activityResultCallback;
    /**
     * Percent of the banner that is raised into view, from 0 to 100; the overshoot interpolator
     * used on expand can push it past 100 for a moment.
     */
    float bannerProgress;
    /**
     * Last translation written by layoutBanner; showErrorBanner compares the view's current
     * translation against it to tell whether a shown banner is resting where it was last placed.
     */
    float bannerTranslationY;
    public NavigationController navigationController;
    public boolean statusFlag;
    /**
     * Shown only while the modal is opened with isLoading set.
     */
    TDProgressSpinner progressSpinner;
    /**
     * Message of the modal being shown; cleared at the start of each dismissal that is not blocked
     * by persistentAlert.
     */
    public String currentMessage;
    View backdropView;
    /**
     * Becomes true only when the slide-in animation ends and false in hideModal, so it is still
     * false while the modal is sliding in.
     */
    boolean modalVisible;
    /**
     * While set, dismissModalInternal returns at once, so none of the dismiss methods close the
     * modal and their callbacks are not run.
     */
    public boolean persistentAlert;
    /**
     * Set when the expand animation starts and cleared only when the collapse animation ends.
     */
    public boolean isBannerShown;
    public boolean contextMenuOpen = false;
    /**
     * Created in onCreate; AlertUrlRequestTask uses it to delay the controller callback.
     */
    Handler mainHandler;
    /**
     * Holds the modal's FormButtonView rows; they are removed and rebuilt on each show, while its
     * other children stay.
     */
    ViewGroup modalContainer;
    /**
     * Tapping it dismisses the modal, and its height sets how far the modal slides in and out.
     */
    View dismissOverlay;
    View contentView;
    TextView titleText;
    View titleDivider;
    TextView messageText;
    TextView footerText;
    TextView errorTextView;
    public VideoVisitController2 videoRoomController;

    /**
     * Both intents are cancelled through alarmManager in cancelAlarms, so alarmManager has to be
     * set whenever either of them is.
     */
    public PendingIntent alarmPendingIntent;
    public PendingIntent scheduledIntent;
    public AlarmManager alarmManager;
    /**
     * Its height is the base for the banner's vertical position in layoutBanner.
     */
    public ViewGroup contentContainer;
    /**
     * Completion callback of the current modal; stored when the slide-in starts, run by hideModal
     * only when the dismissal allows completion, and cleared in every case.
     */
    DismissCallback pendingDismissCallback;
    /**
     * When non-empty and SdkState.started is false, the next banner uses it instead of the new
     * message in its content description and clears it; collapsing the banner also clears it.
     */
    public String lastErrorMessage;
    /**
     * Cleared when a result with request code 67890 arrives.
     */
    public boolean awaitingResult = false;
    public LocationUtils userSession;
    public SideMenuController appState;
    /**
     * Run after the modal has hidden, or at once when a dismissal finds no modal shown.
     */
    public interface DismissCallback {
        void onComplete();
    }

    /**
     * True while a permission result is still waiting to be delivered to a callback.
     */
    public boolean hasPermissionCallback() {
        return permissionCallback != null;
    }

    /**
     * Converts a dimension resource id to a whole number of pixels using the device density.
     */
    public int resolvePixelSize(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    // Places the banner below the content area, raised by bannerProgress percent of its own height.
    void layoutBanner() {
        // size is one percent of the banner's height, so multiplying it by the hidden percentage
        // gives how far the banner is pushed below its resting place.
        float size = errorTextView.getHeight() / 100f;
        float baseTranslationY;
        float animatedTranslationY;

        // Example: banner height 200, container height 1000 and bannerOffset 16 px give a base of
        // 816; at progress 100 the offset is 0 and translationY is 816, while at progress 0 it is
        // 2 × 100 = 200 and translationY is 1016, one full banner height lower.
        float finalValue = size * (100f - bannerProgress);
        baseTranslationY = contentContainer.getHeight() - errorTextView.getHeight()
                + resolvePixelSize(Dimens.bannerOffset);

        animatedTranslationY = baseTranslationY + finalValue;
        // Recorded so showErrorBanner can tell whether the banner is resting at its last placed
        // position.
        bannerTranslationY = animatedTranslationY;
        errorTextView.setTranslationY(animatedTranslationY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch hands the result to the one-shot callback and then clears it, so a later
        // result never reaches a stale listener; only request code 67890 also clears
        // awaitingResult and dismisses the keyboard, and the other two branches behave the same.
        switch(requestCode) {
            case 67890:
                // Cleared even when no callback is waiting.
                awaitingResult = false;

                if(activityResultCallback != null) {
                    activityResultCallback.onActivityResult(requestCode, resultCode, data);
                    activityResultCallback = null;
                    // The keyboard is dismissed only when a callback was present and has run.
                    AppUtils.dismissKeyboard(this);
                }
                return;

            case 908123:
                if(activityResultCallback != null) {
                    activityResultCallback.onActivityResult(requestCode, resultCode, data);
                    activityResultCallback = null;
                }
                return;

            default:
                if(activityResultCallback != null) {
                    activityResultCallback.onActivityResult(requestCode, resultCode, data);
                    activityResultCallback = null;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        // With no callback set, the result is dropped.
        if (permissionCallback != null) {
            // Android may deliver an empty grant array when a request is interrupted, so one
            // DENIED entry stands in for it and the callback can always read index 0.
            permissionCallback.onItemSelected(requestCode, permissions, grantResults.length == 0 ? new int[] { PackageManager.PERMISSION_DENIED } : grantResults);
            // Cleared so each permission request is delivered at most once.
            permissionCallback = null;
        }
    }

    public void setActivityResultCallback(ActivityResultListener activityResultCallback) {
        this.activityResultCallback = activityResultCallback;
    }

    /**
     * Must run after a layout containing these ids has been set as the content view; every modal
     * method dereferences these fields.
     */
    protected void bindViews() {
        dismissOverlay = findViewById(ViewIds.modalOverlay);
        dismissOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside the modal dismisses it as a non-success, so it slides down,
                // unless persistentAlert blocks the dismissal.
                dismissModal(false);
            }
        });
        contentView = findViewById(ViewIds.modalContent);
        modalContainer = (ViewGroup) findViewById(ViewIds.modalButtons);
        titleText = (TextView) findViewById(ViewIds.modalTitle);
        titleDivider = findViewById(ViewIds.modalTitleDivider);
        messageText = (TextView) findViewById(ViewIds.modalMessage);
        footerText = (TextView) findViewById(ViewIds.modalFooter);
        progressSpinner = (TDProgressSpinner) findViewById(ViewIds.modalSpinner);
        backdropView = findViewById(ViewIds.modalBackdrop);
    }

    public void setPermissionCallback(ItemSelectionCallback callback) {
        this.permissionCallback = callback;
    }

    /**
     * Builds and slides in the modal: title, message and footer texts, one button per field, and,
     * when alphaImage is non-null, a close button titled with it. Field buttons run their actions
     * on screen, or on the top screen when screen is null. isModal makes the modal persistent, and
     * fetchCompletionCallback runs when the modal later hides with completion allowed.
     */
    public void showModalWithOptions(
            final ScreenController screen,
            final String message,
            String title,
            String message2,
            String alphaImage,
            List<FormField> fields,
            final boolean isLoading,
            final DismissCallback fetchCompletionCallback,
            final boolean isModal
    ) {
        // Any banner is collapsed before the modal appears.
        hideBanner();
        // A show call while a modal is fully visible is ignored, not queued; calls made during a
        // slide-in pass this check because modalVisible is not yet set.
        if (modalVisible) {
            return;
        }
        SideMenuController sideMenuController = appState;
        // No modal appears while the side menu is being dragged, animating or open; the return
        // comes before any state is changed.
        if (sideMenuController.dragging || sideMenuController.animating || sideMenuController.menuOpen) {
            return;
        }
        currentMessage = message;
        persistentAlert = isModal;

        // Closes a platform dialog so it does not sit over the modal.
        dismissDialog();
        ValueAnimator valueAnimator = slideAnimator;

        // Cancelling an Android animator still calls its listener's onAnimationEnd, so a slide-out
        // in progress finishes its hideModal work here, callbacks included, before the new modal
        // is built.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
            slideAnimator = null;
        }

        // Only FormButtonView rows are removed; stepping i back one keeps the loop on the child
        // that shifted into the freed index. Example: children [text, button, button] remove index
        // 1, i drops to 0 and then returns to 1, where the second button now sits.
        for (int i = 0; i < modalContainer.getChildCount(); i++) {
            View view = modalContainer.getChildAt(i);

            if (view instanceof FormButtonView) {
                modalContainer.removeView(view);
                i = i - 1;
            }
        }

        // The invisible overlay still takes part in layout, so its height is known when the
        // layout listener below runs.
        dismissOverlay.setVisibility(View.INVISIBLE);
        // A null or empty title hides both the title and its divider.
        if (title != null && !title.isEmpty()) {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
            TextStyle.setFont(titleText, FontFactory.fieldBodyFont().inBold());
        } else {
            titleText.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        }
        if (message != null) {
            messageText.setText(message);
            messageText.setVisibility(View.VISIBLE);
            TextStyle.setFont(messageText, FontFactory.fieldHeaderFont());
        } else
            messageText.setVisibility(View.GONE);

        if (message2 != null) {
            footerText.setText(message2);
            footerText.setVisibility(View.VISIBLE);
            TextStyle.setFont(footerText, FontFactory.fieldBodyFont());
        } else
            footerText.setVisibility(View.GONE);

        // Each field gets a button; the default click handler is attached only to fields that do
        // not already have a listener.
        if (fields != null) {
            for (final FormField formField : fields) {
                modalContainer.addView(new FormButtonView(this, formField, true));
                if (formField.clickActionListener == null) {
                    formField.clickActionListener = new FieldConsumer() {
                        @Override
                        public void bind(FormField clicked) {
                            // Falls back to the navigation controller's top screen; target stays
                            // null when neither exists, and the action is then dropped.
                            ScreenController target = screen;
                            if (target == null) {
                                NavigationController controller = navigationController;
                                if (controller != null) {
                                    target = controller.getTopScreen();
                                }
                            }
                            FieldAction action = formField.action;
                            // A url action keeps the modal up while a background POST runs; any
                            // other action dismisses the modal as a success, so it slides up, and
                            // runs on the target only after the modal has hidden.
                            if (action != null && action.type.equals("url")) {
                                new AlertUrlRequestTask(target, formField).execute(new String[0]);
                            } else {
                                final ScreenController actionTarget = target;
                                dismissModalThen(true, new DismissCallback() {
                                    @Override
                                    public void onComplete() {
                                        FieldAction pendingAction = formField.action;

                                        if (pendingAction != null) {
                                            if (actionTarget != null) {
                                                actionTarget.handleAction(pendingAction, null);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    };
                }
            }
        }
        // The close button is purple while loading and gray otherwise, with a close icon.
        if (alphaImage != null) {
            FormField field = new FormField();
            field.title = alphaImage;
            if (isLoading)
                field.color = "purple";
            else
                field.color = "gray";
            field.image = "icn-close-white";

            field.clickActionListener = new FieldConsumer() {
                @Override
                public void bind(FormField clicked) {
                    // callCompletion is false, so hideModal skips pendingDismissCallback;
                    // fetchCompletionCallback runs here right away instead, before the slide-out
                    // ends, and it runs even when persistentAlert blocks the dismissal.
                    dismissModalWithAnimation(false, false);

                    if (fetchCompletionCallback != null) {
                        fetchCompletionCallback.onComplete();
                    }

                }
            };
            modalContainer.addView(new FormButtonView(this, field, true));
        }

        if (isLoading) {
            progressSpinner.setVisibility(View.VISIBLE);

        } else {
            progressSpinner.setVisibility(View.GONE);
        }


        // Waits for the layout pass that follows the content changes, so heights are measured; the
        // listener removes itself so the slide-in starts only once.
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                contentView.removeOnLayoutChangeListener(this);
                dismissOverlay.setVisibility(View.VISIBLE);
                backdropView.setVisibility(View.VISIBLE);


                // The hardware layer is used for the duration of the slide and reset to none when
                // the slide ends.
                contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                // Slides the content from one overlay height below its resting place back to 0,
                // overshooting slightly with tension 0.75, over 300 ms. Example: an overlay height
                // of 1200 starts the content at translationY 1200, while the backdrop fades in
                // from alpha 0 to 1 with the animated fraction.
                slideAnimator = ValueAnimator.ofFloat(dismissOverlay.getHeight(), 0.0f);
                slideAnimator.setInterpolator(new OvershootInterpolator(0.75f));
                slideAnimator.setDuration(300);
                slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float yResidue =(Float) valueAnimator.getAnimatedValue();
                        contentView.setTranslationY(yResidue);
                        backdropView.setAlpha(valueAnimator.getAnimatedFraction());
                    }
                });
                slideAnimator.start();
                // Stored here so hideModal can run it when this modal later closes.
                pendingDismissCallback = fetchCompletionCallback;
                slideAnimator.addListener(new Animator.AnimatorListener() {

                    public void onAnimationCancel(Animator arg0) {
                    }

                    public void onAnimationEnd(Animator arg0) {
                        contentView.setLayerType(View.LAYER_TYPE_NONE, null);
                        // Also reached when the slide-in is cancelled, since cancel still ends the
                        // animation, so a dismissal that cancels it then sees the modal as
                        // visible.
                        modalVisible = true;

                        // Focus moves only when a screen reader is active.
                        if (SdkState.isScreenReaderOn()) {
                            if (messageText != null) {
                                // It moves screen-reader focus to the message.
                                messageText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                            } else {
                                dismissOverlay.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                            }
                        }
                    }

                    public void onAnimationRepeat(Animator arg0) {
                    }

                    public void onAnimationStart(Animator arg0) {
                    }
                });
            }
        });
    }

    /**
     * Non-persistent variant with no screen controller: field actions go to the top screen, and
     * buttonTitle becomes the close button's title.
     */
    public void showModal(final String message, String title, String footer, String buttonTitle, List<FormField> fields, final boolean isLoading, final DismissCallback fetchCompletionCallback) {
        showModalWithOptions(null, message, title, footer, buttonTitle, fields, isLoading, fetchCompletionCallback, false);
    }

    /**
     * Slides the error banner up with message; the flag callback is notified first on every call,
     * including calls that are then ignored.
     */
    public void showErrorBanner(String message) {
        if (Gardafen.getFlagCallback() != null) {
            Gardafen.getFlagCallback().onFlag(message, Gardafen.isAuthenticated());
        }
        // Ignored while a banner animation runs, or when a banner is already shown and resting
        // where layoutBanner last put it.
        if (isBannerAnimating || (isBannerShown && errorTextView.getTranslationY() == bannerTranslationY)) {
            return;
        }
        if (message.isEmpty()) {
            return;
        }
        errorTextView.setText(message);
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setBackgroundColor(ColorUtils.getSecondaryColor(self));
        // May replace the plain text with a spanned copy in which the region text is clickable.
        linkifyPhoneAction(errorTextView, message);

        // Progress runs from 0 to 100 over 250 ms with an overshoot, and each frame is placed by
        // layoutBanner.
        ValueAnimator valueAnimator =
                ValueAnimator.ofFloat(0.0f, 100.0f);
        valueAnimator.setInterpolator(new OvershootInterpolator(1.0f));
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(animation -> onBannerExpandUpdate(animation));
        valueAnimator.start();
        isBannerAnimating = true;
        isBannerShown = true;
        valueAnimator.addListener(new Animator.AnimatorListener() {

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator p1) {
                isBannerAnimating = false;
                errorTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });

        // The spoken description is set only when SdkState.started is false; it reads as a
        // localized "Error", the message, then a localized "Double tap to dismiss.", and it
        // prefers a pending lastErrorMessage, which is then cleared.
        if (!SdkState.started && lastErrorMessage != null && !lastErrorMessage.isEmpty()) {
            errorTextView.setContentDescription(SdkState.baseHelper.getLocalizedString("Error") + " " + lastErrorMessage + ". " + SdkState.baseHelper.getLocalizedString("Double tap to dismiss."));
            lastErrorMessage = null;

        } else if (!SdkState.started) {
            errorTextView.setContentDescription(SdkState.baseHelper.getLocalizedString("Error") + " " + message + ". " + SdkState.baseHelper.getLocalizedString("Double tap to dismiss."));
        }
    }

    /**
     * Cancels whichever of the two scheduled intents are set.
     */
    public void cancelAlarms() {

        if (alarmPendingIntent != null) {
            alarmManager.cancel(alarmPendingIntent);
        }

        if (scheduledIntent != null) {
            alarmManager.cancel(scheduledIntent);
        }
    }

    /**
     * Touch events are passed on to the views only while SdkState.debugEnabled is set;
     * otherwise they are swallowed.
     * @param ev -  the MotionEvent object containing full information about the event
     * @return the result of the normal dispatch if debugEnabled is set, false otherwise
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch-up hook runs before the dispatch decision, so it fires even when the event is
        // swallowed.
        if (MotionEvent.ACTION_UP == ev.getAction()) {
            onUserTouchUp();
        }
        return SdkState.debugEnabled ? super.dispatchTouchEvent(ev) : false;
    }

    public void onUserTouchUp() {
    }

    /**
     * Reapplies fonts to the modal texts and resets each button row; the title gets the medium
     * font here, while showing a modal sets it to bold body font.
     */
    protected void refreshFonts() {
        TextStyle.setFont(messageText, FontFactory.fieldHeaderFont());
        TextStyle.setFont(titleText, FontFactory.mediumFont());

        TextStyle.setFont(footerText, FontFactory.fieldBodyFont());
        for (int i = 0; i < modalContainer.getChildCount(); i++) {
            View view = modalContainer.getChildAt(i);

            if (view instanceof FormButtonView) {
                ((FormButtonView) view).reset();
            }
        }
    }

    /**
     * Cancels the API's last call, if it is not already cancelled, on a new thread named for the
     * task rather than on the caller's thread.
     */
    public void cancelHudTask() {
        if (SdkState.gardafenApi.lastCall != null && !SdkState.gardafenApi.lastCall.isCanceled()) {
            new Thread(new Runnable() {


                public void run() {
                    SdkState.gardafenApi.lastCall.cancel();
                }
            }, "td__hudTask.cancel").start();
        }
    }

    /**
     * Replaces the dialog field with a new themed dialog; a previous dialog is not dismissed here.
     */
    public Dialog createDialog() {
        dialog = new Dialog(this, StringIds.string7f12020c);
        dialog.setContentView(LayoutIds.dialog);
        return dialog;
    }

    /**
     * Dismisses as a given outcome, with animation, and lets the stored completion callback run.
     */
    public void dismissModal(boolean success) {
        dismissModalInternal(success, true, null, true);
    }

    /**
     * Same as dismissModal, but callback also runs once the modal has hidden, or at once when no
     * modal is shown.
     */
    public void dismissModalThen(boolean success, DismissCallback callback) {
        dismissModalInternal(success, true, callback, true);
    }

    /**
     * callCompletion chooses whether the stored completion callback runs when the modal hides.
     */
    public void dismissModalWithAnimation(boolean isSuccess, boolean callCompletion) {
        dismissModalInternal(isSuccess, callCompletion, null, true);
    }

    /**
     * Shared path for all dismissals: it cancels pending work, then either reports at once that
     * nothing is shown or slides the modal out and hides it. isSuccess sets the direction.
     */
    public void dismissModalInternal(boolean isSuccess, boolean callCompletion, DismissCallback callback, boolean animate) {
        // A persistent modal stays, and callback is not run.
        if (persistentAlert) return;

        currentMessage = null;
        // The API's last call is cancelled even when no modal is visible.
        cancelHudTask();

        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
            slideAnimator = null;
        }

        // With no modal fully shown, callback runs at once and pendingDismissCallback is left as
        // it is.
        if (!modalVisible) {
            if (callback != null)
                callback.onComplete();
            return;
        }

        contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // A success slides up and out, any other outcome slides down. Example: an overlay height
        // of 1200 animates translationY from 0 to -1200 on success, or to 1200 otherwise.
        float baseAndHalfHeightDiff = dismissOverlay.getHeight();

        if (isSuccess) {
            baseAndHalfHeightDiff = -baseAndHalfHeightDiff;
        }

        // Without animation the modal hides immediately; every wrapper shown here passes true.
        if (!animate) {
            hideModal(callback, callCompletion);
            return;
        }

        // The anticipate interpolator first moves the content slightly the other way, then
        // accelerates it out over 300 ms.
        slideAnimator = ValueAnimator.ofFloat(0, baseAndHalfHeightDiff);
        slideAnimator.setInterpolator(new AnticipateInterpolator(0.75f));
        slideAnimator.setDuration(300);
        slideAnimator.addUpdateListener(animation -> onModalSlideUpdate(animation));
        slideAnimator.start();
        slideAnimator.addListener(new Animator.AnimatorListener() {

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                // Also reached when the slide-out is cancelled, so hideModal still runs.
                hideModal(callback, callCompletion);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        contextMenuOpen = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with Gardafen and creates the shared BaseHelper only if none
        // exists yet.
        self = this;
        Gardafen.setActivity(this);
        if (SdkState.baseHelper == null) {
            SdkState.baseHelper = new BaseHelper();
        }
        // Tablets and large screens follow the sensor's orientation; other devices keep the
        // orientation set elsewhere.
        if (getResources().getBoolean(BoolRes.isTablet) || getResources().getBoolean(BoolRes.isLargeScreen)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        // A no-argument Handler binds to the looper of the thread running onCreate.
        mainHandler = new Handler();
    }

    @Override
    protected void onStart() {
        super.onStart();
        new DateTime();
    }

    /**
     * Finishes any dismissal: resets the layer, clears modalVisible, hides the overlay and
     * backdrop, runs the one-off callback, then the stored completion when allowed; the stored
     * callback is cleared either way, so it runs at most once.
     */
    private void hideModal(DismissCallback dismissCallback, boolean callCompletion){
        contentView.setLayerType(View.LAYER_TYPE_NONE, null);
        modalVisible = false;
        dismissOverlay.setVisibility(View.GONE);
        backdropView.setVisibility(View.GONE);

        if (dismissCallback != null)
            dismissCallback.onComplete();
        if (callCompletion && pendingDismissCallback != null) {
            pendingDismissCallback.onComplete();
        }

        pendingDismissCallback = null;
    }

    /**
     * When message contains the region text from BaseHelper, its first occurrence is coloured as a
     * link, and tapping it sends the top screen of MainActivity.instance to a call action built
     * from that region. Example: region text at index 10 with length 12 is spanned over [10, 22).
     */
    private void linkifyPhoneAction(TextView textView, String message){

        if(textView == null || message == null || message.isEmpty()) {
            return;
        }
        final String region = SdkState.baseHelper.getGardafenRegion();
        if (message.contains(region)) {
            final SpannableStringBuilder builder = new SpannableStringBuilder(message);

            final ToggleClickableSpan clickableSpan = new ToggleClickableSpan() {
                @Override
                public void onClick(View view) {
                    MainActivity.instance.navigationController.getTopScreen().navigateToUrl("http://gardafen/action/call/" + region);
                }
            };

            int start = -1;
            int end = 0;
            if (message.contains(region)) {
                String messageString = builder.toString();
                start = messageString.indexOf(region);
                end = start + region.length();
            }

            builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(ColorRes.linkText)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(builder);
            // LinkMovementMethod is what delivers taps to the clickable span.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * The backdrop fades from 1 to 0 as the slide-out advances.
     */
    private void onModalSlideUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        contentView.setTranslationY(value);
        backdropView.setAlpha(1.0f - animation.getAnimatedFraction());
    }

    /**
     * Empty hook for subclasses.
     */
    public void onModalReady() {
    }

    /**
     * Same body as onBannerExpandUpdate; the direction comes only from the animator's range, 100
     * to 0.
     */
    private void onBannerCollapseUpdate(ValueAnimator animation) {
        bannerProgress = (Float) animation.getAnimatedValue();
        layoutBanner();
    }

    /**
     * The animator runs from 0 to 100 and may overshoot past 100 briefly.
     */
    private void onBannerExpandUpdate(ValueAnimator animation) {
        bannerProgress = (Float) animation.getAnimatedValue();
        layoutBanner();
    }

    /* Posts an alert button's action to its URL and hands the result to the screen controller. */
    public class AlertUrlRequestTask extends AsyncTask<String, Void, Pair<Boolean, ?>> {

        /**
         * The tapped field, whose button view is updated and whose action supplies the URL and
         * data.
         */
        private  FormField item;
        /**
         * Receives the response or error; may be null, in which case only the modal is dismissed.
         */
        private  ScreenController controller;

        public AlertUrlRequestTask(ScreenController controller, FormField item) {
            this.item = item;
            this.controller = controller;
        }


        /**
         * The button's onDismissed runs before the request and onSelected after it, and both run
         * only when the field's view is a FormButtonView.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            View view = item.view;
            if (view != null && view instanceof FormButtonView)
                ((FormButtonView) item.view).onDismissed();
        }

        protected Pair<Boolean, ?> doInBackground(String[] args) {
            // The worker thread is named after the action's value.
            Thread.currentThread().setName("td__AlertViewUrlRequest_" + item.action.value);
            HashMap<String, Object> params = null;

            try {
                // Adds the logged-in member id to the action's own data when a profile exists and
                // the key is absent, so the field keeps it for later taps. A JSONException leaves
                // params null and the call proceeds.
                if (SdkState.userProfile != null && item.action.data != null && !item.action.data.has("logged_in_member_id")) {
                    item.action.data.put("logged_in_member_id", SdkState.userProfile.getMemberID());
                }

                params = JsonUtils.toMap(item.action.data);

            } catch (JSONException e) {
            }
            // On success the raw JSONObject is wrapped in a ScreenResponse; on failure the second
            // value is passed on unchanged and read as an ApiError later.
            Pair<Boolean, ?> savedResult = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, item.action.value, params, true);
            if ((boolean) savedResult.first) {
                savedResult = Pair.create(true, new ScreenResponse(self, (JSONObject) savedResult.second));
            }

            return savedResult;

        }


        protected void onPostExecute(final Pair<Boolean, ?> result) {
            super.onPostExecute(result);

            View view = item.view;
            if (view != null && view instanceof FormButtonView)
                ((FormButtonView) item.view).onSelected();

            // The outcome sets the slide direction: up on success, down on failure.
            dismissModal(result.first);
            if (controller == null)
                return;
            // The controller hears the result 300 ms later, the same length as the modal's
            // slide-out.
            mainHandler.postDelayed(new Runnable() {

                public void run() {
                    if ((boolean) result.first)
                        controller.onScreenResponse((ScreenResponse) result.second);
                    else
                        controller.onScreenError((ApiError) result.second);
                }
            }, 300);
        }
    }

    /**
     * Null until onCreate has run.
     */
    public Handler getMainHandler() {
        return mainHandler;
    }

    public String getAppName(Context context) {
        return context.getString(StringRes.appName);
    }

    /**
     * Collapses the banner from 100 to 0 over 250 ms with acceleration; a call during any banner
     * animation, or with no banner shown, does nothing.
     */
    public void hideBanner() {
        if (isBannerAnimating || !isBannerShown) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(100.0f, 0.0f);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(animation -> onBannerCollapseUpdate(animation));
        valueAnimator.start();
        isBannerAnimating = true;
        valueAnimator.addListener(new Animator.AnimatorListener() {

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator p1) {
                // Only here are the shown flag and the pending error message cleared and the view
                // hidden.
                isBannerAnimating = false;
                isBannerShown = false;
                lastErrorMessage = null;
                errorTextView.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
        });
    }

    /**
     * Stays false during the slide-in and becomes true only when it ends.
     */
    public boolean isModalVisible() {
        return modalVisible;
    }

    /* Creates the screen controller registered under the given name. */
    public ScreenController createControllerByName(String screenName) {
        // Matches names exactly and case-sensitively, returning a new instance on each call; a
        // name with no entry, such as "Unknown", gets a plain ScreenController. A null name
        // throws, since equals is called on it. Example: "MapViewController" gives
        // PharmacyMapController, while "PharmacyMapViewController" gives PharmacyMapController2.
        if(screenName.equals("LoginViewController")) {
            return new LoginViewController();

        } else if(screenName.equals("HaveCodeViewController")) {
            return new HaveCodeViewController();

        } else if(screenName.equals("EmployerSearchViewController")) {
            return new EmployerSearchViewController();

        } else if(screenName.equals("MedicalHistoryViewController")) {
            return new MedicationAllergyScreen();

        } else if(screenName.equals("AllSetViewController")) {
            return new PendingCallController();

        } else if(screenName.equals("PinScreenViewController")) {
            return new PinScreenController();

        } else if(screenName.equals("ConsultSearchViewController")) {
            return new LocationSearchController();

        } else if(screenName.equals("CreditCardController")) {
            return new CardFormController();

        } else if(screenName.equals("MyGardafenViewController")) {
            return new TopCardScreenController();

        } else if(screenName.equals("UpcomingConsultViewController")) {
            return new VideoVisitController();

        } else if(screenName.equals("SettingsLandingViewController")) {
            return new SettingsController();

        } else if(screenName.equals("PaymentScreenViewController")) {
            return new PaypalController();

        } else if(screenName.equals("DoctorsListViewController")) {
            return new DoctorListController();

        } else if(screenName.equals("DoctorDetailViewController")) {
            return new DoctorDetailController();

        } else if(screenName.equals("DoctorEditViewController")) {
            return new ProviderController();

        } else if(screenName.equals("PharmacyListViewController")) {
            return new PharmacyListController();

        } else if(screenName.equals("PharmacySearchViewController")) {
            return new PharmacySearchViewController();

        } else if(screenName.equals("DoctorNewViewController")) {
            return new PhoneFaxesController();

        } else if(screenName.equals("ConsultationListViewController")) {
            return new ConsultationListController();

        } else if(screenName.equals("ConsultationDetailViewController")) {
            return new ConsultFieldsController();

        } else if(screenName.equals("PharmacyDetailViewController")) {
            return new PharmacyDetailController();

        } else if(screenName.equals("ManualPharmacyViewController")) {
            return new ManualPharmacyController();

        } else if(screenName.equals("ConsultationImagesPcp")) {
            return new PcpController();

        } else if(screenName.equals("PhotoModalViewController")) {
            return new PhotoController();

        } else if(screenName.equals("ConsultationScheduleViewController")) {
            return new RequestDateController();

        } else if(screenName.equals("ConsultationConfirmationViewController")) {
            return new BookingFormController();

        } else if(screenName.equals("SearchMedicationViewController")) {
            return new MedicationSearchController();

        } else if(screenName.equals("AddMedicationViewController")) {
            return new MedicationEntryController();

        } else if(screenName.equals("AddAllergyViewController")) {
            return new AllergyEntryController();

        } else if(screenName.equals("SearchAllergyViewController")) {
            return new AllergySearchController();

        } else if(screenName.equals("ImagesListViewController")) {
            return new ImageAttachmentsController();

        } else if(screenName.equals("HelpCenterSettingsViewController")) {
            return new HelpCenterSettingsViewController();

        } else if(screenName.equals("AccountBillingEditViewController")) {
            return new PaymentFormController();

        } else if(screenName.equals("PinTouchIDSettingsViewController")) {
            return new SecuritySettingsController();

        } else if(screenName.equals("DoctorsListEHRViewController")) {
            return new DoctorSearchController();

        } else if(screenName.equals("AccountProfileEditViewController")) {
            return new HearingImpairedController();

        } else if(screenName.equals("AccountSecurityEditViewController")) {
            return new PasswordChangeController();

        } else if(screenName.equals("AccountContactPreferencesViewController")) {
            return new NotificationSettingsController();

        } else if(screenName.equals("AccountEmergencyContactEditViewController")) {
            return new DefaultScreenController();

        } else if(screenName.equals("NewPharmacyViewController")) {
            return new FaxNumberController();

        } else if(screenName.equals("AuthorizedConsentersListViewController")) {
            return new AuthorizedConsenterController();

        } else if(screenName.equals("AuthorizedConsenterEditViewController")) {
            return new PhoneFormController();

        } else if(screenName.equals("AuthorizedConsenterNewViewController")) {
            return new VisitRequestController();

        } else if(screenName.equals("MessageCenterListViewController")) {
            return new MessageCenterController();

        } else if(screenName.equals("MessageCenterDetailViewController")) {
            return new ConsultDetailController();
        } else if(screenName.equals("MessageCenterReplyViewController")) {
            return new SelectedDataController();

        } else if(screenName.equals("MapViewController")) {
            return new PharmacyMapController();

        } else if(screenName.equals("VideoRoomViewController")) {
            return new VideoVisitController2();

        } else if(screenName.equals("ConsultationDermIntakeViewController")) {
            return new AddTreatmentController();

        } else if(screenName.equals("SearchTreatmentViewController")) {
            return new EditTreatmentController();

        } else if(screenName.equals("AddTreatmentViewController")) {
            return new FormModalController();

        }else if(screenName.equals("ConsultationSuccessViewController")){
            return new ConsultationActionController();

        }else if(screenName.equals("ProviderListViewController")) {
            return new BhProviderListController();

        } else if(screenName.equals("NewProviderListViewController")) {
            return new ProviderSearchController();
        }else if(screenName.equals("FilterViewController")){
            return new FilterController();
        }else if(screenName.equals("DetailViewController")){
            return new DetailScreenController();
        }else if(screenName.equals("PharmacyMapViewController")){
            return new PharmacyMapController2();
        }else if(screenName.equals("PharmacyMapDetailViewController")){
            return new PharmacyRowController();
        }else if(screenName.equals("ConsultationBhScheduleViewController")){
            return new AppointmentTimeController();
        }else if(screenName.equals("ConsultationContactInfo")){
            return new EmailNotificationController();
        }else if(screenName.equals("ListViewController")){
            return new RowListController();
        }else if(screenName.equals("ImageUploadInfoViewController")){
            return new PhotoCaptureController();
        }else if(screenName.equals("KinsaViewController")){
            return new KinsaDataController();
        }else if(screenName.equals("BhIntakeViewController")){
            return new LastCompletedFieldController();
        }else if(screenName.equals("ActivationAccountViewController")){
            return new UsernameValidationController();

        }else if(screenName.equals("AccountInvoicesListViewController")){
            return new InvoiceListController();

        }else if(screenName.equals("LocationNotificationsViewController")){
            return new LocationAlertsController();

        }else if( screenName.equals("SwitchServerViewController")){
            return new ServerSwitchController();

        }else if(screenName.equals("MenuViewController")){
            return new MenuController();
        }else if(screenName.equals("CaseDetailsViewController")){
            return new TimelineController();
        }else if(screenName.equals("SectionedListViewController")){
            return new SectionedListViewController();
        }else if(screenName.equals("ChatViewController")){
            return new ChatController();
        }else {
            // Fallback for any name not listed above.
            return new ScreenController();
        }
    }

    /**
     * Returns an empty title unless a subclass overrides it.
     */
    public String getScreenTitle() {
        return "";
    }
}

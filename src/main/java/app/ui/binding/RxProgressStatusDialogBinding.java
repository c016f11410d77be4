/*
 * Binds a FrameLayout dialog that contains a title, two close controls, a progress section with a
 * ProgressBar, and a status section with a message text. The one-argument inflate inflates with no
 * parent. The three-argument form may attach the result to a given parent. Both forms end in bind,
 * which checks eight ids in a fixed order and throws with the name of the first missing one.
 * getRoot hands back the FrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvilia.mybenefitswork.R;

public final class RxProgressStatusDialogBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final TextView closeButton;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final TextView statusMessage;

  private RxProgressStatusDialogBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout notificationLayout, @NonNull ImageView closeImage,
      @NonNull TextView closeButton, @NonNull TextView dialogTitle,
      @NonNull LinearLayout progressLayout, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout statusLayout, @NonNull TextView statusMessage) {
    this.rootView = rootView;
    this.closeImage = closeImage;
    this.closeButton = closeButton;
    this.dialogTitle = dialogTitle;
    this.progressLayout = progressLayout;
    this.progressBar = progressBar;
    this.statusLayout = statusLayout;
    this.statusMessage = statusMessage;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RxProgressStatusDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater builds no LayoutParams from the root's layout_ attributes.
    // Passing false keeps addView from being called on that null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RxProgressStatusDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation. A caller that passes attachToParent true must
    // also pass a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.fragment_rx_progress_status_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RxProgressStatusDialogBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    missingId: {
      // notification_layout is tried first, so a layout lacking it fails before any other view is
      // checked.
      id = R.id.notification_layout;
      LinearLayout notificationLayout = rootView.findViewById(id);
      if (notificationLayout == null) {
        break missingId;
      }

      id = R.id.rx_progress_close;
      ImageView closeImage = rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.rx_progress_close_btn;
      TextView closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.rx_progress_dialog_title;
      TextView dialogTitle = rootView.findViewById(id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.rx_progress_lay;
      LinearLayout progressLayout = rootView.findViewById(id);
      if (progressLayout == null) {
        break missingId;
      }

      // The three ids from here on share a common prefix that differs from the earlier rx_progress
      // ones, but they are looked up in the same root just the same.
      id = R.id.rx_saving_card_progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rx_saving_card_status_lay;
      LinearLayout statusLayout = rootView.findViewById(id);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.rx_saving_card_status_msg;
      TextView statusMessage = rootView.findViewById(id);
      if (statusMessage == null) {
        break missingId;
      }

      // This cast requires the dialog layout's root to be a FrameLayout. It is reached only when
      // all eight lookups have passed.
      return new RxProgressStatusDialogBinding((FrameLayout) rootView, notificationLayout,
          closeImage, closeButton, dialogTitle, progressLayout, progressBar, statusLayout,
          statusMessage);
    }
    // getResourceName throws Resources.NotFoundException instead if the stored id has no resource
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

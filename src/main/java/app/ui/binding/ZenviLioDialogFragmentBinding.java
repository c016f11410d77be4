/*
 * Binds a FrameLayout dialog containing a RecyclerView list and a close image, and also requires a
 * LinearLayout with a third id to be present. inflate, with or without a parent, builds the layout
 * and calls bind. bind checks the three ids in order and throws naming the first one missing. The
 * list and the close image are exposed as fields, and getRoot returns the FrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.mybenefitswork.R;

public final class ZenviLioDialogFragmentBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView cabinetList;

  @NonNull
  public final ImageView progressClose;

  private ZenviLioDialogFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView cabinetList, @NonNull ImageView progressClose,
      @NonNull LinearLayout notificationLayout) {
    this.rootView = rootView;
    this.cabinetList = cabinetList;
    this.progressClose = progressClose;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZenviLioDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so no layout params come from a container and
    // addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZenviLioDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Any parent passed in only supplies layout params at this step. Attachment happens through
    // addView, which needs that parent to be non-null.
    View root = inflater.inflate(R.layout.medicine_cabinet_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZenviLioDialogFragmentBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    missingId: {
      id = R.id.med_cabinet_list;
      RecyclerView cabinetList = rootView.findViewById(id);
      if (cabinetList == null) {
        break missingId;
      }

      id = R.id.med_progress_close;
      ImageView progressClose = rootView.findViewById(id);
      if (progressClose == null) {
        break missingId;
      }

      // A layout without this view fails bind, even though the list and the close image were
      // already found.
      id = R.id.notification_layout;
      LinearLayout notificationLayout = rootView.findViewById(id);
      if (notificationLayout == null) {
        break missingId;
      }

      // The root must be a FrameLayout. Otherwise this cast throws after all three lookups
      // succeed.
      return new ZenviLioDialogFragmentBinding((FrameLayout) rootView, cabinetList,
          progressClose, notificationLayout);
    }
    // With only the list missing, id still holds med_cabinet_list, and the message ends with that
    // entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

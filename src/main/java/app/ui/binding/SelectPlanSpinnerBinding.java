/*
 * Binds a LinearLayout that holds a plan Spinner and its title text. bind casts the root first and
 * keeps it in the public root field, then looks up the spinner and the title, throwing with the
 * name of the first id not found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvilia.mybenefitswork.R;

public final class SelectPlanSpinnerBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Spinner planSpinner;

  @NonNull
  public final TextView planTitle;

  private SelectPlanSpinnerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
      @NonNull Spinner planSpinner, @NonNull TextView planTitle) {
    this.root = root;
    this.planSpinner = planSpinner;
    this.planTitle = planTitle;
  }

  @NonNull
  public static SelectPlanSpinnerBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id to report it.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // even when both children exist. root is the same object passed to bind, not a child found
      // by id.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.spinner_select_plan;
      Spinner planSpinner = rootView.findViewById(id);
      if (planSpinner == null) {
        break missingId;
      }

      id = R.id.text_select_plan_title;
      TextView planTitle = rootView.findViewById(id);
      if (planTitle == null) {
        break missingId;
      }

      return new SelectPlanSpinnerBinding((LinearLayout) rootView, root, planSpinner, planTitle);
    }
    // If the spinner is missing, the title is never looked up and the message names
    // spinner_select_plan.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

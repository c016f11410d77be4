/*
 * Binds each dependent to a swipeable row showing initials, name, date of birth, email and invite
 * status, and reports edit, status and view taps to a listener with the row's adapter position.
 * Swipe open/closed states live in a SwipeStateHelper under keys "View:" plus the position, so
 * they can be saved and restored with the activity's bundle. Which status controls appear depends
 * on the invite status and on AppManager favorite ids 6 and 7. After enableFirstItemHint, binding
 * row 0 opens it and, once it is laid out, shows the edit coach mark. Finishing that clears the
 * flag and closes the row.
 */
package com.melvilia.mybenefitswork.ui.dependent.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melvilia.core.model.Dependent;
import com.melvilia.core.prefs.AppPreferences;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.utils.ColorUtils;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.helper.CoachMarkFactory;
import com.melvilia.mybenefitswork.widget.swipelayout.SwipeMenuLayout;
import com.melvilia.mybenefitswork.widget.swipelayout.SwipeStateHelper;

import java.util.ArrayList;
import java.util.List;

public class DependentListAdapter extends
		RecyclerView.Adapter<DependentListAdapter.DependentViewHolder> {

	/**
	 * Keys are built from the position, so saved state follows the row position, not the
	 * dependent.
	 */
	private final SwipeStateHelper swipeStateHelper = new SwipeStateHelper();
	private FragmentActivity activity;
	private DependentActionListener listener;
	/**
	 * Starts empty so getItemCount returns 0 before the activity's first setDependents.
	 */
	private ArrayList<Dependent> dependents = new ArrayList<>();
	private AppManager appManager;
	/**
	 * Set by enableFirstItemHint and cleared when the edit coach mark ends.
	 */
	private boolean pendingFirstItemHint = false;

	public DependentListAdapter(FragmentActivity activity,
			DependentActionListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.appManager = AppManager.getInstance();
	}

	@Override
	public void onBindViewHolder(DependentViewHolder holder, int position) {
		Dependent dependent = dependents.get(position);
		// Reapplies the saved open/closed state for this position, since recycled rows may carry
		// another row's state.
		swipeStateHelper.bind(holder.swipeLayout, "View:" + position);
		// Favorite id 4 switches the edit label to the view-info text, 7 hides
		// deactivate/reactivate buttons, and 6 hides invite/reinvite buttons.
		boolean canViewInfo = appManager.isFavoriteId(4);
		boolean deactivateView = appManager.isFavoriteId(7);
		boolean inviteView = appManager.isFavoriteId(6);

		if (canViewInfo){
			holder.editDependentText.setText(activity.getResources().getString(
                    R.string.dependent_view_info).toUpperCase());
		}

		if (appManager.getBranding() != null) {
			holder.userNameText
					.setBackgroundColor(appManager
							.getColorFor(AppManager.BrandingElements.MY_DEPENDENTS_INITIALS_BG));
			holder.editDependentView
					.setBackgroundColor(appManager
							.getColorFor(AppManager.BrandingElements.MY_DEP_EDIT_ICON_BG));

			holder.dependentStatusText.setTextColor(appManager.getBranding()
					.getSecondaryColor());
			holder.statusButton.setBackgroundColor(appManager.getBranding()
					.getSecondaryColor());
		}

		// The date is read with the first pattern and written with the second, so
		// 2010-04-05T00:00:00 shows as 04-05-2010.
		holder.dobText.setText(AndroidUtils.reformatDate(dependent.getDob(),
				"yyyy-MM-dd'T'HH:mm:ss",
				"MM-dd-yyyy"));
		holder.emailText.setText(dependent.getEmail());
		holder.dependentNameText.setText(dependent.getUserName());
		holder.dependentStatusText.setText(dependent.getInviteStatusValue(activity));
		String statusButtonText = dependent
				.getInviteStatusListBtnText(activity);
		holder.statusButtonText.setText(statusButtonText.toUpperCase());

		holder.userNameText.setText(getInitials(dependent.getUserName()));

		// Status 0 hides both status views. Otherwise both are shown, then the button is hidden
		// when flag 7 is set and its label matches the deactivate or reactivate string, or flag 6
		// is set and it matches invite or reinvite. Labels are compared with the localized
		// strings.
		if (dependent.getInviteStatus() != 0) {
			setStatusVisibility(holder, true);
			if ((deactivateView)
					&& (statusButtonText.equals(activity.getResources()
							.getString(R.string.dpt_status_deactivate)) || statusButtonText
							.equals(activity.getResources().getString(
									R.string.dpt_status_reactivate)))) {

				holder.statusButton.setVisibility(View.GONE);
			}
			if ((inviteView)
					&& (statusButtonText.equals(activity.getResources()
							.getString(R.string.dpt_status_invite)) || statusButtonText
							.equals(activity.getResources().getString(
									R.string.dpt_status_reinvite)))) {

				holder.statusButton.setVisibility(View.GONE);
			}
			if ((!deactivateView) && (!inviteView)) {
				setStatusVisibility(holder, true);
			}
		} else {

			setStatusVisibility(holder, false);
		}
		// The coach mark waits for layout so its anchor view has a measured position.
		if (pendingFirstItemHint && position == 0) {
			swipeStateHelper.open("View:" + position);
			holder.showCoachMarkWhenLaidOut();
		}
	}

	/**
	 * Takes the first character of at most the first two space-separated pieces: "Ann Marie Lee"
	 * gives "AM", "Bob" gives "B". Empty pieces from double spaces add nothing but still count
	 * toward the two.
	 */
	private String getInitials(String value) {
		String temp = "";
		String[] split = value.split(" ");
		for (int i = 0; i < Math.min(split.length, 2); i++) {
			if (split[i] != null && split[i].length() > 0)
				temp += split[i].charAt(0);
		}

		return temp;
	}

	private void setStatusVisibility(DependentViewHolder holder,
			boolean isVisible) {
        holder.statusButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        holder.dependentStatusText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * A single coach mark on the row's edit view. Both overridden methods clear the preference
     * flag, close row 0 and drop pendingFirstItemHint, so the hint is not repeated.
     */
    private void showEditCoachMark(View editView) {

		final List<com.myntra.coachmarks.k.a_2> coachMarks = new ArrayList<>();
		com.myntra.coachmarks.k.a_2 key = CoachMarkFactory.createCoachMark(editView, 3, 1, .45,R.string.coach_edit_Dependent);
		coachMarks.add(key);

		new com.myntra.coachmarks.a_2(activity, coachMarks, new com.myntra.coachmarks.a_2.a_3() {
			@Override
			public void T2() {
				AppPreferences.getInstance(activity).setMyDependentsFlag(false);
				swipeStateHelper.close("View:0");
				pendingFirstItemHint = false;
			}

			@Override
			public void E() {
				AppPreferences.getInstance(activity).setMyDependentsFlag(false);
				swipeStateHelper.close("View:0");
				pendingFirstItemHint = false;
			}
		}).l();
	}

	@Override
	public DependentViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		// Inflated without a parent, so XML layout params are lost; these fill the width and wrap
		// the height instead.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.dependent_list_item, null, false);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(param);
		return new DependentViewHolder(view);
	}

	/**
	 * Swipe states go through SwipeStateHelper using the activity's bundle.
	 */
	public void restoreState(Bundle savedInstanceState) {
		swipeStateHelper.restoreStates(savedInstanceState);
	}

	public void saveState(Bundle outState) {
		swipeStateHelper.saveStates(outState);
	}

	public void setDependents(ArrayList<Dependent> dependents) {
		// Keeps the caller's list object itself, so the activity's later in-place changes appear
		// after notifyDataSetChanged.
		this.dependents = dependents;
	}

	public void enableFirstItemHint() {
		// Rebinds only row 0 so onBindViewHolder can open it and queue the coach mark.
		pendingFirstItemHint = true;
		notifyItemChanged(0);
	}

	@Override
	public int getItemCount() {
		return dependents.size();
	}

	/**
	 * Implemented by the activity; position is the adapter position at tap time.
	 */
	public interface DependentActionListener {
		void onEditClick(Dependent dependent, int position);

		void onViewClick(Dependent dependent, int position);

		void onInviteClick(Dependent dependent, int position);
	}

	class DependentViewHolder extends RecyclerView.ViewHolder
			implements View.OnClickListener {

		private View itemView;
		private SwipeMenuLayout swipeLayout;
		private FrameLayout frontLayout;
		private TextView userNameText;
		private TextView dependentNameText;
		private TextView dependentStatusText;
		private TextView dobText;
		private TextView emailText;
		private View editDependentView;
		private View statusButton;
		private TextView statusButtonText;
		private TextView editDependentText;

		public DependentViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;

			swipeLayout = (SwipeMenuLayout) itemView
					.findViewById(R.id.swipe_layout);
			frontLayout = (FrameLayout) itemView.findViewById(R.id.front_layout);
			userNameText = (TextView) itemView.findViewById(R.id.user_name_text);
			dependentNameText = (TextView) itemView
					.findViewById(R.id.dependent_name);
			dependentStatusText = (TextView) itemView
					.findViewById(R.id.dependent_status);
			dobText = (TextView) itemView.findViewById(R.id.dob_date);
			emailText = (TextView) itemView.findViewById(R.id.email);
			editDependentView = itemView.findViewById(R.id.edit_dependent);
			statusButton = itemView.findViewById(R.id.status_dependent);
			statusButtonText = (TextView) itemView
					.findViewById(R.id.status_dependent_text);
			editDependentText = (TextView) itemView
					.findViewById(R.id.edit_dependent_text);

			editDependentView.setOnClickListener(this);
			statusButton.setOnClickListener(this);
			frontLayout.setOnClickListener(this);

			// When a row is swiped open and branding exists, the status button is disabled and
			// drawn with alpha 0.4 if the dependent's id is pending in AppManager; otherwise it is
			// enabled at full colour.
			swipeLayout.setSwipeListener(new SwipeMenuLayout.SwipeListener() {
				@Override
				public void onOpened(SwipeMenuLayout layout) {
					if (appManager.getBranding() != null) {

						if (AppManager.getInstance().getPendingIds().contains(dependents.get(getAdapterPosition()).getUniqueId())) {

							statusButton.setEnabled(false);
							statusButton.setBackgroundColor(ColorUtils.withAlpha(appManager.getBranding()
									.getSecondaryColor(), 0.4));
						} else {
							statusButton.setEnabled(true);
							statusButton.setBackgroundColor(appManager.getBranding()
									.getSecondaryColor());
						}
					}
				}

				@Override
				public void onClosed(SwipeMenuLayout layout) {

				}

				@Override
				public void onSlide(SwipeMenuLayout layout, float mValue) {

				}
			});
		}

		public void showCoachMarkWhenLaidOut() {
			// The listener removes itself after the first global layout, so each call shows the
			// coach mark once.
			if (itemView == null) {
				return;
			}

			ViewTreeObserver vto = itemView.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					showEditCoachMark(editDependentView);
					itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}

		@Override
		public void onClick(View v) {
			// NO_POSITION means the row is not bound to a current item; returning avoids indexing
			// the list with -1.
			if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
			// Edit and status taps also close the swiped row; a front-layout tap only opens the
			// view screen.
			if (v.getId() == R.id.edit_dependent) {
				listener.onEditClick(dependents.get(getAdapterPosition()), getAdapterPosition());
				swipeStateHelper.close("View:" + getAdapterPosition());
			} else if (v.getId() == R.id.status_dependent) {
				listener.onInviteClick(dependents.get(getAdapterPosition()), getAdapterPosition());
				swipeStateHelper.close("View:" + getAdapterPosition());
			} else if (v.getId() == R.id.front_layout) {
				listener.onViewClick(dependents.get(getAdapterPosition()), getAdapterPosition());
			}
		}
	}
}

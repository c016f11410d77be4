/*
 * Shows the member's dependents in a list and lets the user add, edit, view, and invite or change
 * the invite status of each one. onCreate builds the adapter and a presenter that points back at
 * this activity, then loads the list with the stored bearer token. The presenter answers through
 * showDependents, showError or onRequestSuccess. After each load the activity and the adapter
 * share one list object, so an edit returned from the add/edit screen is patched into it at the
 * saved row position. Child screens use request code 104 (add/edit) or 109 (view), and
 * onActivityResult either reloads the list or patches it.
 */
package com.melvilia.mybenefitswork.ui.dependent.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.ui.screen.base.BaseActivity;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.dialog.AlertDialogFragment;
import com.melvilia.core.model.Dependent;
import com.melvilia.core.utils.AppManager;
import com.melvilia.core.webservice.request.InviteDependentRequest;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.helper.CoachMarkFactory;
import com.melvilia.mybenefitswork.ui.dependent.AddDependentActivity;
import com.melvilia.mybenefitswork.ui.dependent.view.ViewDependentActivity;

import java.util.ArrayList;
import java.util.List;

public class DependentListActivity extends BaseActivity implements
		DependentListView, DependentListAdapter.DependentActionListener,
		com.myntra.coachmarks.a_2.a_3 {

	@BindView(R.id.dependent_empty)
	TextView dependentEmptyText;
	@BindView(R.id.dependent_list)
	RecyclerView dependentListView;
	@BindView(R.id.hint_layout)
	View hintLayout;
	@BindView(R.id.add_dependent)
	TextView addDependentBtn;
	private DependentListPresenter presenter;
	/**
	 * Replaced by the list passed to showDependents, which is also handed to the adapter, so later
	 * in-place changes here are seen by the adapter after a notify.
	 */
	private ArrayList<Dependent> dependents = new ArrayList<Dependent>();
	private DependentListAdapter adapter;
	/**
	 * Adapter position of the last row whose edit, view or invite action was taken;
	 * onActivityResult uses it to replace an edited dependent in place.
	 */
	private int position;
	/**
	 * Invite status sent in the last invite request; showInviteResultDialog reads it to pick its
	 * message once the server reports success.
	 */
	private int pendingInviteStatus;

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The adapter is created in onCreate, which runs before this callback, so swipe
		// open/closed states are restored onto a live adapter.
		super.onRestoreInstanceState(savedInstanceState);
		if (adapter != null) {
			adapter.restoreState(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (adapter != null) {
			adapter.saveState(outState);
		}
	}

	/**
	 * Copies the dependent's fields into the request, adds the group and member ids from the
	 * stored member, and sends the dependent's updated invite status as the new status.
	 */
	private void sendInviteRequest(Dependent dependent) {
		InviteDependentRequest request = new InviteDependentRequest();
		request.setUniqueId(dependent.getUniqueId());
		request.setFirstName(dependent.getFirstName());
		request.setLastName(dependent.getLastName());
		request.setDob(dependent.getDob());
		request.setGender(dependent.getGender());
		request.setEmail(dependent.getEmail());
		request.setGroupId(getPreferenceStore().getMember().getGroupId());
		request.setMemberId(getPreferenceStore().getMember().getMemberId());
		request.setMiddleInitial(dependent.getMiddleInitial());
		request.setRelationship(dependent.getRelationship());
		request.setInviteStatus(dependent.getUpdatedInviteStatus());

		// Recorded before the call because the success callback carries no status of its own.
		pendingInviteStatus = dependent.getUpdatedInviteStatus();
		presenter.inviteDependent(getPreferenceStore().getBearerToken(),
				request);
		suppressNotification(dependent.getUniqueId());
	}

	/**
	 * Status 2 picks the invite message, 5 reactivate, 6 reinvite, and any other value the
	 * deactivate message. Confirming reloads the list so the new status shows, or shows the
	 * no-network error when offline.
	 */
	private void showInviteResultDialog() {
		String message;
		switch (pendingInviteStatus) {
		case 2:
			message = getString(R.string.dpt_invite_success_msg);
			break;
		case 5:
			message = getString(R.string.dpt_reactivate_success_msg);
			break;
		case 6:
			message = getString(R.string.dpt_reinvite_success_msg);
			break;
		default:
			message = getString(R.string.dpt_deactivate_success_msg);
			break;
		}

		showAlertDialogWithListener(message,
				new AlertDialogFragment.ActionListener() {
					@Override
					public void onCancel(String tag) {

					}

					@Override
					public void onConfirm(String tag) {

						if (isNetworkConnected()) {
							presenter.loadDependents(getPreferenceStore()
									.getBearerToken());
						} else {
							showNoNetworkError();
						}
					}
				});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dependent_list);
		// Fills the @BindView fields; initViews uses them, so binding must come first.
		ButterKnife.bind(this);

		presenter = new DependentListPresenter(this);
		initViews();
		setupBackToolbar();
		setToolbarTitle(getString(R.string.activity_my_dependents));
		// Loads only when online; otherwise the list stays empty and the no-network error is
		// shown.
		if (isNetworkConnected()) {
			presenter.loadDependents(getPreferenceStore().getBearerToken());
		} else {
			showNoNetworkError();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void initViews() {

		// The add button is hidden when AppManager reports favorite id 3.
		if (AppManager.getInstance().isFavoriteId(3)) {
			addDependentBtn.setVisibility(View.GONE);
		}

		dependentListView.setLayoutManager(new LinearLayoutManager(this));
		// The activity is both the adapter's host and its row-action listener.
		adapter = new DependentListAdapter(this, this);
		dependentListView.setAdapter(adapter);

		if (appManager != null) {
			hintLayout
					.setBackgroundColor(appManager
							.getColorFor(AppManager.BrandingElements.SORT_BENEFITS_INSTRUCTION_BG));
		}
	}

	/**
	 * Opens the add/edit screen with no EditDependent extra under code 104, so its result goes
	 * through the add branch of onActivityResult; also records an analytics event.
	 */
	public void onAddDependentClick(View v) {
		Intent intent = new Intent(this, AddDependentActivity.class);
		overridePendingTransition(R.anim.slide_in_from_right,
				android.R.anim.fade_out);
		startActivityForResult(intent, 104);
		MyBenefitsApplication
				.getInstance()
				.trackEvent(
						"Dependent",
                        " Add Dependent",
                        "dependent_add");
	}

	public void onCloseHint(View v) {
		hintLayout.setVisibility(View.GONE);
	}

	/**
	 * Null leaves the screen as it is. An empty list hides the list and the hint and shows the
	 * empty text. Otherwise the list is stored, handed to the adapter, and coach marks may be
	 * shown.
	 */
	@Override
	public void showDependents(ArrayList<Dependent> dependents) {
		if (dependents != null) {
			if (!dependents.isEmpty()) {
				dependentListView.setVisibility(View.VISIBLE);
				dependentEmptyText.setVisibility(View.GONE);
				this.dependents = dependents;
				adapter.setDependents(dependents);
				adapter.notifyDataSetChanged();

				showCoachMarks();
			} else {
				hintLayout.setVisibility(View.GONE);
				dependentListView.setVisibility(View.GONE);
				dependentEmptyText.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void showError(String errorMessage) {
		// Coach marks are still offered after an error, as on the non-empty load path.
		showAlertDialog(errorMessage);
		showCoachMarks();
	}

	@Override
	public void onEditClick(Dependent dependent, int position) {
		// Remembered so a returned edit replaces this row.
		this.position = position;
		Intent intent = new Intent(this, AddDependentActivity.class);
		intent.putExtra("EditDependent", dependent);
		overridePendingTransition(R.anim.slide_in_from_right,
				android.R.anim.fade_out);
		startActivityForResult(intent, 104);
	}

	@Override
	public void onViewClick(Dependent dependent, int position) {
		// Code 109 makes onActivityResult reload the list whatever the result.
		this.position = position;
		Intent intent = new Intent(this, ViewDependentActivity.class);
		intent.putExtra("EditDependent", dependent);
		overridePendingTransition(R.anim.slide_in_from_right,
				android.R.anim.fade_out);
		startActivityForResult(intent, 109);
	}

	@Override
	public void onInviteClick(final Dependent dependent, int position) {

		// Taps are ignored while the dependent's unique id is among AppManager's pending ids. For
		// status 1 an email is required: without one the user is told and, on confirm, sent to the
		// edit screen with code 104; with one, or for any other status, the request is sent at
		// once.
		if (!AppManager.getInstance().getPendingIds().contains(dependent.getUniqueId())) {
			this.position = position;

			if (dependent.getInviteStatus() == 1) {
				if (dependent.getEmail() == null || dependent.getEmail().isEmpty()) {
					showAlertDialogWithListener(getString(R.string.msg_no_email_for_dependent),
							new AlertDialogFragment.ActionListener() {

								@Override
								public void onCancel(String tag) {

								}

								@Override
								public void onConfirm(String tag) {
									Intent intent = new Intent(DependentListActivity.this, AddDependentActivity.class);
									intent.putExtra("EditDependent", dependent);
									overridePendingTransition(R.anim.slide_in_from_right, android.R.anim.fade_out);
									startActivityForResult(intent, 104);
								}

							});
				} else {
					sendInviteRequest(dependent);
				}
			} else {
				sendInviteRequest(dependent);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 109 always reloads. For 104 with RESULT_OK, a returned dependent with IsEditDependent
		// false is appended and then the list is reloaded from the server. With true, it replaces
		// the entry at position. A missing extra or a null dependent reloads. A non-OK 104 result
		// changes nothing.
		if (requestCode == 109) {
			presenter.loadDependents(getPreferenceStore().getBearerToken());
		} else if (requestCode == 104
				&& resultCode == RESULT_OK) {
			if (data != null && data.getExtras() != null
					&& data.getExtras().containsKey("EditDependent")) {
				Dependent newDependent = (Dependent) data.getSerializableExtra("EditDependent");
				boolean isEdit = data.getBooleanExtra("IsEditDependent", false);
				if (newDependent != null) {
					if (!isEdit) {
						dependents.add(newDependent);
						adapter.notifyDataSetChanged();
						presenter.loadDependents(getPreferenceStore()
								.getBearerToken());
					} else {
						// Removing and then inserting at one index keeps the order; for example,
						// position 2 in a three-item list replaces the third entry.
						dependents.remove(position);
						dependents.add(position, newDependent);
						adapter.setDependents(dependents);
						adapter.notifyDataSetChanged();
					}
				} else {
					presenter.loadDependents(getPreferenceStore()
							.getBearerToken());
				}
			} else {
				presenter.loadDependents(getPreferenceStore()
						.getBearerToken());
			}
		}
	}

	@Override
	public void onRequestSuccess() {
		// Reached only when the invite response's success flag is true.
		showInviteResultDialog();
	}

	private void showCoachMarks() {
		// Shown only while the my-dependents preference flag is set; E clears that flag.
		if (getPreferenceStore().isMyDependentsFlag()) {
			final List<com.myntra.coachmarks.k.a_2> coachMarks = buildCoachMarkItems();
			new com.myntra.coachmarks.a_2(this, coachMarks,this).l();
	}


	}

	@Override
	public void E() {
		// Clears the flag that gates showCoachMarks.
		getPreferenceStore().setMyDependentsFlag(false);
	}

	@Override
	public void T2() {
		// The adapter opens row 0 and shows its edit coach mark once that row is laid out.
		adapter.enableFirstItemHint();
	}

	private List<com.myntra.coachmarks.k.a_2> buildCoachMarkItems() {
		List<com.myntra.coachmarks.k.a_2> coachMarks = new ArrayList<>();

		// One coach mark anchored on the add button; the numbers are passed to CoachMarkFactory as
		// they stand.
		com.myntra.coachmarks.k.a_2 key = CoachMarkFactory.createCoachMark(findViewById(R.id.add_dependent), 2, 1, 0.49,R.string.coach_add_Dependent);
		coachMarks.add(key);
		return coachMarks;
	}
}

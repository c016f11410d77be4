/*
 * Fills SelectEmployerActivity's five view fields from the given root view, looking each up by id
 * and checking its type; ButterKnife fails the bind if any view is missing or of another type.
 * unbind does nothing, so the activity keeps its view references afterwards.
 */
package com.melvilia.rainnext.ui.selectemployer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.rain.module.ViewIds;

import com.google.android.material.textfield.TextInputLayout;

public class SelectEmployerActivity_ViewBinding implements Unbinder {

    /**
     * Assigns directly into the activity's package-private fields, so this class must stay in the
     * activity's package.
     */
    public SelectEmployerActivity_ViewBinding(SelectEmployerActivity rain_select_employer_activity, View view) {
        rain_select_employer_activity.selectEmployerLayout = Utils.findRequiredViewAsType(view, ViewIds.selectEmployerLayout, "field 'selectEmployerLayout'", TextInputLayout.class);
        rain_select_employer_activity.selectEmployer = Utils.findRequiredViewAsType(view, ViewIds.selectEmployer, "field 'selectEmployer'", AppCompatAutoCompleteTextView.class);
        rain_select_employer_activity.employerStatusImg = Utils.findRequiredViewAsType(view, ViewIds.employerStatusImg, "field 'employerStatusImg'", ImageView.class);
        rain_select_employer_activity.confirmEmployer = Utils.findRequiredViewAsType(view, ViewIds.confirmEmployer, "field 'confirmEmployer'", TextView.class);
        rain_select_employer_activity._progressBar = Utils.findRequiredViewAsType(view, ViewIds._progressBar, "field '_progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
    }
}

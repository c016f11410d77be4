/*
 * Fills read-only fields from the serialized "EditDependent" extra and opens AddDependentActivity
 * with that same extra so the dependent can be edited. When the editor comes back with RESULT_OK
 * under request code 104, this screen hands that result and its data to its own caller and closes.
 * The caller then receives the edit result as if it came from here.
 */
package com.melvilia.mybenefitswork.ui.dependent.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.client.ui.screen.base.BaseActivity;

import com.melvilia.core.model.Dependent;
import com.melvilia.core.utils.AndroidUtils;
import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.ui.dependent.AddDependentActivity;

/**
 * Shows one dependent (extra "EditDependent") read-only; "Edit" opens the dependent form in edit
 * mode. The list reloads whenever this screen returns.
 */
public class ViewDependentActivity extends BaseActivity {

    private Dependent dependent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_dependent);
        setupBackToolbar();
        setToolbarTitle(getString(R.string.dependent_view_info));
        // The extra can be absent; the fields then stay as the layout sets them, and Edit passes
        // null on to the editor.
        dependent = (Dependent) getIntent().getSerializableExtra("EditDependent");
        if (dependent != null) {
            ((TextView) findViewById(R.id.view_dependent_name)).setText(dependent.getFirstName() + " " + dependent.getLastName());
            ((TextView) findViewById(R.id.view_dependent_dob)).setText(AndroidUtils.reformatDate(dependent.getDob(), "yyyy-MM-dd'T'HH:mm:ss", "MM-dd-yyyy"));
            ((TextView) findViewById(R.id.view_dependent_gender)).setText(dependent.getGenderStr());
            ((TextView) findViewById(R.id.view_dependent_relationship)).setText(dependent.getRelationshipStr());
            ((TextView) findViewById(R.id.view_dependent_email)).setText(dependent.getEmail());
        }
        findViewById(R.id.view_dependent_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewDependentActivity.this, AddDependentActivity.class);
                intent.putExtra("EditDependent", dependent);
                // The same code, 104, is matched in onActivityResult.
                startActivityForResult(intent, 104);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, or any other request code, leaves this screen open.
        if (requestCode == 104 && resultCode == RESULT_OK) {
            // The editor's data is passed on unchanged before this screen finishes.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}

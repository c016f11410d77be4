/*
 * Fills the four view fields of BenefitDirectoryViewer from the inflated layout by id;
 * ButterKnife.bind in that activity locates this class by name and runs its constructor.
 * findRequiredViewAsType fails at bind time if a view is missing or has another type, so each
 * field is non-null after binding succeeds.
 */
package com.melvilia.mybenefitswork.ui.benefitdirectory;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class BenefitDirectoryViewer_ViewBinding implements Unbinder {

    public BenefitDirectoryViewer_ViewBinding(BenefitDirectoryViewer target, View source) {

        target.benefit_viewer = Utils.findRequiredViewAsType(source, R.id.webview_benefit_viewer, "field 'benefit_viewer'", WebView.class);
        target.benefitviewer_close = Utils.findRequiredViewAsType(source, R.id.benefitviewer_close, "field 'benefitviewer_close'", ImageView.class);
        target.benefit_filename = Utils.findRequiredViewAsType(source, R.id.benefit_filename, "field 'benefit_filename'", TextView.class);
        target.benefit_filedownload = Utils.findRequiredViewAsType(source, R.id.benefit_filedownload, "field 'benefit_filedownload'", ImageView.class);
    }

    /**
     * Does nothing, so the target keeps its view references after unbinding.
     */
    @Override
    public void unbind() {
    }
}

/*
 * Assigns the activity's faqQuestionList from the given root view by id; findRequiredViewAsType
 * throws an exception if no view has that id or the view is not a RecyclerView.
 */
package com.melvilia.mybenefitswork.ui.more.faq;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;

public class FAQAppActivity_ViewBinding implements Unbinder {
    public FAQAppActivity_ViewBinding(FAQAppActivity target, View source) {
        target.faqQuestionList = Utils.findRequiredViewAsType(source, R.id.faq_question_list, "field 'faqQuestionList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
    }
}

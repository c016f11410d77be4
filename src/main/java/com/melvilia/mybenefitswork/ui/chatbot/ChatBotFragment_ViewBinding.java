/*
 * Looks up the view with id wv_chatbot in the given root and assigns it to the fragment's
 * chatBotView, failing if the view is missing or of another type; unbind does nothing.
 */
package com.melvilia.mybenefitswork.ui.chatbot;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvilia.mybenefitswork.R;
import com.melvilia.mybenefitswork.widget.BlueFishView;

public class ChatBotFragment_ViewBinding implements Unbinder {
    public ChatBotFragment_ViewBinding(ChatBotFragment target, View source) {
        target.chatBotView = Utils.findRequiredViewAsType(source, R.id.wv_chatbot, "field 'chatBotView'", BlueFishView.class);
    }

    @Override
    public void unbind() {
    }
}

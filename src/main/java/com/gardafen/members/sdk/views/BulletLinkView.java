/*
 * Row made of a bullet column and a label whose text and links come from a FieldOption, carried
 * through a throwaway FormField. layoutBullet places the label after a 30 dp bullet plus a 10 dp
 * gap and right-aligns the bullet within its column.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.FieldOption;

public final class BulletLinkView extends FrameLayout {
    FieldTextView bullet;
    FieldTextView label;

    public BulletLinkView(Context context, FieldOption option, ScreenController controller) {
        super(context);
        bullet = new FieldTextView(getContext());
        bullet.setText("•");
        addView(bullet);
        FormField fakeField = new FormField();
        fakeField.title = option.text;
        fakeField.links = option.links;
        label = new FieldTextView(context, fakeField, controller);
        addView(label);
        layoutBullet();
    }

    public void layoutBullet() {
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // At density 2, the label starts at (30 + 10) × 2 = 80 px.
        params2.leftMargin = Math.round((getBulletWidth() + getTextMargin()) * getResources().getDisplayMetrics().density);
        label.setLayoutParams(params2);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(getBulletWidth() * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT);
        bullet.setLayoutParams(params);
        bullet.setGravity(Gravity.RIGHT);
        if (bullet.getText().equals("•")) {
            // The default bullet's column is narrowed by 3 dp (at density 2, 60 − 6 = 54 px),
            // which pulls the bullet closer to the label.
            bullet.getLayoutParams().width -= Math.round(3 * getResources().getDisplayMetrics().density);
        }
    }

    public float getBulletWidth() {
        return 30.0f;
    }

    public float getTextMargin() {
        return 10.0f;
    }
}

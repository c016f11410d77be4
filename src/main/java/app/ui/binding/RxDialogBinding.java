/*
 * Binds a dialog layout with a text input to typed fields. inflate builds the view tree from its
 * layout, optionally adds it to a parent, and calls bind, which checks ten required views under a
 * FrameLayout root in a fixed order. The first view not found stops the sequence, and a
 * NullPointerException naming its resource is thrown. The resulting object exposes the close
 * controls, text areas, the EditText and its counter label, with the root available through
 * getRootView.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvilia.mybenefitswork.R;

public final class RxDialogBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * The TextView at R.id.rx_dialog_close_btn; closeIcon below is the separate ImageView at
     * R.id.close_rx_dialog.
     */
    @NonNull
    public final TextView closeButton;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final TextView content;

    @NonNull
    public final TextView continueButton;

    @NonNull
    public final TextView disclaimer;

    @NonNull
    public final TextView fieldTitle;

    @NonNull
    public final EditText input;

    @NonNull
    public final TextView inputCount;

    @NonNull
    public final TextView title;

    /**
     * Parameters follow bind's lookup order, not field order: closeIcon comes before closeButton.
     * Several adjacent parameters are TextViews, so a reordering in one place must be mirrored in
     * the other or views would be stored in the wrong fields without a compile error.
     */
    private RxDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeIcon,
            @NonNull LinearLayout notificationLayout, @NonNull TextView closeButton, @NonNull TextView content,
            @NonNull TextView continueButton, @NonNull TextView disclaimer, @NonNull TextView fieldTitle,
            @NonNull EditText input, @NonNull TextView inputCount, @NonNull TextView title) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.closeIcon = closeIcon;
        this.content = content;
        this.continueButton = continueButton;
        this.disclaimer = disclaimer;
        this.fieldTitle = fieldTitle;
        this.input = input;
        this.inputCount = inputCount;
        this.title = title;
    }

    @NonNull
    public FrameLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static RxDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root gets no parent-derived layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RxDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating without attaching makes inflate return this layout's root, which bind needs;
        // parent still supplies layout parameters when given.
        View root = inflater.inflate(R.layout.fragment_rx_dialog_with_input, parent, false);
        if (attachToParent) {
            // parent is nullable in the signature but must be non-null whenever attachToParent is
            // true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RxDialogBinding bind(@NonNull View rootView) {
        // Each step writes its ID into id before the lookup, so after a break id names exactly the
        // view that was absent.
        int id;
        missingId:
        {
            id = R.id.close_rx_dialog;
            ImageView closeIcon = rootView.findViewById(id);
            if (closeIcon == null) {
                break missingId;
            }
            id = R.id.notification_layout;
            LinearLayout notificationLayout = rootView.findViewById(id);
            if (notificationLayout == null) {
                break missingId;
            }
            id = R.id.rx_dialog_close_btn;
            TextView rxDialogCloseBtn = rootView.findViewById(id);
            if (rxDialogCloseBtn == null) {
                break missingId;
            }
            id = R.id.rx_dialog_content;
            TextView rxDialogContent = rootView.findViewById(id);
            if (rxDialogContent == null) {
                break missingId;
            }
            id = R.id.rx_dialog_continue_btn;
            TextView rxDialogContinueBtn = rootView.findViewById(id);
            if (rxDialogContinueBtn == null) {
                break missingId;
            }
            id = R.id.rx_dialog_disclaimer;
            TextView rxDialogDisclaimer = rootView.findViewById(id);
            if (rxDialogDisclaimer == null) {
                break missingId;
            }
            id = R.id.rx_dialog_field_title;
            TextView rxDialogFieldTitle = rootView.findViewById(id);
            if (rxDialogFieldTitle == null) {
                break missingId;
            }
            id = R.id.rx_dialog_input;
            // The assignment casts the found view to EditText; a view of another type at this ID
            // throws ClassCastException instead of the missing-view error.
            EditText rxDialogInput = rootView.findViewById(id);
            if (rxDialogInput == null) {
                break missingId;
            }
            id = R.id.rx_dialog_input_count;
            TextView rxDialogInputCount = rootView.findViewById(id);
            if (rxDialogInputCount == null) {
                break missingId;
            }
            id = R.id.rx_dialog_title;
            TextView rxDialogTitle = rootView.findViewById(id);
            if (rxDialogTitle == null) {
                break missingId;
            }
            // The root cast requires a FrameLayout root; any other root type throws
            // ClassCastException.
            return new RxDialogBinding((FrameLayout) rootView, closeIcon, notificationLayout, rxDialogCloseBtn,
                    rxDialogContent, rxDialogContinueBtn, rxDialogDisclaimer, rxDialogFieldTitle, rxDialogInput,
                    rxDialogInputCount, rxDialogTitle);
        }
        // Reached only through a break; getResourceName converts the integer ID to its
        // package:type/entry name so the message identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

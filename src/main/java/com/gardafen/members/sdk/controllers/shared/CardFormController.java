/*
 * Prefills a card and billing-address form from values kept in BaseHelper.storedValues, and adds a
 * card-scan button above the card number. setupScreen copies stored values into empty field models
 * before handing the screen to super.setupScreen. It then calls bindFields, which finds each field
 * view under one of two naming schemes and ends by calling addScanCardButton, which needs
 * cardNumberField already set. The scan button asks for camera permission where needed, and its
 * activity result callback writes the scanned number and expiry into the bound fields.
 * onKeyboardHidden fills the same fields again from stored values, at most once per instance,
 * guarded by prefilled.
 */
package com.gardafen.members.sdk.controllers.shared;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardafen.members.sdk.BaseHelper;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.model.FieldOption;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.ActivityResultListener;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.ItemSelectionCallback;
import com.gardafen.members.sdk.utils.ViewSpec;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.FieldView;
import com.gardafen.members.sdk.views.FormFieldView;

public class CardFormController extends ScreenController {
    /**
     * These ten views are null until bindFields runs, and stay null when neither lookup for that
     * field returns a view; every use below checks for null first.
     */
    protected FormFieldView firstNameField;
    protected FormFieldView lastNameField;
    protected FormFieldView cardNumberField;
    protected FormFieldView expMonthField;
    protected FormFieldView expYearField;
    protected FormFieldView address1Field;
    protected FormFieldView address2Field;
    protected FormFieldView cityField;
    protected FormFieldView stateField;
    protected FormFieldView zipField;

    /**
     * False on a new instance; onKeyboardHidden sets it after its first pass whether or not it
     * filled anything, so that fill runs at most once per instance.
     */
    boolean prefilled;

    @Override
    public void setupScreen(Screen screen) {
        // The names checked below are all distinct, so a field matches at most one block; fields
        // with any other name are left as they are.
        for (FormField field : screen.fields) {

            // Only empty text is filled, so text already supplied with the screen wins over the
            // stored value; field.text must be non-null, and a non-String stored value is
            // converted with toString.
            if (field.name.equals("billing.first_name") || field.name.equals("cc_info.first_nm")) {
                if (field.text.isEmpty()) {
                    Object value = BaseHelper.storedValues.get("first_name");
                    if (value != null) {
                        field.text = value.toString();
                    }
                }
            }

            if (field.name.equals("billing.last_name") || field.name.equals("cc_info.last_nm")) {
                if (field.text.isEmpty()) {
                    // Looks up "last_name", the same source key that onKeyboardHidden reads.
                    Object value = BaseHelper.storedValues.get("last_name");
                    if (value != null) {
                        field.text = value.toString();
                    }
                }
            }

            // Both naming schemes read the addresses.0 keys, e.g. a field named
            // addresses.2.address_line_1 or cc_info.address1 gets the value stored under
            // addresses.0.address_line_1.
            if (field.name.equals("addresses.2.address_line_1") || field.name.equals("cc_info.address1")) {
                if (field.text.isEmpty()) {
                    Object value = BaseHelper.storedValues.get("addresses.0.address_line_1");
                    if (value != null) {
                        field.text = value.toString();
                    }
                }
            }

            if (field.name.equals("addresses.2.address_line_2") || field.name.equals("cc_info.address2")) {
                if (field.text.isEmpty()) {
                    Object value = BaseHelper.storedValues.get("addresses.0.address_line_2");
                    if (value != null) {
                        field.text = value.toString();
                    }
                }
            }

            if (field.name.equals("addresses.2.city") || field.name.equals("cc_info.city")) {
                if (field.text.isEmpty()) {
                    Object value = BaseHelper.storedValues.get("addresses.0.city");
                    if (value != null) {
                        field.text = value.toString();
                    }
                }
            }

            // Unlike the text fields, state is applied even when the field already has content:
            // each option whose value equals the stored state is marked selected and none is
            // cleared, so an earlier selection stays set too.
            if (field.name.equals("addresses.2.state") || field.name.equals("cc_info.state")) {
                    Object value = BaseHelper.storedValues.get("addresses.0.state");
                    if (value != null) {
                        for (FieldOption option : field.options) {
                            if (option.value.equals(value.toString())) {
                                option.selected = true;
                            }
                        }
                    }
            }

            if (field.name.equals("addresses.2.postal") || field.name.equals("cc_info.zip")) {
                if (field.text.isEmpty()) {
                    Object value = BaseHelper.storedValues.get("addresses.0.postal");
                    if (value != null) {
                        field.text = value.toString();
                    }
                }

            }

        }

        // Prefilling must come first so super.setupScreen is handed the filled field models;
        // bindFields then resolves the views by field name.
        super.setupScreen(screen);
        bindFields(screen);
    }

    /**
     * Builds the scan button, places it in a row with the card number title and registers the
     * callback that consumes the scan result; it is called at the end of bindFields, so
     * cardNumberField is already resolved.
     */
    protected void addScanCardButton() {

        // && binds tighter than ||, so this returns when card scanning is unavailable, or when
        // baseHelper is disabled on API 22 or lower; e.g. available and disabled on API 23
        // continues.
        if (!AppUtils.isCardIoAvailable() ||
                !SdkState.baseHelper.isEnabled() &&
                        Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }


        FormField cardButton = new FormField();
        cardButton.params.add("TDFieldOptionBold");
        cardButton.name = "scanCardButton";
        cardButton.title = SdkState.baseHelper.getLocalizedString("SCAN CARD");
        if (!screen.barColor.isEmpty()) {
            cardButton.color = screen.barColor;
        } else {
            cardButton.color = "lightBlue";
        }
        cardButton.image = "icn-camera";
        cardButton.clickActionListener = new FieldConsumer() {
            public void bind(final FormField field) {

                if (SdkState.baseHelper != null) {
                    SdkState.baseHelper.trackEvent("Scan Credit Card", screen.name, "");
                }

                // Runtime camera permission is checked only above API 22; at or below it the scan
                // starts at once.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    int hasPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
                    if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                        runCardIO();
                    } else {

                        // The callback is registered before requestPermissions so it is in place
                        // for the reply; other request codes, an empty result or a denial leave
                        // launchingExternal false and start nothing.
                        activity.setPermissionCallback(new ItemSelectionCallback() {
                            @Override
                            public void onItemSelected(int requestCode, String permissions[], int[] grantResults) {
                                activity.launchingExternal = false;
                                if (requestCode == 23456) {
                                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                        activity.launchingExternal = true;
                                        activity.awaitingResult = true;
                                        runCardIO();
                                    }
                                }
                            }
                        });
                        // Marks the permission dialog as pending; the callback above resets it
                        // when the reply arrives.
                        activity.launchingExternal = true;
                        activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                                23456);
                    }
                } else {
                    runCardIO();
                }
            }
        };
        final FieldView v = new FieldView(activity, cardButton);
        if (v.iconView != null) {
            LinearLayout.LayoutParams layoutButtonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The icon's left margin is eight times the base font size, rounded, e.g. 1.5 gives
            // 12.
            layoutButtonParams.leftMargin = Math.round((SdkState.baseFontSize * 8.0F));
            v.iconView.setLayoutParams(layoutButtonParams);
            View parent = (View) v.textView.getParent();
            // Takes the text's parent and everything under it out of the accessibility tree.
            parent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }

        // Without a card number field the button is built but never placed in a layout; the result
        // callback below is still registered.
        if (cardNumberField != null) {
            RelativeLayout rootLayout = new RelativeLayout(activity);

            rootLayout.setId(ViewIds.scanCardContainer);

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height.
            LinearLayout.LayoutParams rootParams =
                    new LinearLayout.LayoutParams(-1, -2);

            rootLayout.setLayoutParams(rootParams);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            v.setLayoutParams(params);

            rootLayout.addView(v);

            // Index 0 puts the row above the card number field's other children.
            cardNumberField.addView(rootLayout, 0);

            if (cardNumberField.titleView != null) {
                // The title must leave its current parent before it is added to the row, since a
                // view can have only one parent; it then shares a line with the right-aligned
                // button.
                cardNumberField.removeView(cardNumberField.titleView);
                rootLayout.addView(cardNumberField.titleView);
            }
        }

        activity.setActivityResultCallback(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The keyboard is dismissed for every result; only request code 67890 is handled
                // further.
                AppUtils.dismissKeyboard(activity);
                if (requestCode == 67890) {
                    if (SdkState.baseHelper != null && cardNumberField != null) {
                        ViewSpec result = SdkState.baseHelper.getNotificationPayload(data);

                        // A null payload ends the callback without touching any field.
                        if (result == null) {
                            return;
                        }
                        // The scanned number goes through detectCardType before it is written.
                        cardNumberField.setTextValue(cardNumberField.detectCardType(result.label));

                        // Expiry is written only when the payload marks it enabled and both fields
                        // exist: the month is zero-padded to two digits, e.g. 3 becomes 03, and
                        // the year is written as the plain number.
                        if (result.enabled && expMonthField != null && expYearField != null) {
                            expMonthField.setTextValue(String.format("%02d", result.count));
                            expYearField.setTextValue(result.index + "");
                        }
                    }
                }

            }
        });
    }

    /**
     * Runs the base handling first, then at most once per instance copies stored values into the
     * bound fields.
     */
    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();

        if (prefilled) {
            return;
        }

        // A field is filled only when its view exists, its short key (here first_nm) is absent
        // from storedValues and its source key holds a String; non-String values are skipped,
        // unlike in setupScreen.
        if (firstNameField != null && !BaseHelper.storedValues.containsKey("first_nm") &&
                BaseHelper.storedValues.containsKey("first_name") &&
                BaseHelper.storedValues.get("first_name") instanceof String) {
            firstNameField.setTextValue((String) BaseHelper.storedValues.get("first_name"));
        }
        if (lastNameField != null && !BaseHelper.storedValues.containsKey("last_nm") &&
                BaseHelper.storedValues.containsKey("last_name") &&
                BaseHelper.storedValues.get("last_name") instanceof String) {
            lastNameField.setTextValue((String) BaseHelper.storedValues.get("last_name"));
        }
        if (address1Field != null && !BaseHelper.storedValues.containsKey("address1") &&
                BaseHelper.storedValues.containsKey("addresses.0.address_line_1") &&
                BaseHelper.storedValues.get("addresses.0.address_line_1") instanceof String) {
            address1Field.setTextValue((String) BaseHelper.storedValues.get("addresses.0.address_line_1"));
        }
        if (address2Field != null && !BaseHelper.storedValues.containsKey("address2") &&
                BaseHelper.storedValues.containsKey("addresses.0.address_line_2") &&
                BaseHelper.storedValues.get("addresses.0.address_line_2") instanceof String) {
            address2Field.setTextValue((String) BaseHelper.storedValues.get("addresses.0.address_line_2"));
        }
        if (cityField != null && !BaseHelper.storedValues.containsKey("city") &&
                BaseHelper.storedValues.containsKey("addresses.0.city") &&
                BaseHelper.storedValues.get("addresses.0.city") instanceof String) {
            cityField.setTextValue((String) BaseHelper.storedValues.get("addresses.0.city"));
        }

        // Here the state is written as text with setTextValue, not by selecting an option as
        // setupScreen does.
        if (stateField != null && !BaseHelper.storedValues.containsKey("state") &&
                BaseHelper.storedValues.containsKey("addresses.0.state") &&
                BaseHelper.storedValues.get("addresses.0.state") instanceof String) {
            stateField.setTextValue((String) BaseHelper.storedValues.get("addresses.0.state"));
        }
        if (zipField != null && !BaseHelper.storedValues.containsKey("zip") &&
                BaseHelper.storedValues.containsKey("addresses.0.postal") &&
                BaseHelper.storedValues.get("addresses.0.postal") instanceof String) {
            final String rawZip = (String) BaseHelper.storedValues.get("addresses.0.postal");
            String formatted = rawZip;
            // Nine characters are split five and four, e.g. 123456789 becomes 12345-6789; any
            // other length is written as stored.
            if (rawZip.length() == 9) {
                formatted = rawZip.substring(0, 5) + "-" + rawZip.substring(5, 9);
            }
            zipField.setTextValue(formatted);
        }

        // Set even when nothing was filled, so a value stored later is not picked up by this
        // method.
        prefilled = true;
    }

    /**
     * After super, each field tries its billing or addresses.2 name first and falls back to the
     * cc_info name, or for expiry to the bare exp_month and exp_year; a view under these names
     * that is not a FormFieldView makes the cast throw ClassCastException.
     */
    @Override
    public void bindFields(Screen screen) {
        super.bindFields(screen);

        firstNameField = (FormFieldView) fieldViews.get("billing.first_name");
        if (firstNameField == null) {
            firstNameField = (FormFieldView) fieldViews.get("cc_info.first_nm");
        }
        lastNameField = (FormFieldView) fieldViews.get("billing.last_name");
        if (lastNameField == null) {
            lastNameField = (FormFieldView) fieldViews.get("cc_info.last_nm");
        }
        cardNumberField = (FormFieldView) fieldViews.get("billing.card_number");
        if (cardNumberField == null) {
            cardNumberField = (FormFieldView) fieldViews.get("cc_info.masked_card_number");
        }
        expMonthField = (FormFieldView) fieldViews.get("billing.exp_month");
        if (expMonthField == null) {
            expMonthField = (FormFieldView) fieldViews.get("exp_month");
        }
        expYearField = (FormFieldView) fieldViews.get("billing.exp_year");
        if (expYearField == null) {
            expYearField = (FormFieldView) fieldViews.get("exp_year");
        }
        address1Field = (FormFieldView) fieldViews.get("addresses.2.address_line_1");
        if (address1Field == null) {
            address1Field = (FormFieldView) fieldViews.get("cc_info.address1");
        }
        address2Field = (FormFieldView) fieldViews.get("addresses.2.address_line_2");
        if (address2Field == null) {
            address2Field = (FormFieldView) fieldViews.get("cc_info.address2");
        }
        cityField = (FormFieldView) fieldViews.get("addresses.2.city");
        if (cityField == null) {
            cityField = (FormFieldView) fieldViews.get("cc_info.city");
        }
        stateField = (FormFieldView) fieldViews.get("addresses.2.state");
        if (stateField == null) {
            stateField = (FormFieldView) fieldViews.get("cc_info.state");
        }
        zipField = (FormFieldView) fieldViews.get("addresses.2.postal");
        if (zipField == null) {
            zipField = (FormFieldView) fieldViews.get("cc_info.zip");
        }

        // Called last because it reads cardNumberField, and its result callback reads the expiry
        // fields.
        addScanCardButton();
    }

}

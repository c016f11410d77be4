package com.gardafen.members.sdk.controllers.shared;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.ViewIds;
import com.gardafen.members.sdk.api.ApiError;
import com.gardafen.members.sdk.api.GardafenAPI;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.api.ScreenResponse;
import com.gardafen.members.sdk.model.FieldAction;
import com.gardafen.members.sdk.model.FieldCondition;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Screen;
import com.gardafen.members.sdk.utils.AppUtils;
import com.gardafen.members.sdk.utils.Logger;
import com.gardafen.members.sdk.views.CallToActionView;
import com.gardafen.members.sdk.views.ChatBubble;
import com.gardafen.members.sdk.views.CheckboxGroupView;
import com.gardafen.members.sdk.views.ChoiceFieldView;
import com.gardafen.members.sdk.views.DateTimeFieldView;
import com.gardafen.members.sdk.views.DrawableLinearLayout;
import com.gardafen.members.sdk.views.FieldConsumer;
import com.gardafen.members.sdk.views.FieldRowLayout;
import com.gardafen.members.sdk.views.FieldRowView;
import com.gardafen.members.sdk.views.FieldTextView;
import com.gardafen.members.sdk.views.FieldView;
import com.gardafen.members.sdk.views.FormButtonView;
import com.gardafen.members.sdk.views.FormFieldView;
import com.gardafen.members.sdk.views.FormFieldView2;
import com.gardafen.members.sdk.views.HtmlFieldView;
import com.gardafen.members.sdk.views.IconButtonFieldView;
import com.gardafen.members.sdk.views.IconLabelFieldView;
import com.gardafen.members.sdk.views.ImageFieldView;
import com.gardafen.members.sdk.views.MapFieldView;
import com.gardafen.members.sdk.views.MultiResponseFieldView;
import com.gardafen.members.sdk.views.OptionFieldView;
import com.gardafen.members.sdk.views.OptionListFieldView;
import com.gardafen.members.sdk.views.OptionSeekBar;
import com.gardafen.members.sdk.views.PeopleBannerView;
import com.gardafen.members.sdk.views.PhotoTakerFieldView;
import com.gardafen.members.sdk.views.PhotosFieldView;
import com.gardafen.members.sdk.views.ScreenBackgroundImageView;
import com.gardafen.members.sdk.views.ScreenScrollView;
import com.gardafen.members.sdk.views.SegmentControlField;
import com.gardafen.members.sdk.views.SliderField;
import com.gardafen.members.sdk.views.SpacerView;
import com.gardafen.members.sdk.views.StatusItemView;
import com.gardafen.members.sdk.views.SuggestionChipsView;
import com.gardafen.members.sdk.views.SwitchFieldView;
import com.gardafen.members.sdk.views.TabbedFieldLayout;
import com.gardafen.members.sdk.views.TextAreaFieldView;
import com.gardafen.members.sdk.views.YesNoFieldView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Base of every screen controller: binds a server-sent {@link Screen} to the inflated screen
 * layout, builds one view per field from the field's type, collects the field values into the
 * request params and runs the fields' actions. NavigationController stacks these controllers and
 * reads the nav-bar layout values below while it animates between them.
 */
public class ScreenController implements com.gardafen.members.sdk.utils.LocationUtils.Listener {

    /** Called once a response has been processed. */
    public interface CompletionCallback {
        void onComplete();
    }

    public Screen screen;
    public MainActivity activity;
    public MainActivity context;
    /** The navigation controller this screen is attached to. */
    public NavigationController navigationController;
    /** A navigation controller nested inside this screen (modal flows), else null. */
    public NavigationController childNavigation;
    public ScreenController actionHandler;
    public ScreenResponse screenResponse;
    public RequestParams requestParams = new RequestParams();
    /** The hidden fields of the response that opened this screen, sent on by the screens it pushes. */
    public JSONObject clearChildFields;
    public HashMap<String, View> fieldViews = new HashMap<>();
    public List<ScreenController> childScreens = new ArrayList<>();

    public View rootView;
    public ScreenScrollView scrollView;
    public DrawableLinearLayout contentLayout;
    public LinearLayout footerLayout;
    public ScreenBackgroundImageView backgroundImageView;
    public int backgroundImageRes;
    public PullRefreshLayout refreshLayout;
    /** Spinner shown while a list screen builds its rows. */
    public View progressView;
    /** The view that carries the screen's background colour. */
    public View onNetworkOffline;
    /** The screen's header label, when a screen picks one of its fields for it. */
    public TextView headerView;
    /** The nav-bar title label showing this screen's title. */
    public TextView titleLabel;
    /** Set when the last setup put the screen's own title in titleLabel; onStart keeps it once. */
    private boolean ownTitle;
    /** The row values a list screen sends for its selected row. */
    public HashMap<String, Object> selectedItems = new HashMap<>();
    /** Values a screen hands on to the screens it opens. */
    public HashMap<String, Object> extraParams = new HashMap<>();
    /** Arguments one screen hands to the screen it pushes. */
    public Object screenArgs;
    /** The scrolling form view that takes focus when this screen is on top. */
    public ScreenScrollView onFormFieldChanged;
    public FormField focusNextField;
    /** The width of the screen's root view, kept up to date on layout. */
    public int screenWidth;
    private String photoFieldName;
    /** The network action whose response is awaited; its postNavigation runs after the response. */
    public FieldAction sentAction;
    /** Set by setRefreshNeeded: the screen reloads when it shows again. */
    public boolean refreshNeeded;
    /** The content's hit rectangle, taken before a push animation. */
    public android.graphics.Rect hitRect = new android.graphics.Rect();

    // Nav-bar layout values set by NavigationController.applyProgressLayout for this screen and
    // blended between two screens during a transition.
    /** Back button X offset. */
    public float setHiddenFieldValues;
    /** Close button X offset. */
    public float scheduleAutoRefresh;
    /** Menu button and logo X offset. */
    public float addFieldView;
    /** Content weight beside the progress bar. */
    public float applyFieldPadding;
    /** Nav-bar left margin. */
    public int addRequestParams;
    /** Nav-bar right margin. */
    public int focusTitleForAccessibility;
    /** Share of the row the nav bar fills. */
    public float pageFraction = 1.0f;
    /** Nav-bar button colour. */
    public int statusCode;
    /** Current top margin of a screen sliding in under the bar. */
    public float dimAlpha;
    public int backgroundColorValue;

    /** Top padding (dp, like EdgeInsets) given to a screen's first field when it has none. */
    public static float defaultMargin = 15f;

    public ScreenController() {
    }

    // ---------------------------------------------------------------------------------------
    // Attaching and building

    /** Binds the controller to its navigation controller and to the inflated screen layout. */
    public void attachToNavigation(NavigationController navigation, View root) {
        navigationController = navigation;
        if (navigation != null && navigation.activity instanceof MainActivity) {
            activity = (MainActivity) navigation.activity;
        } else if (activity == null) {
            activity = MainActivity.instance;
        }
        context = activity;
        rootView = root;
        root.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> screenWidth = v.getWidth());
        titleLabel = navigation != null ? navigation.titleView : null;
        onNetworkOffline = root;
        scrollView = (ScreenScrollView) root.findViewById(ViewIds.screenScrollView);
        onFormFieldChanged = scrollView;
        contentLayout = (DrawableLinearLayout) root.findViewById(ViewIds.contentLayout);
        footerLayout = (LinearLayout) root.findViewById(ViewIds.screenFooter);
        backgroundImageView = (ScreenBackgroundImageView) root.findViewById(ViewIds.screenBackgroundImage);
        refreshLayout = (PullRefreshLayout) root.findViewById(ViewIds.screenRefreshLayout);
        progressView = root.findViewById(ViewIds.screenProgress);
    }

    /**
     * Entry point: shows the screen. The steps are separate hooks so a subclass can change the
     * fields before the views are built (override and call super last) or use the views after.
     */
    public void setupScreen(Screen s) {
        CharSequence shownTitle = titleLabel != null ? titleLabel.getText() : null;
        bindScreen(s);
        // a screen of the stack (in its container; not a top card's child or the menu) gets its
        // header values: bar colour, buttons, progress
        if (screen != null && rootView != null && navigationController != null
                && rootView.getParent() == navigationController.getRootView().findViewById(ViewIds.screenContainer)) {
            navigationController.applyProgressLayout(this);
        }
        // getText() is the text object setText last took: another one means the screen's own setup
        // set the title (a list's empty-list title), which onStart then keeps
        ownTitle = titleLabel != null && titleLabel.getText() != shownTitle;
    }

    public void bindScreen(Screen s) {
        prepareScreen(s);
    }

    public void prepareScreen(Screen s) {
        onBind(s);
    }

    public void onBind(Screen s) {
        configure(s);
    }

    public void configure(Screen s) {
        onFormAttached(s);
    }

    public void onFormAttached(Screen s) {
        onScreenLoaded(s);
    }

    public void onScreenLoaded(Screen s) {
        onScreenData(s);
    }

    public void onScreenData(Screen s) {
        fillFields(s);
    }

    /** Builds the views of the body and footer fields. */
    public void fillFields(Screen s) {
        screen = s;
        if (s == null) {
            return;
        }
        backgroundColorValue = s.backgroundColor == null || s.backgroundColor.isEmpty()
                ? android.graphics.Color.WHITE
                : com.gardafen.members.sdk.utils.ColorUtils.getColorByName(activity, s.backgroundColor);
        backgroundImageRes = s.backgroundImage == null || s.backgroundImage.isEmpty()
                ? 0 : AppUtils.getDrawableIdByName(activity, s.backgroundImage);
        if (backgroundImageView != null && backgroundImageRes != 0) {
            backgroundImageView.setImageResource(backgroundImageRes);
        }
        if (bindsOwnFields()) {
            buildFields(s);
        }
        bindFields(s);
        bindConditionals(s);
        onFieldsLoaded(s.fields);
        onScreenBound(s);
    }

    /** Builds the views of the fields (a subclass may change the fields first, or bind them again). */
    public void bindFields(Screen s) {
        buildFields(s);
    }

    /**
     * Whether the screen's class overrides bindFields: fillFields then builds the views before it
     * runs, as an override may only look them up.
     */
    private boolean bindsOwnFields() {
        try {
            return getClass().getMethod("bindFields", Screen.class).getDeclaringClass() != ScreenController.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** Builds the views of the fields, in place of those built before. */
    private void buildFields(Screen s) {
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        }
        if (footerLayout != null) {
            footerLayout.removeAllViews();
        }
        fieldViews.clear();
        if (contentLayout != null) {
            for (FormField field : s.fields) {
                if (!field.params.contains("TDFieldOptionIgnore")) {
                    addField(contentLayout, -1, field);
                    restoreSelection(field);
                }
            }
        }
        if (footerLayout != null) {
            for (FormField field : s.footerFields) {
                if (!field.params.contains("TDFieldOptionIgnore")) {
                    addField(footerLayout, -1, field);
                }
            }
        }
    }

    /**
     * Shows the fields of each conditional whose field holds the conditional's value, right after
     * that field, and removes the fields of the others.
     */
    public void bindConditionals(Screen s) {
        for (FieldCondition condition : s.conditionals) {
            View source = fieldViews.get(condition.fieldName);
            Object value = source instanceof com.gardafen.members.sdk.utils.FormFieldView
                    ? ((com.gardafen.members.sdk.utils.FormFieldView) source).getFieldValue() : null;
            boolean show = value != null && value.toString().equals(condition.value);
            int index = source != null && source.getParent() == contentLayout ? contentLayout.indexOfChild(source) + 1 : -1;
            for (FormField field : condition.fields) {
                if (show && field.view == null) {
                    addField(contentLayout, index < 0 ? -1 : index++, field);
                } else if (!show && field.view != null) {
                    if (field.view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) field.view.getParent()).removeView(field.view);
                    }
                    fieldViews.remove(field.name);
                    field.view = null;
                }
            }
        }
    }

    /** Sets (or adds) hidden fields, which every request of the screen sends. */
    public void setHiddenFieldValues(HashMap<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            FormField hidden = FormField.getFieldByName(screen.hiddenFields, entry.getKey());
            if (hidden == null) {
                hidden = new FormField();
                hidden.name = entry.getKey();
                screen.hiddenFields.add(hidden);
            }
            hidden.text = entry.getValue();
        }
    }

    /** The named field stops being the last of its group of rows. */
    public void markLast(String name) {
        View view = fieldViews.get(name);
        if (view instanceof com.gardafen.members.sdk.utils.FormFieldView) {
            FormField field = ((com.gardafen.members.sdk.utils.FormFieldView) view).getField();
            if (field != null) {
                field.params.remove("TDFieldOptionIsLast");
            }
        }
        if (view != null) {
            view.requestLayout();
        }
    }

    /** Called once the fields' views exist. */
    public void onFieldsLoaded(List<FormField> fields) {
    }

    /** Called once the fields' views exist. */
    public void onScreenBound(Screen s) {
    }

    /**
     * Builds the view for a field from its type and adds it to the parent at the index (null or
     * -1 appends). The screen's fields marked TDFieldOptionIgnore get no view (bindFields); a
     * screen that adds one itself (a list's empty-list message) shows and hides it.
     */
    public View addField(ViewGroup parent, Integer index, FormField field) {
        if (field == null) {
            return null;
        }
        View view = createFieldView(field);
        if (view == null) {
            return null;
        }
        field.view = view;
        if (field.clickActionListener == null && field.action != null) {
            field.setOnActionListener(new FieldConsumer() {
                @Override
                public void bind(FormField clicked) {
                    handleAction(clicked.action, clicked);
                }
            });
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        if (index == null || index < 0 || index > parent.getChildCount()) {
            parent.addView(view);
        } else {
            parent.addView(view, index);
        }
        if (field.name != null && !field.name.isEmpty()) {
            fieldViews.put(field.name, view);
        }
        return view;
    }

    /** The field-type to view factory. Unknown types show as a plain text field. */
    public View createFieldView(FormField field) {
        String type = field.type == null ? "" : field.type;
        switch (type) {
            case "formTextField":
                return new FormFieldView(activity, this, field);
            case "formTextArea":
                return new TextAreaFieldView(activity, field);
            case "formTextLabel":
                return new FieldTextView(activity, field, this);
            case "formDateTimePicker":
                return new DateTimeFieldView(activity, this, field);
            case "formButton":
                return new FormButtonView(activity, field);
            case "callToAction":
                return new CallToActionView(activity, field);
            case "iconButton":
                return new IconButtonFieldView(activity, field);
            case "iconLabel":
                return new IconLabelFieldView(activity, field);
            case "iconTitle":
                return new FormFieldView2(activity, field);
            case "settingsButton":
                return new CallToActionView(activity, field);
            case "cellWithIcon":
                return new FieldRowView(activity, field);
            case "cellWithDetail":
                return new FieldRowLayout(activity, field, this);
            case "cellWithSwitch":
                return new SwitchFieldView(activity, field);
            case "cellWithCheckbox":
                return new OptionFieldView(activity, field);
            case "cellWithYesNo":
                return new YesNoFieldView(activity, field);
            case "multiResponse":
                return new MultiResponseFieldView(activity, field);
            case "checkboxGroup":
                return new CheckboxGroupView(activity, this, field);
            case "optionList":
                return new OptionListFieldView(activity, field, this);
            case "optionPager":
                return new ChoiceFieldView(activity, field);
            case "optionSlider":
                return new OptionSeekBar(activity, field);
            case "slider":
                return new SliderField(activity, field);
            case "segmentControl":
                return new SegmentControlField(activity, field);
            case "spacer":
                return new SpacerView(activity, field);
            case "html":
                return new HtmlFieldView(activity, field);
            case "map":
                return new MapFieldView(activity, field);
            case "webImage":
                return new ImageFieldView(activity, field);
            case "photos":
                return new PhotosFieldView(activity, field, this);
            case "photoTaker":
                return new PhotoTakerFieldView(activity, this, field);
            case "statusItem":
                return new StatusItemView(activity, field);
            case "peopleBanner":
                return new PeopleBannerView(activity, field);
            case "suggestionChips":
                return new SuggestionChipsView(activity, field, this);
            case "chatBubble":
                return new ChatBubble(activity, field, this);
            case "tabs":
                return new TabbedFieldLayout(activity, field, this);
            case "cellWithSubtitle":
                // a row with yes/no options (treatments) is a yes/no cell
                if (!field.options.isEmpty()) {
                    return new YesNoFieldView(activity, field);
                }
                return new FieldView(activity, field);
            case "text":
            default:
                return new FieldView(activity, field);
        }
    }

    /** Moves the focus from a text field to the next text field of the screen, or closes the keyboard. */
    public void focusAdjacentField(FormFieldView current) {
        boolean passed = false;
        for (FormField field : screen.fields) {
            if (passed && field.view instanceof FormFieldView && ((FormFieldView) field.view).editText != null
                    && field.view.getVisibility() == View.VISIBLE) {
                ((FormFieldView) field.view).editText.requestFocus();
                return;
            }
            passed |= field.view == current;
        }
        AppUtils.dismissKeyboard(activity);
    }

    /** A photo-taker field asks for a picture: the camera's picture is handed back to the field. */
    public void requestPhoto(final PhotoTakerFieldView taker) {
        photoFieldName = taker.getField() != null ? taker.getField().name : null;
        activity.setActivityResultCallback((requestCode, resultCode, data) -> {
            if (requestCode == 45678 && resultCode == android.app.Activity.RESULT_OK && data != null && data.getExtras() != null) {
                taker.setScannedCardOnController(data.getExtras().get("data"));
            }
        });
        activity.launchingExternal = true;
        activity.awaitingResult = true;
        activity.startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), 45678);
    }

    /** A picture or scanned card from a photo-taker field, sent with the screen's requests. */
    public void onDataReceived(Object value) {
        if (photoFieldName != null) {
            requestParams.params.put(photoFieldName, value);
        }
    }

    /** Adds a new field's view right after another field's view. */
    public void insertFieldAfter(FormField toAdd, FormField after) {
        int listIndex = screen.fields.indexOf(after);
        screen.fields.add(listIndex < 0 ? screen.fields.size() : listIndex + 1, toAdd);
        int viewIndex = after != null && after.view != null ? contentLayout.indexOfChild(after.view) : -1;
        addField(contentLayout, viewIndex < 0 ? -1 : viewIndex + 1, toAdd);
    }

    /** Removes a field and its view from the screen. */
    public void removeFieldById(String name) {
        View view = fieldViews.remove(name);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FormField field = screen.fieldForFieldName(name);
        if (field != null) {
            screen.fields.remove(field);
            screen.footerFields.remove(field);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Accessors

    public Screen getScreen() {
        return screen;
    }

    public View getRootView() {
        return rootView;
    }

    public ScreenScrollView getScrollView() {
        return scrollView;
    }

    /** The nav-bar overlay strength for this screen; 0 hides the overlay. */
    public float getNavBarOverlayAlpha() {
        return screen != null && screen.params.contains("TDScreenOptionNavBarOverlay") ? 1f : 0f;
    }

    /** The views that slide during a push: the field rows of the body and footer. */
    public ArrayList<View> getAnimatedViews() {
        ArrayList<View> views = new ArrayList<>();
        if (contentLayout != null) {
            for (int i = 0; i < contentLayout.getChildCount(); i++) {
                views.add(contentLayout.getChildAt(i));
            }
        }
        if (footerLayout != null) {
            for (int i = 0; i < footerLayout.getChildCount(); i++) {
                views.add(footerLayout.getChildAt(i));
            }
        }
        return views;
    }

    public ArrayList<View> getIncomingViews() {
        return getAnimatedViews();
    }

    public ArrayList<View> getOutgoingViews() {
        return getAnimatedViews();
    }

    public boolean hasProgress() {
        return screen != null && screen.progress > 0;
    }

    public boolean isHomeScreen() {
        return screen != null && screen.params.contains("TDScreenOptionIsHome");
    }

    public boolean isNoBarScreen() {
        return screen != null && screen.params.contains("TDScreenOptionNoBar");
    }

    /** The member's time zone id from the screen data, else the device's. */
    public String getTimeZone() {
        if (screen != null && screen.data != null) {
            Object data = screen.data.get(Screen.SCREEN_DATA_KEY);
            if (data instanceof JSONObject) {
                String tz = ((JSONObject) data).optString("time_zone");
                if (!tz.isEmpty()) {
                    return tz;
                }
            }
        }
        return TimeZone.getDefault().getID();
    }

    // ---------------------------------------------------------------------------------------
    // Values and validation

    /** The current values of the fields that hold one, by field name. */
    public HashMap<String, Object> collectFieldValues() {
        HashMap<String, Object> values = new HashMap<>();
        for (Map.Entry<String, View> entry : fieldViews.entrySet()) {
            if (entry.getValue() instanceof com.gardafen.members.sdk.utils.FormFieldView) {
                Object value = ((com.gardafen.members.sdk.utils.FormFieldView) entry.getValue()).getFieldValue();
                if (value != null) {
                    values.put(entry.getKey(), value);
                }
            }
        }
        return values;
    }

    /** The params a request from this screen sends: the inherited ones plus the field values. */
    public RequestParams getRequestParams() {
        return buildRequestParams();
    }

    public RequestParams buildRequestParams() {
        return buildRequest();
    }

    public RequestParams buildRequest() {
        return collectValues();
    }

    public RequestParams collectValues() {
        return createRequestParams();
    }

    public RequestParams createRequestParams() {
        return getFormData();
    }

    public RequestParams getFormData() {
        return buildLoginRequest();
    }

    public RequestParams buildLoginRequest() {
        RequestParams params = requestParams != null ? requestParams.copy() : new RequestParams();
        if (screen != null && !screen.params.contains("TDScreenOptionDontSendParams")) {
            params.addParamsFromViewController(this);
        }
        populatePayload(params);
        return params;
    }

    /** Lets a screen add its own values to the params a request sends. */
    public void populatePayload(RequestParams params) {
        addRequestParams(params);
    }

    public void addRequestParams(RequestParams params) {
        attachRequestData(params);
    }

    public void attachRequestData(RequestParams params) {
    }

    /** The value kept for a field of a screen that saves its field values, or null. */
    public Object getStoredValue(String fieldName, String screenName) {
        HashMap stored = navigationController != null ? navigationController.savedFieldValues.get(screenName) : null;
        return stored != null ? stored.get(fieldName) : null;
    }

    /** Puts a kept value back into a field's view. */
    public void restoreSelection(FormField field) {
        Object value = screen != null ? getStoredValue(field.name, screen.name) : null;
        if (value != null && field.view instanceof com.gardafen.members.sdk.utils.FormFieldView) {
            ((com.gardafen.members.sdk.utils.FormFieldView) field.view).setFieldValue(value);
        }
    }

    /** The value selected in a field's view, as text. */
    public String getSelectedValue(FormField field) {
        if (!(field.view instanceof com.gardafen.members.sdk.utils.FormFieldView)) {
            return null;
        }
        Object value = ((com.gardafen.members.sdk.utils.FormFieldView) field.view).getFieldValue();
        return value != null ? value.toString() : null;
    }

    /**
     * Checks the fields' views; returns the first error message, or null when all are valid.
     * The sender is the field whose action asked for the check.
     */
    public String validateFields(FormField sender) {
        for (View view : fieldViews.values()) {
            if (view instanceof com.gardafen.members.sdk.utils.FormFieldView) {
                FormField field = ((com.gardafen.members.sdk.utils.FormFieldView) view).getField();
                if (field == null || field.isFooter() || field.params.contains("TDFieldOptionIgnore")) {
                    continue;
                }
                String error = validateField(field);
                if (error != null) {
                    return error;
                }
            }
        }
        return null;
    }

    public String validateField(FormField field) {
        return getValidationError(field);
    }

    /**
     * A required text field without a value gets "Please enter <title>"; one the server refused
     * (async validation) its message. Optional and bypassed fields pass.
     */
    public String getValidationError(FormField field) {
        if (!(field.view instanceof FormFieldView) || ((FormFieldView) field.view).isValid()) {
            return null;
        }
        Object value = ((FormFieldView) field.view).getFieldValue();
        if (((FormFieldView) field.view).asyncError != null) {
            return ((FormFieldView) field.view).asyncError;
        }
        if (value == null || value.toString().trim().isEmpty()) {
            String name = field.title != null && !field.title.isEmpty() ? field.title : field.placeholder;
            return SdkState.baseHelper.getLocalizedString("Please enter %s", name);
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // Actions

    /** Runs a field's action: network request, screen, modal screen, call or document. */
    public void handleAction(FieldAction action, FormField field) {
        if (action == null || action.type == null) {
            return;
        }
        if (action.needsValidation) {
            String error = validateFields(field);
            if (error != null) {
                activity.showErrorBanner(error);
                return;
            }
        }
        validateAction(action, field);
    }

    /** A screen may refuse an action here (show an error and not call super). */
    public void validateAction(FieldAction action, FormField field) {
        onActionSelected(action, field);
    }

    public void onActionSelected(FieldAction action, FormField field) {
        onFormAction(action, field);
    }

    public void onFormAction(FieldAction action, FormField field) {
        onSubmitAction(action, field);
    }

    public void onSubmitAction(FieldAction action, FormField field) {
        runAction(action, field);
    }

    /** Runs the action by type. */
    protected void runAction(FieldAction action, FormField field) {
        Logger.debug(this, " handleAction: " + action);
        if (action.trackingKey != null && !action.trackingKey.isEmpty() && SdkState.baseHelper != null) {
            SdkState.baseHelper.trackEvent("Action", action.trackingKey, screen != null ? screen.name : "");
        }
        switch (action.type) {
            case "url":
            case "alert_url":
                sentAction = action;
                new FieldActionRunnable(this, action, action.preNavigation.contains(FieldAction.TDActionNavShowHUD), field).run();
                break;
            case "screen":
            case "modal_screen":
                showScreen(action, action.type.equals("modal_screen"));
                break;
            case "call":
                new CallActionListener(this, action.value, action).bind(field);
                break;
            case "document":
                handleDocumentAction(action, field, null);
                break;
            case "selector":
                handleAction(action.value);
                break;
            case "gardafenAppStore":
                startActivityWithAction(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())), action);
                break;
            case "chatPollingStart":
                startChatPolling(action);
                break;
            case "chatPollingStop":
                stopChatPolling();
                break;
            case "chatAgentTyping":
                onChatAgentTyping(action);
                break;
            default:
                Logger.error(this, " unknown action type " + action.type);
                break;
        }
    }

    /**
     * A native action named by the server ("selector" actions): screens handle the names they
     * know and pass the rest on.
     */
    public void handleAction(String actionName) {
        onNamedAction(actionName);
    }

    public void onNamedAction(String actionName) {
        runNamedAction(actionName);
    }

    public void runNamedAction(String actionName) {
        onAction(actionName);
    }

    public void onAction(String actionName) {
        onCommand(actionName);
    }

    public void onCommand(String actionName) {
        onActionEvent(actionName);
    }

    public void onActionEvent(String actionName) {
        if (actionName.equals("logOutPressed")) {
            activity.confirmLogOut();
        } else {
            Logger.debug(this, " no handler for action " + actionName);
        }
    }

    /** An action from a notification: its params join the request params first. */
    public void handleNotificationAction(FieldAction action, HashMap<String, Object> params) {
        if (params != null) {
            requestParams.params.putAll(params);
        }
        handleAction(action, null);
    }

    /** Runs an action, either now or after the current transition. */
    public void performAction(FieldAction action, FormField field, boolean deferred) {
        if (deferred && activity != null) {
            activity.getMainHandler().post(() -> handleAction(action, field));
        } else {
            handleAction(action, field);
        }
    }

    /** The controller that receives the response of an action's request. */
    public ScreenController dimAlpha(FieldAction action) {
        return this;
    }

    /** Shows the screen an action names, pushed or as a modal. */
    protected void showScreen(FieldAction action, boolean modal) {
        ScreenController next = Screen.loadScreenByIdentifier(activity, action.value, getRequestParams(), screenResponse, action.data);
        if (next == null) {
            next = Screen.loadScreenByName(activity, action.value);
        }
        if (next == null) {
            Logger.error(this, " no screen for action value " + action.value);
            return;
        }
        // the screen reports back to this one (an add form's values, a filter's choice)
        next.screen.modalDelegate = this;
        if (modal) {
            navigationController.showModalScreen(next, screenResponse);
        } else {
            navigationController.pushScreen(next, true);
        }
    }

    /** Downloads the document at the action's URL and opens it. */
    public void handleDocumentAction(final FieldAction action, FormField field, final Runnable onDone) {
        final HashMap<String, Object> params = getRequestParams().params;
        new AsyncTask<Void, Void, Pair<Boolean, ?>>() {
            @Override
            protected Pair<Boolean, ?> doInBackground(Void... voids) {
                return SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, action.value, params, true);
            }

            @Override
            protected void onPostExecute(Pair<Boolean, ?> result) {
                if (result.first && result.second instanceof com.gardafen.members.sdk.api.DocumentRequest) {
                    com.gardafen.members.sdk.api.DocumentRequest doc = (com.gardafen.members.sdk.api.DocumentRequest) result.second;
                    activity.launchingExternal = true;
                    AppUtils.openPdf(activity, doc.file, doc.mimeType, () -> {
                        activity.launchingExternal = false;
                        activity.showErrorBanner(SdkState.baseHelper.getLocalizedString("No application can open this item."));
                    });
                } else if (!result.first) {
                    onError((ApiError) result.second);
                }
                // a document row cleared it (ConsultDetailController.onRowClicked): touches and back work again
                SdkState.debugEnabled = true;
                if (onDone != null) {
                    onDone.run();
                }
            }
        }.execute();
    }

    /**
     * Opens a link: in-app links ("http://gardafen/action/call/&lt;number&gt;",
     * "http://gardafen/action/screen/&lt;identifier&gt;") run as actions, others open outside.
     */
    public void navigateToUrl(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        String prefix = "http://gardafen/action/";
        if (url.startsWith(prefix)) {
            String rest = url.substring(prefix.length());
            int slash = rest.indexOf('/');
            FieldAction action = new FieldAction();
            action.type = slash < 0 ? rest : rest.substring(0, slash);
            action.value = slash < 0 ? "" : rest.substring(slash + 1);
            if (action.type.equals("call") && action.value.isEmpty() && SdkState.baseHelper != null) {
                action.value = SdkState.baseHelper.getGardafenRegion();
            }
            handleAction(action, null);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivityWithAction(intent, null);
    }

    /** Starts an outside activity (dialler, viewer, browser) and marks the app as leaving. */
    public void startActivityWithAction(Intent intent, FieldAction action) {
        activity.launchingExternal = true;
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.launchingExternal = false;
            activity.showErrorBanner(SdkState.baseHelper.getLocalizedString("No application can open this item."));
        }
    }

    /** Whether the app may use the camera (and microphone, for video). */
    public boolean hasCameraPermissions() {
        return activity.checkSelfPermission(android.Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED
                && activity.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the card scanner; its result comes back with request code 67890. */
    public void runCardIO() {
        activity.launchingExternal = true;
        activity.startActivityForResult(new Intent().setClassName(activity, "io.card.payment.CardIOActivity"), 67890);
    }

    // ---------------------------------------------------------------------------------------
    // Responses

    /** A successful response to a request of this screen. */
    public void onResponse(ScreenResponse response) {
        onLoginResult(response);
    }

    public void onLoginResult(ScreenResponse response) {
        onRequestResult(response);
    }

    public void onScreenResponse(ScreenResponse response) {
        onResponse(response);
    }

    public void onRequestResult(ScreenResponse response) {
        onComplete(response);
    }

    public void onComplete(ScreenResponse response) {
        onSubmit(response);
    }

    public void onSubmit(ScreenResponse response) {
        onShow(response);
    }

    public void onShow(ScreenResponse response) {
        onNavigate(response);
    }

    public void onNavigate(ScreenResponse response) {
        onFetchSucceeded(response);
    }

    public void onFetchSucceeded(ScreenResponse response) {
        processResponse(response, null);
    }

    /**
     * Shows a response: its errors in the banner, else its screens (refreshing those on the stack
     * and pushing the first new one when it asks to show screens) and then its actions.
     */
    public void processResponse(ScreenResponse response, CompletionCallback callback) {
        if (response == null) {
            return;
        }
        if (response.hasErrors()) {
            sentAction = null;
            activity.showErrorBanner(response.errors.get(0).message);
            return;
        }
        if (response.hasAuthentication()) {
            // a sign-up's reply signs the member in, as a login's does
            com.gardafen.members.sdk.controllers.activation.LoginViewController.signIn(response);
        }
        if (response.hasHiddenFields()) {
            try {
                com.gardafen.members.sdk.BaseHelper.storedValues.putAll(com.gardafen.members.sdk.utils.JsonUtils.toMap(response.hiddenFields));
            } catch (org.json.JSONException e) {
                Logger.error(this, " hidden fields not kept: " + e);
            }
        }
        if (response.hasScreens() && response.shouldShowScreens()) {
            Screen first = response.screens.get(0);
            ScreenController next = createScreenController(first, response);
            navigationController.refreshScreens(response.screens, next, callback);
            boolean stacked = false;
            for (ScreenController stackedController : navigationController.screenStack) {
                stacked |= stackedController.screen != null && first.name.equals(stackedController.screen.name);
            }
            if (!stacked) {
                navigationController.pushScreen(next, true);
            }
        } else if (response.hasScreens()) {
            navigationController.refreshScreens(response.screens, null, callback);
        } else if (callback != null) {
            callback.onComplete();
        }
        FieldAction pending = sentAction;
        for (FieldAction action : response.actions) {
            handleAction(action, null);
        }
        FieldAction nested = sentAction == pending ? null : sentAction;
        sentAction = pending;
        applyPostNavigation(response);
        sentAction = nested;
    }

    /**
     * The navigation the sent action asks for once its response is shown: push the response's
     * first screen, or close the modal this screen is in.
     */
    public void applyPostNavigation(ScreenResponse response) {
        FieldAction action = sentAction;
        sentAction = null;
        if (action == null) {
            return;
        }
        if (action.postNavigation.contains(FieldAction.TDActionNavPushViewController) && response.hasScreens()
                && !response.shouldShowScreens()) {
            navigationController.pushScreen(createScreenController(response.screens.get(0), response), true);
        }
        NavigationController root = navigationController.getParentController();
        if (action.postNavigation.contains(FieldAction.TDActionNavCloseModalScreen) && root != null && root.hasModalScreen()) {
            root.hideModal(true);
        }
    }

    /** The controller of a screen the response brought, with the response as its own. */
    private ScreenController createScreenController(Screen first, ScreenResponse response) {
        ScreenController next = activity.createControllerByName(first.osController);
        next.screen = first;
        next.screenResponse = response;
        return next;
    }

    /** Ends the loading state of a request whose response carried errors. */
    public static void completeLoading(ScreenResponse response) {
        if (MainActivity.instance != null) {
            MainActivity.instance.dismissModal(false);
        }
    }

    /** Shows a login error. */
    public void logLoginError(ApiError error) {
        onFetchFailed(error);
    }

    /** A request could not start because the device is offline. */
    public void onNetworkOffline() {
        onNoConnection();
    }

    public void onNoConnection() {
        activity.showErrorBanner(SdkState.baseHelper.getLocalizedString("No internet connection"));
    }

    /** The bar colour of this screen. */
    public int getBarColor() {
        return com.gardafen.members.sdk.utils.ColorUtils.getColorByName(activity, screen.barColor);
    }

    /** A failed request of this screen. */
    public void onError(ApiError error) {
        onScreenError(error);
    }

    public void onScreenError(ApiError error) {
        onCancel(error);
    }

    public void onCancel(ApiError error) {
        onFetchFailed(error);
    }

    public void onFetchFailed(ApiError error) {
        if (error != null && activity != null) {
            activity.showErrorBanner(error.message);
        }
    }

    /** Posts the screen's params to a URL and hands the result to onResponse or onError. */
    public class RequestTask extends AsyncTask<String, Void, Pair<Boolean, ?>> {
        private final FormField field;

        public RequestTask(FormField field) {
            this.field = field;
        }

        @Override
        protected void onPreExecute() {
            if (field != null && field.view instanceof FormButtonView) {
                ((FormButtonView) field.view).onDismissed();
            }
        }

        @Override
        protected Pair<Boolean, ?> doInBackground(String... urls) {
            Pair<Boolean, ?> result = SdkState.gardafenApi.makeApiCall(GardafenAPI.HTTPMethod.POST, urls[0], requestParams.params, true);
            if (result.first && result.second instanceof JSONObject) {
                result = new Pair<Boolean, ScreenResponse>(true, new ScreenResponse(activity, (JSONObject) result.second));
            }
            return result;
        }

        @Override
        protected void onPostExecute(Pair<Boolean, ?> result) {
            if (field != null && field.view instanceof FormButtonView) {
                ((FormButtonView) field.view).onSelected();
            }
            if (result.first && result.second instanceof ScreenResponse) {
                onResponse((ScreenResponse) result.second);
            } else if (!result.first) {
                onError((ApiError) result.second);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Lifecycle hooks, run by NavigationController and MainActivity. Empty unless a screen
    // needs them.

    public void onStart() {
        // the screen's title first, before the hooks below, which may set their own
        if (titleLabel != null && screen != null && !ownTitle) {
            titleLabel.setText(screen.title);
        }
        ownTitle = false;
        recordScreenView();
        // two hooks: a list screen's onResume (RowListController) does not pass on to the other
        onResume();
        onResumeScreen();
        // rows built while another screen was on top go in now
        flushPendingFields();
        onShow();
    }

    /** The screen became the visible one. */
    public void onShow() {
        onShown();
    }

    public void onShown() {
        onAppear();
    }

    public void onAppear() {
    }

    /** Sends the screen view to analytics. */
    public void recordScreenView() {
        if (screen != null && SdkState.baseHelper != null) {
            SdkState.baseHelper.trackScreen(screen.name);
        }
    }

    public void onResume() {
        if (refreshNeeded) {
            refreshNeeded = false;
            reloadScreen();
        }
    }

    public void onResumeScreen() {
        onResume2();
    }

    public void onResume2() {
    }

    public void onPause() {
        onPauseScreen();
    }

    public void onPauseScreen() {
        onPause2();
    }

    public void onPause2() {
        onPauseCleanup();
    }

    public void onPauseCleanup() {
    }

    /** The screen stopped being the visible one. */
    public void onStop() {
        onHide();
    }

    public void onHide() {
        onHidden();
    }

    public void onHidden() {
        onLeave();
    }

    public void onLeave() {
        onHideCleanup();
    }

    public void onHideCleanup() {
        onScreenExit();
    }

    public void onScreenExit() {
    }

    /** Whether the screen may be left now. */
    public boolean canLeave() {
        return true;
    }

    // Location results, from LocationUtils.

    public void onLocationGranted() {
    }

    public void onLocationDenied() {
    }

    /** A location asked for with this screen as the listener. */
    @Override
    public void onLocation(android.location.Location location) {
        onLocationReceived(location);
    }

    public void onLocationReceived(android.location.Location location) {
        onLocationUpdated(location);
    }

    public void onLocationUpdated(android.location.Location location) {
        onLocationRequestDone();
    }

    public void onLocationRequestDone() {
    }

    /** The message shown while a location is being found; null for none. */
    public String getLocationMessage() {
        return null;
    }

    // Text field events, from views.FormFieldView.

    public void onFieldEdited(FormFieldView view, String text, int index) {
    }

    /** The IME action of a text field; true when handled. */
    public boolean onFieldEditorAction(FormFieldView view) {
        return false;
    }

    /** A text field lost its editing state. */
    public void onDeactivated() {
    }

    /** Re-applies fonts after a font size change. */
    public void refreshFonts() {
        refreshLayouts();
    }

    /** Keeps the last fields clear of the footer; the screen layouts need no extra padding. */
    public void updateFooterPadding() {
    }

    /** Adds fields that were queued while the screen was being built. */
    public void flushPendingFields() {
    }

    public void onDestroy() {
        onDestroyView();
    }

    public void onDestroyView() {
    }

    public void onLowMemory() {
    }

    public void onKeyboardShown() {
    }

    /** Push or pop progress (0..100) while this screen is the top one. */
    public void onScrolled(float progress) {
    }

    /** Progress past the end of a push while this screen is the top one. */
    public void onOverscrolled(float progress) {
    }

    /** The push that showed this screen has finished. */
    public void onScreenLoaded() {
    }

    /** The screen is on top again after a refresh. */
    public void onScreenPrepared() {
    }

    /** The screen was rebuilt at a new size. */
    public void onLayoutSizeChanged(int width, int height) {
        onLayoutChanged(width, height);
    }

    public void onLayoutChanged(int width, int height) {
        layoutKeypad(width, height);
    }

    /** Sizes a screen's own controls to the new width and height. */
    public void layoutKeypad(int width, int height) {
    }

    public void onKeyboardHidden() {
    }

    /** Shows the pull-to-refresh spinner while the screen reloads. */
    public void showProgress() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    /** Runs the screen's own action (a screen that moves on by itself). */
    public void triggerScreenAction() {
        if (screen != null && screen.action != null) {
            handleAction(screen.action, null);
        }
    }

    /**
     * Starts the chat poller with the action's settings (its poll action, intervals, notice); its
     * replies go to the chat screen on top.
     */
    public void startChatPolling(FieldAction action) {
        ScreenController top = navigationController.getTopScreen();
        com.gardafen.members.sdk.utils.ChatPollingService.controller = top instanceof com.gardafen.members.sdk.controllers.ChatController
                ? (com.gardafen.members.sdk.controllers.ChatController) top : null;
        activity.startService(new Intent(activity, com.gardafen.members.sdk.utils.ChatPollingService.class)
                .putExtra(com.gardafen.members.sdk.utils.ChatPollingService.chatPollingExtra, String.valueOf(action.data)));
    }

    /** Stops the chat poller of a chat screen. */
    public void stopChatPolling() {
        activity.stopService(new Intent(activity, com.gardafen.members.sdk.utils.ChatPollingService.class));
    }

    /** A chat agent started typing; chat screens show it. */
    protected void onChatAgentTyping(FieldAction action) {
    }

    /** Stops a running pull-to-refresh. */
    public void releaseRefresh() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /** Re-lays the views after a size or font change. */
    public void refreshLayouts() {
        refreshButtonSizes();
        if (rootView != null) {
            rootView.requestLayout();
        }
    }

    public void refreshButtonSizes() {
        placeFingerprintButton();
    }

    public void placeFingerprintButton() {
    }

    /** The incoming views carry their push progress windows (NavigationController); a screen may measure them. */
    public void measureMaxProgress() {
    }

    /** After measureMaxProgress: a screen may pick the views it draws between. */
    public void findEdgeViews() {
    }

    /** The user skipped an optional step: the screen moves on with its own action. */
    public void onSkip() {
        triggerScreenAction();
    }

    /** The screen is being dismissed; the callback runs once it is gone. */
    public void onDismissing(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    /** The user asked to close the screen. */
    public void onCloseRequested() {
        navigationController.closeFlow(true);
    }

    /** The user cancelled the screen's task. */
    public void onCancelled() {
        onCloseRequested();
    }

    /** Runs a task now (a modal that must finish before the screen below acts). */
    public void runInline(Runnable task) {
        task.run();
    }

    /** Runs a task after the current frame. */
    public void runDeferred(Runnable task) {
        activity.getMainHandler().post(task);
    }

    /** Fetches the logged-in screens again (pull to refresh); the result refreshes the stack. */
    public void reloadScreen() {
        reloadScreen(null);
    }

    /** Like reloadScreen(), for the named screen only (null: every screen of the reply). */
    public void reloadScreen(String screenName) {
        SdkState.preferencesHelper.fetchLoggedInScreens(response -> activity.getMainHandler().post(() -> {
            if (screenName != null) {
                response.screens.removeIf(s -> !screenName.equals(s.name));
            }
            onFetchSucceeded(response);
        }));
    }

    /** The screen reloads the next time it shows (a flow above it changed its data). */
    public void setRefreshNeeded(boolean needed) {
        refreshNeeded = needed;
    }
}

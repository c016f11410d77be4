/*
 * Collects the int ids and tag keys that the SDK passes to findViewById and View.setTag. Three
 * groups are fixed literals, which are compile-time constants that javac copies into every class
 * using them, so a changed value takes effect there only after those classes are recompiled. The
 * remaining fields copy entries of the app's generated R.id class, so they track the ids generated
 * from its layouts and id resources, and renaming or removing such a resource stops this class
 * from compiling. Two of those fields read the same R.id entry as another field, giving one view
 * two names.
 */
package com.gardafen.members.sdk;

public final class ViewIds {

    /**
     * First literal group; its values rise from one line to the next, and a view matches one of
     * these only if its id equals the number exactly.
     */
    public static final int id7f0a011b = 2131362075;
    public static final int id7f0a011c = 2131362076;
    public static final int id7f0a011d = 2131362077;
    public static final int id7f0a011e = 2131362078;
    public static final int id7f0a013a = 2131362106;
    public static final int id7f0a013b = 2131362107;
    public static final int id7f0a013c = 2131362108;
    public static final int id7f0a013d = 2131362109;
    public static final int id7f0a013e = 2131362110;
    public static final int id7f0a013f = 2131362111;
    public static final int id7f0a0140 = 2131362112;
    public static final int id7f0a0141 = 2131362113;
    public static final int id7f0a0142 = 2131362114;
    public static final int id7f0a0143 = 2131362115;
    public static final int id7f0a0144 = 2131362116;
    public static final int id7f0a0145 = 2131362117;
    public static final int id7f0a0150 = 2131362128;
    public static final int id7f0a0151 = 2131362129;
    public static final int id7f0a0155 = 2131362133;
    public static final int id7f0a0175 = 2131362165;
    public static final int id7f0a017b = 2131362171;
    public static final int id7f0a017c = 2131362172;
    public static final int id7f0a017d = 2131362173;
    public static final int id7f0a017e = 2131362174;
    public static final int id7f0a017f = 2131362175;
    public static final int id7f0a01a8 = 2131362216;

    /**
     * Second literal group, again ascending within itself; its values are lower than the first
     * group's, so the groups are not sorted against each other.
     */
    public static final int id7f0a0065 = 2131361893;
    public static final int id7f0a0066 = 2131361894;
    public static final int id7f0a0067 = 2131361895;
    public static final int id7f0a0068 = 2131361896;
    public static final int id7f0a0069 = 2131361897;
    public static final int id7f0a006a = 2131361898;
    public static final int id7f0a006b = 2131361899;
    public static final int id7f0a006c = 2131361900;
    public static final int id7f0a006d = 2131361901;
    public static final int id7f0a00b4 = 2131361972;
    public static final int id7f0a00b5 = 2131361973;
    public static final int id7f0a00b6 = 2131361974;
    public static final int id7f0a00b7 = 2131361975;
    public static final int id7f0a00b8 = 2131361976;
    public static final int id7f0a00b9 = 2131361977;
    public static final int id7f0a00ba = 2131361978;
    public static final int id7f0a00de = 2131362014;
    public static final int id7f0a00df = 2131362015;
    public static final int id7f0a00e0 = 2131362016;
    public static final int id7f0a00e2 = 2131362018;
    public static final int id7f0a0105 = 2131362053;
    public static final int id7f0a0106 = 2131362054;
    public static final int id7f0a0117 = 2131362071;
    public static final int id7f0a0118 = 2131362072;
    public static final int id7f0a0119 = 2131362073;
    public static final int id7f0a011a = 2131362074;

    /**
     * Third literal group; values rise through id7f0a04d3, then drop at id7f0a01a9 and rise again
     * to the end of the literals.
     */
    public static final int id7f0a036f = 2131362671;
    public static final int id7f0a0370 = 2131362672;
    public static final int id7f0a0371 = 2131362673;
    public static final int id7f0a0372 = 2131362674;
    public static final int id7f0a0373 = 2131362675;
    public static final int id7f0a0374 = 2131362676;
    public static final int id7f0a0375 = 2131362677;
    public static final int id7f0a0376 = 2131362678;
    public static final int id7f0a0377 = 2131362679;
    public static final int id7f0a0378 = 2131362680;
    public static final int id7f0a0379 = 2131362681;
    public static final int id7f0a037a = 2131362682;
    public static final int id7f0a03cd = 2131362765;
    public static final int id7f0a03ce = 2131362766;
    public static final int id7f0a03cf = 2131362767;
    public static final int id7f0a03d1 = 2131362769;
    public static final int id7f0a03d2 = 2131362770;
    public static final int id7f0a03d3 = 2131362771;
    public static final int id7f0a03d4 = 2131362772;
    public static final int id7f0a03d5 = 2131362773;
    public static final int id7f0a0449 = 2131362889;
    public static final int id7f0a044a = 2131362890;
    public static final int id7f0a0468 = 2131362920;
    public static final int id7f0a04c3 = 2131363011;
    public static final int id7f0a04d2 = 2131363026;
    public static final int id7f0a04d3 = 2131363027;
    /**
     * The value here is lower than the one before it, so the literals are not one sorted run; find
     * a constant by its name rather than by where it sits.
     */
    public static final int id7f0a01a9 = 2131362217;
    public static final int id7f0a01aa = 2131362218;
    public static final int id7f0a01ab = 2131362219;
    public static final int id7f0a01ad = 2131362221;
    public static final int id7f0a020e = 2131362318;
    public static final int id7f0a0213 = 2131362323;
    public static final int id7f0a0214 = 2131362324;
    public static final int id7f0a0230 = 2131362352;
    public static final int id7f0a0296 = 2131362454;
    public static final int id7f0a02a3 = 2131362467;
    public static final int id7f0a02a4 = 2131362468;
    public static final int id7f0a02c9 = 2131362505;
    public static final int id7f0a02ca = 2131362506;
    public static final int id7f0a02d3 = 2131362515;
    public static final int id7f0a02d5 = 2131362517;
    public static final int id7f0a02d6 = 2131362518;
    public static final int id7f0a02db = 2131362523;
    public static final int id7f0a02dc = 2131362524;
    public static final int id7f0a02dd = 2131362525;
    public static final int id7f0a02de = 2131362526;
    public static final int id7f0a02df = 2131362527;
    public static final int id7f0a02e1 = 2131362529;
    public static final int id7f0a02e2 = 2131362530;
    public static final int id7f0a02e5 = 2131362533;
    public static final int id7f0a036d = 2131362669;
    public static final int id7f0a036e = 2131362670;
    public static final int id7f0a04d4 = 2131363028;
    public static final int id7f0a04d5 = 2131363029;
    public static final int id7f0a04d6 = 2131363030;
    public static final int id7f0a04d9 = 2131363033;
    public static final int id7f0a04da = 2131363034;
    public static final int id7f0a04db = 2131363035;
    public static final int id7f0a04dc = 2131363036;
    public static final int id7f0a04dd = 2131363037;
    public static final int id7f0a04de = 2131363038;
    public static final int id7f0a04df = 2131363039;
    public static final int id7f0a04e0 = 2131363040;
    public static final int id7f0a04e1 = 2131363041;
    public static final int id7f0a04e2 = 2131363042;
    public static final int id7f0a04e3 = 2131363043;
    public static final int id7f0a04e4 = 2131363044;
    public static final int id7f0a04e5 = 2131363045;
    public static final int id7f0a04e6 = 2131363046;
    public static final int id7f0a04e7 = 2131363047;
    public static final int id7f0a04e8 = 2131363048;
    public static final int id7f0a04e9 = 2131363049;
    public static final int id7f0a04eb = 2131363051;
    public static final int id7f0a04ec = 2131363052;
    public static final int id7f0a04ed = 2131363053;
    public static final int id7f0a04ee = 2131363054;
    /**
     * Last of the literal ids; every field after it takes its value from the generated R.id class
     * instead.
     */
    public static final int id7f0a050f = 2131363087;

    // ids the code looks up and its View.setTag keys (res/values/ids_sdk*.xml, layouts)
    public static final int actionCellContainer = com.melvilia.mybenefitswork.R.id.actionCellContainer;
    /**
     * From here to the end the fields are sorted by name in character-code order, with each alias
     * placed by its own name, which makes a duplicated or absent entry easy to spot.
     */
    public static final int actionLink = com.melvilia.mybenefitswork.R.id.actionLink;
    public static final int add_response_button = com.melvilia.mybenefitswork.R.id.add_response_button;
    public static final int address = com.melvilia.mybenefitswork.R.id.address;
    public static final int agreementAccept = com.melvilia.mybenefitswork.R.id.agreementAccept;
    public static final int agreementContainer = com.melvilia.mybenefitswork.R.id.agreementContainer;
    public static final int agreementTitle = com.melvilia.mybenefitswork.R.id.agreementTitle;
    public static final int agreementWebView = com.melvilia.mybenefitswork.R.id.agreementWebView;
    public static final int arrow = com.melvilia.mybenefitswork.R.id.arrow;
    public static final int backButton = com.melvilia.mybenefitswork.R.id.backButton;
    /**
     * A key for View.setTag(int, Object); that call accepts only application resource ids as keys
     * and throws IllegalArgumentException for other ints, so every tag key has to be an R.id value
     * like this one.
     */
    public static final int boundsTag = com.melvilia.mybenefitswork.R.id.boundsTag;
    public static final int brandedBadge = com.melvilia.mybenefitswork.R.id.brandedBadge;
    public static final int buttonIcon = com.melvilia.mybenefitswork.R.id.buttonIcon;
    public static final int calendarPicker = com.melvilia.mybenefitswork.R.id.calendarPicker;
    public static final int carrotImage = com.melvilia.mybenefitswork.R.id.carrotImage;
    public static final int checkbox = com.melvilia.mybenefitswork.R.id.checkbox;
    public static final int childContainer = com.melvilia.mybenefitswork.R.id.childContainer;
    public static final int closeButton = com.melvilia.mybenefitswork.R.id.closeButton;
    public static final int contentLayout = com.melvilia.mybenefitswork.R.id.contentLayout;
    public static final int contentPane = com.melvilia.mybenefitswork.R.id.contentPane;
    public static final int contentView = com.melvilia.mybenefitswork.R.id.contentView;
    /**
     * dialogCancelButton reads this same R.id entry, so the two fields hold one value; pointing
     * one of them at another entry without the other would make the two names find different
     * views.
     */
    public static final int dialogButton = com.melvilia.mybenefitswork.R.id.dialogButton;
    public static final int dialogCancel = com.melvilia.mybenefitswork.R.id.dialogCancel;
    /** The option dialog's (sdk_dialog) cancel link, as MedicationAllergyScreen and PhotosFieldView name it. */
    public static final int dialogCancelButton = com.melvilia.mybenefitswork.R.id.dialogCancel;
    /**
     * Distinct from dialog_close further down: the two names are separate R.id entries with
     * separate values, so a view given one of them in a layout is not found through the other.
     */
    public static final int dialogCloseButton = com.melvilia.mybenefitswork.R.id.dialogCloseButton;
    public static final int dialogMessage = com.melvilia.mybenefitswork.R.id.dialogMessage;
    public static final int dialogOkButton = com.melvilia.mybenefitswork.R.id.dialogOkButton;
    /**
     * Equal to dialogRadioGroup, which reads the same R.id entry; the same care applies as for
     * dialogCancel and its alias.
     */
    public static final int dialogOptions = com.melvilia.mybenefitswork.R.id.dialogOptions;
    /** The option dialog's radio options, as MedicationAllergyScreen and PhotosFieldView name them. */
    public static final int dialogRadioGroup = com.melvilia.mybenefitswork.R.id.dialogOptions;
    public static final int dialogTitle = com.melvilia.mybenefitswork.R.id.dialogTitle;
    /**
     * Underscore-named entries beside dialogCloseButton, dialogMessage and dialogOptions; each is
     * its own R.id entry, so a lookup must use the exact name that the inflated layout assigns.
     */
    public static final int dialog_close = com.melvilia.mybenefitswork.R.id.dialog_close;
    public static final int dialog_message = com.melvilia.mybenefitswork.R.id.dialog_message;
    public static final int dialog_options = com.melvilia.mybenefitswork.R.id.dialog_options;
    public static final int distance = com.melvilia.mybenefitswork.R.id.distance;
    public static final int divider = com.melvilia.mybenefitswork.R.id.divider;
    /**
     * Tag key, like the other fields whose names end in Tag; a value stored under one key is read
     * back only through that same key, never through a similarly named view id.
     */
    public static final int dividerTag = com.melvilia.mybenefitswork.R.id.dividerTag;
    public static final int doneButton = com.melvilia.mybenefitswork.R.id.doneButton;
    public static final int errorText = com.melvilia.mybenefitswork.R.id.errorText;
    public static final int fieldContainer = com.melvilia.mybenefitswork.R.id.fieldContainer;
    /**
     * Another tag key; keeping it an R.id value is what lets View.setTag accept it.
     */
    public static final int fieldRowTag = com.melvilia.mybenefitswork.R.id.fieldRowTag;
    public static final int fieldSwitch = com.melvilia.mybenefitswork.R.id.fieldSwitch;
    public static final int filterHeader = com.melvilia.mybenefitswork.R.id.filterHeader;
    public static final int fingerprintCancel = com.melvilia.mybenefitswork.R.id.fingerprintCancel;
    public static final int fingerprintIcon = com.melvilia.mybenefitswork.R.id.fingerprintIcon;
    public static final int fingerprintSetupEnable = com.melvilia.mybenefitswork.R.id.fingerprintSetupEnable;
    public static final int fingerprintSetupSkip = com.melvilia.mybenefitswork.R.id.fingerprintSetupSkip;
    public static final int fingerprintStatus = com.melvilia.mybenefitswork.R.id.fingerprintStatus;
    public static final int forceUpdateContainer = com.melvilia.mybenefitswork.R.id.forceUpdateContainer;
    /**
     * Tag key; setTag and getTag calls on a view must pass this same field for the stored value to
     * be found.
     */
    public static final int fullLineTag = com.melvilia.mybenefitswork.R.id.fullLineTag;
    public static final int graySubtitle = com.melvilia.mybenefitswork.R.id.graySubtitle;
    public static final int headerBar = com.melvilia.mybenefitswork.R.id.headerBar;
    public static final int headerText = com.melvilia.mybenefitswork.R.id.headerText;
    public static final int iconImage = com.melvilia.mybenefitswork.R.id.iconImage;
    public static final int imageContainer = com.melvilia.mybenefitswork.R.id.imageContainer;
    /**
     * Ten keypad ids follow; sorting by name puts keypadButton10 between keypadButton1 and
     * keypadButton2, so their declaration order is not the order of their digits.
     */
    public static final int keypadButton1 = com.melvilia.mybenefitswork.R.id.keypadButton1;
    public static final int keypadButton10 = com.melvilia.mybenefitswork.R.id.keypadButton10;
    public static final int keypadButton2 = com.melvilia.mybenefitswork.R.id.keypadButton2;
    public static final int keypadButton3 = com.melvilia.mybenefitswork.R.id.keypadButton3;
    public static final int keypadButton4 = com.melvilia.mybenefitswork.R.id.keypadButton4;
    public static final int keypadButton5 = com.melvilia.mybenefitswork.R.id.keypadButton5;
    public static final int keypadButton6 = com.melvilia.mybenefitswork.R.id.keypadButton6;
    public static final int keypadButton7 = com.melvilia.mybenefitswork.R.id.keypadButton7;
    public static final int keypadButton8 = com.melvilia.mybenefitswork.R.id.keypadButton8;
    public static final int keypadButton9 = com.melvilia.mybenefitswork.R.id.keypadButton9;
    /**
     * Mixes underscore spelling with the camelCase names around it; R.id keeps the spelling, so a
     * lookup must use it exactly.
     */
    public static final int last_response_field = com.melvilia.mybenefitswork.R.id.last_response_field;
    public static final int locationSubtitle = com.melvilia.mybenefitswork.R.id.locationSubtitle;
    public static final int logo = com.melvilia.mybenefitswork.R.id.logo;
    public static final int logoOverlay = com.melvilia.mybenefitswork.R.id.logoOverlay;
    public static final int menuBackground = com.melvilia.mybenefitswork.R.id.menuBackground;
    public static final int menuButton = com.melvilia.mybenefitswork.R.id.menuButton;
    public static final int menuContainer = com.melvilia.mybenefitswork.R.id.menuContainer;
    public static final int menuHeader = com.melvilia.mybenefitswork.R.id.menuHeader;
    public static final int messageCount = com.melvilia.mybenefitswork.R.id.messageCount;
    public static final int messageHeader = com.melvilia.mybenefitswork.R.id.messageHeader;
    public static final int messagesButton = com.melvilia.mybenefitswork.R.id.messagesButton;
    public static final int modalBackdrop = com.melvilia.mybenefitswork.R.id.modalBackdrop;
    public static final int modalButtons = com.melvilia.mybenefitswork.R.id.modalButtons;
    public static final int modalContainer = com.melvilia.mybenefitswork.R.id.modalContainer;
    public static final int modalContent = com.melvilia.mybenefitswork.R.id.modalContent;
    public static final int modalFooter = com.melvilia.mybenefitswork.R.id.modalFooter;
    public static final int modalHeaderText = com.melvilia.mybenefitswork.R.id.modalHeaderText;
    public static final int modalLoading = com.melvilia.mybenefitswork.R.id.modalLoading;
    public static final int modalMessage = com.melvilia.mybenefitswork.R.id.modalMessage;
    public static final int modalOverlay = com.melvilia.mybenefitswork.R.id.modalOverlay;
    public static final int modalSpinner = com.melvilia.mybenefitswork.R.id.modalSpinner;
    public static final int modalSubheaderText = com.melvilia.mybenefitswork.R.id.modalSubheaderText;
    public static final int modalTitle = com.melvilia.mybenefitswork.R.id.modalTitle;
    public static final int modalTitleBar = com.melvilia.mybenefitswork.R.id.modalTitleBar;
    public static final int modalTitleDivider = com.melvilia.mybenefitswork.R.id.modalTitleDivider;
    public static final int modalWebView = com.melvilia.mybenefitswork.R.id.modalWebView;
    public static final int nameLabel = com.melvilia.mybenefitswork.R.id.nameLabel;
    public static final int navBar = com.melvilia.mybenefitswork.R.id.navBar;
    public static final int navBarContainer = com.melvilia.mybenefitswork.R.id.navBarContainer;
    public static final int navBarDivider = com.melvilia.mybenefitswork.R.id.navBarDivider;
    public static final int navBarOverlay = com.melvilia.mybenefitswork.R.id.navBarOverlay;
    public static final int navigationContent = com.melvilia.mybenefitswork.R.id.navigationContent;
    public static final int navigationHost = com.melvilia.mybenefitswork.R.id.navigationHost;
    public static final int nextMonthButton = com.melvilia.mybenefitswork.R.id.nextMonthButton;
    public static final int optionLabel = com.melvilia.mybenefitswork.R.id.optionLabel;
    public static final int overlayImage = com.melvilia.mybenefitswork.R.id.overlayImage;
    public static final int overlayLayout = com.melvilia.mybenefitswork.R.id.overlayLayout;
    public static final int overlayView = com.melvilia.mybenefitswork.R.id.overlayView;
    public static final int pageSubtext = com.melvilia.mybenefitswork.R.id.pageSubtext;
    public static final int pageText = com.melvilia.mybenefitswork.R.id.pageText;
    public static final int pinContainer = com.melvilia.mybenefitswork.R.id.pinContainer;
    public static final int pinDeleteButton = com.melvilia.mybenefitswork.R.id.pinDeleteButton;
    public static final int pinFingerprintButton = com.melvilia.mybenefitswork.R.id.pinFingerprintButton;
    public static final int pinFingerprintPlaceholder = com.melvilia.mybenefitswork.R.id.pinFingerprintPlaceholder;
    public static final int pinKeypad = com.melvilia.mybenefitswork.R.id.pinKeypad;
    public static final int prescribeIcon = com.melvilia.mybenefitswork.R.id.prescribeIcon;
    public static final int previousMonthButton = com.melvilia.mybenefitswork.R.id.previousMonthButton;
    /**
     * Tag key, kept apart from the view ids so that stored tags and found views never share an id
     * by accident.
     */
    public static final int printTag = com.melvilia.mybenefitswork.R.id.printTag;
    public static final int profileImage = com.melvilia.mybenefitswork.R.id.profileImage;
    public static final int progressSpinner = com.melvilia.mybenefitswork.R.id.progressSpinner;
    public static final int relationship_field = com.melvilia.mybenefitswork.R.id.relationship_field;
    public static final int relativeFieldContainer = com.melvilia.mybenefitswork.R.id.relativeFieldContainer;
    public static final int remove_button = com.melvilia.mybenefitswork.R.id.remove_button;
    public static final int remove_button_container = com.melvilia.mybenefitswork.R.id.remove_button_container;
    public static final int rightLabel = com.melvilia.mybenefitswork.R.id.rightLabel;
    public static final int rootContainer = com.melvilia.mybenefitswork.R.id.rootContainer;
    public static final int rowAccessory = com.melvilia.mybenefitswork.R.id.rowAccessory;
    /**
     * rowDataTag and row_data below are separate R.id entries with different values, so data
     * tagged under one is not found under the other.
     */
    public static final int rowDataTag = com.melvilia.mybenefitswork.R.id.rowDataTag;
    public static final int rowProgress = com.melvilia.mybenefitswork.R.id.rowProgress;
    public static final int row_data = com.melvilia.mybenefitswork.R.id.row_data;
    public static final int scanCardContainer = com.melvilia.mybenefitswork.R.id.scanCardContainer;
    public static final int screenBackgroundImage = com.melvilia.mybenefitswork.R.id.screenBackgroundImage;
    public static final int screenContainer = com.melvilia.mybenefitswork.R.id.screenContainer;
    public static final int screenFooter = com.melvilia.mybenefitswork.R.id.screenFooter;
    public static final int screenProgress = com.melvilia.mybenefitswork.R.id.screenProgress;
    public static final int screenRefreshLayout = com.melvilia.mybenefitswork.R.id.screenRefreshLayout;
    public static final int screenScrollView = com.melvilia.mybenefitswork.R.id.screenScrollView;
    public static final int scrim = com.melvilia.mybenefitswork.R.id.scrim;
    public static final int secondImage = com.melvilia.mybenefitswork.R.id.secondImage;
    public static final int secondImageContainer = com.melvilia.mybenefitswork.R.id.secondImageContainer;
    public static final int secondaryIcon = com.melvilia.mybenefitswork.R.id.secondaryIcon;
    public static final int senderLabel = com.melvilia.mybenefitswork.R.id.senderLabel;
    /**
     * Tag key; as with every setTag key here, it is an R.id value so the call does not throw.
     */
    public static final int separatorTag = com.melvilia.mybenefitswork.R.id.separatorTag;
    /**
     * Tag key; a getTag with this field returns only what a setTag with this same field stored on
     * that view, or null if none was stored.
     */
    public static final int showMoreTag = com.melvilia.mybenefitswork.R.id.showMoreTag;
    public static final int storeName = com.melvilia.mybenefitswork.R.id.storeName;
    public static final int subLabel = com.melvilia.mybenefitswork.R.id.subLabel;
    public static final int subLabelLower = com.melvilia.mybenefitswork.R.id.subLabelLower;
    public static final int subLabelText = com.melvilia.mybenefitswork.R.id.subLabelText;
    /**
     * Separate key from rowDataTag; a tag stored under one of them cannot be read back through the
     * other.
     */
    public static final int tableRowDataTag = com.melvilia.mybenefitswork.R.id.tableRowDataTag;
    public static final int tagLabel = com.melvilia.mybenefitswork.R.id.tagLabel;
    public static final int threadSubLabel = com.melvilia.mybenefitswork.R.id.threadSubLabel;
    public static final int threadTitle = com.melvilia.mybenefitswork.R.id.threadTitle;
    public static final int thumbnailImage = com.melvilia.mybenefitswork.R.id.thumbnailImage;
    public static final int timePicker = com.melvilia.mybenefitswork.R.id.timePicker;
    public static final int title = com.melvilia.mybenefitswork.R.id.title;
    public static final int titleLabel = com.melvilia.mybenefitswork.R.id.titleLabel;
    public static final int touchArea = com.melvilia.mybenefitswork.R.id.touchArea;
    public static final int unreadLabel = com.melvilia.mybenefitswork.R.id.unreadLabel;
    public static final int videoContainer = com.melvilia.mybenefitswork.R.id.videoContainer;
    public static final int videoIcon = com.melvilia.mybenefitswork.R.id.videoIcon;
    /**
     * Last entry of the sorted run; a new field keeps the order only if it is placed by character
     * code, where capitals sort before underscores and underscores before lowercase letters.
     */
    public static final int webModalBackButton = com.melvilia.mybenefitswork.R.id.webModalBackButton;
}

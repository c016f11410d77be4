/*
 * Re-exports the app module's generated drawable resource ids under the SDK package, so SDK code
 * names DrawableRes.x rather than the app's own R class. Each field is read once from R.drawable
 * when the class initializes and holds only an int id. The drawable itself is resolved through a
 * Context by whoever uses the id.
 */
package com.gardafen.members.sdk;


/**
 * Drawable resources of the SDK (plain placeholder shapes).
 */
public final class DrawableRes {

    /**
     * No instances: the class only holds ids, and being final with a private constructor it can
     * neither be subclassed nor created from outside.
     */
    private DrawableRes() {
    }

    /**
     * Each field copies the id of the R.drawable entry with exactly the same name, so renaming or
     * deleting that resource makes the matching line fail to compile until both sides change
     * together.
     */
    public static final int LOCATION = com.melvilia.mybenefitswork.R.drawable.LOCATION;
    public static final int U = com.melvilia.mybenefitswork.R.drawable.U;
    public static final int activateIcon = com.melvilia.mybenefitswork.R.drawable.activateIcon;
    public static final int addPhoto = com.melvilia.mybenefitswork.R.drawable.addPhoto;
    public static final int arrowDown = com.melvilia.mybenefitswork.R.drawable.arrowDown;
    public static final int arrowIcon = com.melvilia.mybenefitswork.R.drawable.arrowIcon;
    public static final int backDrawable = com.melvilia.mybenefitswork.R.drawable.backDrawable;
    public static final int calendarSelectedDay = com.melvilia.mybenefitswork.R.drawable.calendarSelectedDay;
    public static final int callIcon = com.melvilia.mybenefitswork.R.drawable.callIcon;
    public static final int caret = com.melvilia.mybenefitswork.R.drawable.caret;
    public static final int checkmark = com.melvilia.mybenefitswork.R.drawable.checkmark;
    public static final int closeDrawable = com.melvilia.mybenefitswork.R.drawable.closeDrawable;
    /**
     * The three cursor ids and the three switchThumb ids further down share the same colour
     * suffixes, Green, LightBlue and Purple, each a separate resource with its own id.
     */
    public static final int cursorGreen = com.melvilia.mybenefitswork.R.drawable.cursorGreen;
    public static final int cursorLightBlue = com.melvilia.mybenefitswork.R.drawable.cursorLightBlue;
    public static final int cursorPurple = com.melvilia.mybenefitswork.R.drawable.cursorPurple;
    public static final int errorIconRes = com.melvilia.mybenefitswork.R.drawable.errorIconRes;
    public static final int faxIcon = com.melvilia.mybenefitswork.R.drawable.faxIcon;
    /**
     * The plain, error and success fingerprint ids are three distinct resources, not one drawable
     * with states.
     */
    public static final int fingerprintErrorIcon = com.melvilia.mybenefitswork.R.drawable.fingerprintErrorIcon;
    public static final int fingerprintIcon = com.melvilia.mybenefitswork.R.drawable.fingerprintIcon;
    public static final int fingerprintSuccessIcon = com.melvilia.mybenefitswork.R.drawable.fingerprintSuccessIcon;
    public static final int hangUp = com.melvilia.mybenefitswork.R.drawable.hangUp;
    public static final int help = com.melvilia.mybenefitswork.R.drawable.help;
    /**
     * Large and small variants of the delete and fingerprint icons are separate entries, each
     * resolved on its own.
     */
    public static final int icDeleteLarge = com.melvilia.mybenefitswork.R.drawable.icDeleteLarge;
    public static final int icDeleteSmall = com.melvilia.mybenefitswork.R.drawable.icDeleteSmall;
    public static final int icFingerprintLarge = com.melvilia.mybenefitswork.R.drawable.icFingerprintLarge;
    public static final int icFingerprintSmall = com.melvilia.mybenefitswork.R.drawable.icFingerprintSmall;
    /**
     * Snake_case names such as ic_current_location are kept as the resource spells them, since
     * every field name here must equal its R name.
     */
    public static final int ic_current_location = com.melvilia.mybenefitswork.R.drawable.ic_current_location;
    public static final int ic_radius = com.melvilia.mybenefitswork.R.drawable.ic_radius;
    public static final int iconButtonBackground = com.melvilia.mybenefitswork.R.drawable.iconButtonBackground;
    public static final int iconButtonShadow = com.melvilia.mybenefitswork.R.drawable.iconButtonShadow;
    public static final int icon_checkbox = com.melvilia.mybenefitswork.R.drawable.icon_checkbox;
    public static final int icon_checkmark_dark_green = com.melvilia.mybenefitswork.R.drawable.icon_checkmark_dark_green;
    public static final int indicatorBackground = com.melvilia.mybenefitswork.R.drawable.indicatorBackground;
    public static final int joinedFieldBackground = com.melvilia.mybenefitswork.R.drawable.joinedFieldBackground;
    public static final int loginIcon = com.melvilia.mybenefitswork.R.drawable.loginIcon;
    public static final int logo = com.melvilia.mybenefitswork.R.drawable.logo;
    public static final int menuDrawable = com.melvilia.mybenefitswork.R.drawable.menuDrawable;
    /**
     * micOff, micOn and mic_icon are three unrelated ids; none is derived from another.
     */
    public static final int micOff = com.melvilia.mybenefitswork.R.drawable.micOff;
    public static final int micOn = com.melvilia.mybenefitswork.R.drawable.micOn;
    public static final int mic_icon = com.melvilia.mybenefitswork.R.drawable.mic_icon;
    /**
     * The nav_overlay_ entries keep their resource prefix, like the other snake_case names.
     */
    public static final int nav_overlay_arrow = com.melvilia.mybenefitswork.R.drawable.nav_overlay_arrow;
    public static final int nav_overlay_chat_button = com.melvilia.mybenefitswork.R.drawable.nav_overlay_chat_button;
    public static final int nav_overlay_close = com.melvilia.mybenefitswork.R.drawable.nav_overlay_close;
    public static final int notificationIcon = com.melvilia.mybenefitswork.R.drawable.notificationIcon;
    public static final int peopleIcon = com.melvilia.mybenefitswork.R.drawable.peopleIcon;
    public static final int photo_taker_placeholder = com.melvilia.mybenefitswork.R.drawable.photo_taker_placeholder;
    public static final int placeholderImage = com.melvilia.mybenefitswork.R.drawable.placeholderImage;
    public static final int rowBackground = com.melvilia.mybenefitswork.R.drawable.rowBackground;
    public static final int rowIcon = com.melvilia.mybenefitswork.R.drawable.rowIcon;
    public static final int s = com.melvilia.mybenefitswork.R.drawable.s;
    public static final int spinnerBackground = com.melvilia.mybenefitswork.R.drawable.spinnerBackground;
    public static final int stop_icon = com.melvilia.mybenefitswork.R.drawable.stop_icon;
    public static final int switchCamera = com.melvilia.mybenefitswork.R.drawable.switchCamera;
    public static final int switchThumbGreen = com.melvilia.mybenefitswork.R.drawable.switchThumbGreen;
    public static final int switchThumbLightBlue = com.melvilia.mybenefitswork.R.drawable.switchThumbLightBlue;
    public static final int switchThumbPurple = com.melvilia.mybenefitswork.R.drawable.switchThumbPurple;
    public static final int switchTrack = com.melvilia.mybenefitswork.R.drawable.switchTrack;
    public static final int testingImage = com.melvilia.mybenefitswork.R.drawable.testingImage;
    public static final int uploadImage = com.melvilia.mybenefitswork.R.drawable.uploadImage;
}

/*
 * Central catalogue of text styles. Each method builds a new TextStyle from a typeface held in
 * SdkState and a pixel size read from dimension resources. Most styles derive from the four base
 * methods (regular, medium, bold, light) by resizing or restyling. fontForKey maps string keys to
 * these methods.
 */
package com.gardafen.members.sdk.utils;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.model.TextStyle;

/**
 * Builds a fresh TextStyle on each call from the global typefaces and dimension resources. It
 * needs SdkState.getContext() to be available.
 */
public final class FontFactory {

    /**
     * Regular style at body size; getDimensionPixelSize rounds the dimension to whole pixels.
     */
    public static TextStyle regularFont() {
        return new TextStyle(SdkState.fontRegular,
                SdkState.getContext().getResources().getDimensionPixelSize(Dimens.bodyFontSize));
    }

    /**
     * Returns exactly what lightFont returns.
     */
    public static TextStyle lightFontAlias() {
        return lightFont();
    }

    public static TextStyle smallRegularFont() {
        return regularFont().withSmallBodySize(SdkState.getContext());
    }

    /**
     * Medium typeface resized to the tag label dimension.
     */
    public static TextStyle tagLabelFont() {
        return mediumFont().fontWithSize(SdkState.getContext(), Dimens.tagLabelFontSize);
    }

    public static TextStyle boldFont() {
        return new TextStyle(SdkState.fontBold, SdkState.getContext().getResources().getDimensionPixelSize(Dimens.bodyFontSize));
    }

    public static TextStyle smallMediumFont() {
        return mediumFont().withSmallBodySize(SdkState.getContext());
    }

    public static TextStyle captionFont() {
        return regularFont().fontWithSize(SdkState.getContext(), Dimens.captionFontSize);
    }

    public static TextStyle sizedRegularFont() {
        return regularFont().fontWithSize(SdkState.getContext(), Dimens.secondaryFontSize);
    }


    /**
     * The dialog styles are private, so outside callers reach them only through fontForKey with
     * the dialog_* keys.
     */
    private static TextStyle dialogButtonFont() {
        return boldFont().fontWithSize(SdkState.getContext(), Dimens.dialogFontSize);
    }

    private static TextStyle dialogTextFont() {
        return regularFont().fontWithSize(SdkState.getContext(), Dimens.dialogFontSize);
    }

    private static TextStyle dialogTitleFont() {
        return mediumFont().fontWithSize(SdkState.getContext(), Dimens.dialogTitleFontSize);
    }

    /**
     * Errors use the medium typeface at body size.
     */
    public static TextStyle errorFont(){return mediumFont();}

    /**
     Get the font to use for field body text.
     */
    public static TextStyle fieldBodyFont()
    {
        return FontFactory.regularFont();
    }


    /**
     Get the font to use for input text fields headers.
     */
    public static TextStyle fieldHeaderFont()
    {
        return FontFactory.regularFont().withHeaderSize(SdkState.getContext());
    }

    /**
     Get the font to use for the title label of an input row.
     */
    public static TextStyle fieldTitleLabelFont()
    {
        return FontFactory.regularFont();
    }


    /**
     * Maps a key string to a style, and several keys share a result: regular_font, field_body_font
     * and message_title_font all give the regular body style. A null key throws
     * NullPointerException, because a switch on a String dereferences it.
     */
    public static TextStyle fontForKey(String fontKey) {

        switch (fontKey) {
            case "error_font":
                return errorFont();
            case "regular_font":
                return regularFont();
            case "dialog_text_font":
                return dialogTextFont();
            case "dialog_title_font":
                return dialogTitleFont();
            case "tag_label_font":
                return tagLabelFont();
            case "bold_font":
                return boldFont();
            case "light_font":
                return lightFont();
            case "light_font_medium_size":
                // Light base style moved to the medium body dimension.
                return lightFont().withMediumBodySize(SdkState.getContext());
            case "initials_font":
                return initialsFont();
            case "slider_option_font":
                return smallRegularFont();
            case "regular_font_medium_size":
                return regularFont().withMediumBodySize(SdkState.getContext());
            case "cell_to_action_button_font":
                return smallMediumFont();
            case "list_cell_title_font":
                return listCellTitleFont();
            case "form_cell_subtitle_font":
                return formCellSubtitleFont();
            case "list_cell_subtitle_font":
                return listCellSubtitleFont();
            case "medium_font":
                return mediumFont();
            case "pin_button_font":
                return  pinButtonFont();
            case "message_title_font":
                return messageTitleFont();
            case "message_thread_sublabel_font":
                return messageThreadSublabelFont();
            case "medium_font_medium_size":
                return mediumFont().withMediumBodySize(SdkState.getContext());
            case "message_subtitle_font":
                return messageSubtitleFont();
            case "message_header_title_font":
                return messageHeaderTitleFont();
            case "message_thread_name_font":
                return messageThreadNameFont();
            case "message_body_font":
                return messageBodyFont();
            case "field_header_font":
                return fieldHeaderFont();
            case "message_thread_date_font":
                return messageThreadDateFont();
            case "field_title_label_font":
                return fieldTitleLabelFont();
            case "dialog_button_font":
                return dialogButtonFont();
            case "field_body_font":
                return fieldBodyFont();
            case "field_body_font_in_bold":
                // The field body style passed through TextStyle.inBold.
                return fieldBodyFont().inBold();
            // Any unrecognised key gets the regular body style.
            default:
                return regularFont();
        }
    }


    /**
     * Form cell subtitles use the light style at body size.
     */
    public static TextStyle formCellSubtitleFont() {
        return lightFont();
    }


    public static TextStyle initialsFont() {
        return boldFont();
    }


    /**
     * Light base style; formCellSubtitleFont, pinButtonFont and the light_font_medium_size key all
     * derive from it.
     */
    public static TextStyle lightFont() {
        return new TextStyle(SdkState.fontLight,
                SdkState.getContext().getResources().getDimensionPixelSize(Dimens.bodyFontSize));
    }

    public static TextStyle listCellSubtitleFont() {
        return regularFont().withMediumBodySize(SdkState.getContext());
    }



    public static TextStyle listCellTitleFont() {
        return mediumFont().withMediumBodySize(SdkState.getContext());
    }

    /**
     * Medium base style, used for list and message header titles, tag labels, errors, dialog
     * titles and small action buttons.
     */
    public static TextStyle mediumFont() {
        return new TextStyle(SdkState.fontMedium,
                SdkState.getContext().getResources().getDimensionPixelSize(Dimens.bodyFontSize));
    }

    public static TextStyle messageBodyFont() {
        return fieldBodyFont();
    }

    public static TextStyle messageHeaderTitleFont() {
       return mediumFont().withMediumBodySize(SdkState.getContext());
    }

    public static TextStyle messageSubtitleFont() {
        return regularFont();
    }

    /**
     * Date and sublabel lines in message threads both use the regular style at small body size.
     */
    public static TextStyle messageThreadDateFont() {
        return regularFont().withSmallBodySize(SdkState.getContext());
    }

    public static TextStyle messageThreadNameFont() {
        return regularFont();
    }

    public static TextStyle messageThreadSublabelFont() {
        return regularFont().withSmallBodySize(SdkState.getContext());
    }

    public static TextStyle messageTitleFont() {
       return regularFont();
    }

    /**
     * Light typeface at the PIN button dimension.
     */
    public static TextStyle pinButtonFont() {
        return lightFont().fontWithSize(SdkState.getContext(), Dimens.pinButtonFontSize);
    }
}

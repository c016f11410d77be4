package com.gardafen.members.sdk.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.gardafen.members.sdk.DrawableRes;
import com.gardafen.members.sdk.MainActivity;
import com.gardafen.members.sdk.SdkState;
import com.gardafen.members.sdk.api.RequestParams;
import com.gardafen.members.sdk.controllers.shared.ScreenController;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.model.Link;
import com.gardafen.members.sdk.model.Screen;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers of the SDK: device and app facts, keyboard, preferences, dates, phone numbers,
 * screen/field data look-ups, text rendering and files shared with other apps.
 */
public final class AppUtils {
    /** The SDK's preferences file (SdkState.sharedPreferences reads and writes it). */
    public static final String PREFERENCES_NAME = "gardafen_sdk_preferences";
    private static final String SHARED_DIRECTORY = "gardafen_shared";

    private static Boolean standalone;

    private AppUtils() {
    }

    // ---- app and device

    /**
     * True when the SDK runs inside a host app that opens it through Gardafen (its MainActivity is
     * not the app's launcher), false when the SDK is the app itself.
     */
    public static boolean isSdkStandalone() {
        if (standalone == null) {
            Context context = SdkState.context;
            if (context == null) {
                return false;
            }
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName component = launch != null ? launch.getComponent() : null;
            standalone = component == null || !MainActivity.class.getName().equals(component.getClassName());
        }
        return standalone;
    }

    /** True when the activity runs in a task of its own (started by itself, not from the host). */
    public static boolean isStandaloneActivity(Activity activity) {
        return activity != null && activity.isTaskRoot();
    }

    /** True when the host app is a partner brand's app rather than the SDK's own app. */
    public static boolean isPartnerBrandApp(Context context) {
        return isSdkStandalone();
    }

    public static SharedPreferences getGardafenPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getDeviceInfoString() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API "
                + Build.VERSION.SDK_INT + ")";
    }

    /** The device and app description sent with every request (header Mobile-APP-Request). */
    public static String buildDeviceInfoJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", "android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("device", Build.MANUFACTURER + " " + Build.MODEL);
            json.put("app_id", context.getPackageName());
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error(AppUtils.class, "no package info: " + e);
            }
            json.put("app_version", version == null ? "" : version);
            json.put("locale", Locale.getDefault().toString());
        } catch (JSONException e) {
            Logger.error(AppUtils.class, "device info: " + e);
        }
        return json.toString();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean canUseFingerprint(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        try {
            return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            return false;
        }
    }

    public static boolean isGoogleMapsAvailable() {
        Context context = SdkState.context;
        return context != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
    }

    /** True when the app's manifest carries a Google geo API key (needed to show maps). */
    public static boolean hasGoogleGeoApiKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return false;
            }
            String key = info.metaData.getString("com.google.android.geo.API_KEY");
            if (key == null) {
                key = info.metaData.getString("com.google.android.maps.v2.API_KEY");
            }
            return key != null && !key.isEmpty();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the card.io scanner library is in the app. */
    public static boolean isCardIoAvailable() {
        try {
            Class.forName("io.card.payment.CardIOActivity");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** True when the app words the member's doctor as "provider" (set by the server's settings). */
    public static boolean usesProviderWording(Context context) {
        return SdkState.getBooleanPref("pref_provider_wording", false);
    }

    /** Compares dotted version strings number by number: negative, zero or positive. */
    public static int compareVersions(String first, String second) {
        String[] a = first == null ? new String[0] : first.split("\\.");
        String[] b = second == null ? new String[0] : second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parseIntOrDefault(a[i].replaceAll("\\D.*", "")) : 0;
            int y = i < b.length ? parseIntOrDefault(b[i].replaceAll("\\D.*", "")) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    public static void openPlayStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static Notification buildOngoingNotification(Context context, String channelId, String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, channelId,
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(DrawableRes.notificationIcon)
                .setContentText(text)
                .setOngoing(true)
                .build();
    }

    /** Keeps the speech recogniser from hearing the app: takes the audio focus while listening. */
    public static void prepareForSpeech(Activity activity) {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    // ---- keyboard and views

    /** Hides the soft keyboard; true when it was shown. */
    public static boolean dismissKeyboard(Activity activity) {
        if (activity == null) {
            return false;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static RadioButton createRadioButton(Context context) {
        RadioButton button = new RadioButton(context);
        button.setButtonDrawable(new ColorDrawable(0));
        button.setTypeface(SdkState.fontRegular);
        button.setId(View.generateViewId());
        return button;
    }

    /** The letter spacing (in ems) of titles, smaller as the user's font scale grows. */
    public static float getScaledLetterSpacing(Context context) {
        float scale = context.getResources().getConfiguration().fontScale;
        return 0.02f / Math.max(scale, 1f);
    }

    /** The height of a view plus its top and bottom margins. */
    public static int getVerticalMarginsHeight(View view) {
        if (view == null) {
            return 0;
        }
        int height = view.getMeasuredHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            height += ((ViewGroup.MarginLayoutParams) params).topMargin
                    + ((ViewGroup.MarginLayoutParams) params).bottomMargin;
        }
        return height;
    }

    public static int getDrawableIdByName(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** Sets the SDK font matching the view's android:textStyle. */
    public static void applyCustomFont(Context context, TextView view, AttributeSet attrs) {
        int style = attrs == null ? Typeface.NORMAL
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        Typeface font;
        switch (style) {
            case Typeface.BOLD:
                font = SdkState.fontBold;
                break;
            case Typeface.ITALIC:
                font = SdkState.fontItalic;
                break;
            case Typeface.BOLD_ITALIC:
                font = SdkState.fontBoldItalic;
                break;
            default:
                font = SdkState.fontRegular;
        }
        if (font != null) {
            view.setTypeface(font);
        }
    }

    /** Colours the selection dividers of a number picker. */
    public static void setPickerDividerColor(NumberPicker picker, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setSelectionDividerHeight(Math.max(1, picker.getSelectionDividerHeight()));
        }
        try {
            Field field = NumberPicker.class.getDeclaredField("mSelectionDivider");
            field.setAccessible(true);
            field.set(picker, new ColorDrawable(color));
            picker.invalidate();
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger.debug(AppUtils.class, "picker divider not coloured: " + e);
        }
    }

    // ---- text

    /**
     * Renders the small markdown the server sends (**bold**, *italic*, line breaks); sets it on the
     * text view when one is given and returns it.
     */
    public static CharSequence renderMarkdown(Context context, TextView textView, String markdown) {
        if (markdown == null) {
            markdown = "";
        }
        String html = Html.escapeHtml(markdown)
                .replaceAll("\\*\\*(.+?)\\*\\*", "<b>$1</b>")
                .replaceAll("\\*(.+?)\\*", "<i>$1</i>")
                .replace("\n", "<br>");
        CharSequence text = trimTrailingWhitespace(Html.fromHtml(html));
        if (textView != null) {
            textView.setText(text);
        }
        return text;
    }

    private static CharSequence trimTrailingWhitespace(CharSequence text) {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }

    /**
     * Shows the field's title with each of its links (Link.string inside the title) as a tappable
     * span that opens the link's url through the controller; returns the text set.
     */
    public static CharSequence setFieldTextWithLinks(FormField field, TextView view, int textColor,
                                                     final ScreenController controller) {
        SpannableStringBuilder text = new SpannableStringBuilder(field.title == null ? "" : field.title);
        for (final Link link : field.links) {
            if (link.string == null || link.string.isEmpty()) {
                continue;
            }
            int start = text.toString().indexOf(link.string);
            if (start < 0) {
                continue;
            }
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (controller != null) {
                        controller.navigateToUrl(link.url);
                    }
                }
            }, start, start + link.string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
        view.setTextColor(textColor);
        view.setMovementMethod(new LinkMovement());
        return text;
    }

    public static int countOccurrences(String text, String part) {
        if (text == null || part == null || part.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
            count++;
        }
        return count;
    }

    public static int parseIntOrDefault(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- screen and field data

    public static Object getScreenDataValue(Screen screen, String key) {
        return screen == null || screen.data == null ? null : screen.data.get(key);
    }

    /** A value of the field's data: its own, else of the "data" the server sent with it (kept under field_data). */
    public static Object getFieldDataValue(FormField field, String key) {
        if (field == null || field.data == null) {
            return null;
        }
        Object sent = field.data.get(FormField.FIELD_DATA_KEY);
        return field.data.containsKey(key) || !(sent instanceof JSONObject) ? field.data.get(key) : ((JSONObject) sent).opt(key);
    }

    /** The field before this one among its siblings, and that field's view (nulls when none). */
    public static Pair<FormField, View> getPreviousFieldAndView(FormField field) {
        List<FormField> siblings = field.fields;
        if (siblings != null) {
            int index = siblings.indexOf(field);
            if (index > 0) {
                FormField previous = siblings.get(index - 1);
                return new Pair<>(previous, previous.view);
            }
        }
        return new Pair<>(null, null);
    }

    /** Copies every member of the JSON object into the map as Java values. */
    public static void putJsonValues(Map<String, Object> data, JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                data.put(key, JsonUtils.toJavaValue(json.get(key)));
            } catch (JSONException e) {
                Logger.error(AppUtils.class, "cannot read " + key + ": " + e);
            }
        }
    }

    /** A hash of a screen definition, to tell whether the server sent a changed screen. */
    public static int hashJsonObject(JSONObject json) {
        return json == null ? 0 : json.toString().hashCode();
    }

    // ---- phone numbers

    public static String stripPhoneFormatting(String phone) {
        return phone == null ? null : phone.replaceAll("[^0-9+]", "");
    }

    /** Strips the formatting of the phone and fax numbers among the params under the prefix. */
    public static void setPhoneNumberFields(RequestParams params, String prefix) {
        normalizePhoneFields(params, prefix, false);
    }

    /**
     * Strips the formatting of the phone/fax numbers among the params under the prefix (all params
     * when null); with splitAreaCode, "phone_number" also fills "area_code" and "phone" (10 digits).
     */
    public static void normalizePhoneFields(RequestParams params, String prefix, boolean splitAreaCode) {
        String start = prefix == null ? "" : prefix;
        for (Map.Entry<String, Object> entry : params.params.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(start) && entry.getValue() instanceof String
                    && (key.contains("phone") || key.contains("fax")) && !key.endsWith("_cd")) {
                entry.setValue(stripPhoneFormatting((String) entry.getValue()));
            }
        }
        Object number = params.params.get(start + "phone_number");
        if (splitAreaCode && number instanceof String) {
            String digits = ((String) number).replaceAll("\\D", "");
            if (digits.length() == 11 && digits.startsWith("1")) {
                digits = digits.substring(1);
            }
            if (digits.length() == 10) {
                params.params.put(start + "area_code", digits.substring(0, 3));
                params.params.put(start + "phone", digits.substring(3));
            }
        }
    }

    // ---- dates

    public static DateTimeZone getDateTimeZone(String id) {
        if (id != null && !id.isEmpty()) {
            try {
                return DateTimeZone.forID(id);
            } catch (IllegalArgumentException e) {
                Logger.error(AppUtils.class, "unknown time zone " + id);
            }
        }
        return DateTimeZone.getDefault();
    }

    /** Parses an ISO date-time keeping its offset; null when it cannot be read. */
    public static DateTime parseDateTimeWithOffsetNoFallback(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(text.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Parses an ISO date-time keeping its offset; now when it cannot be read. */
    public static DateTime parseDateTimeWithOffset(String text) {
        DateTime time = parseDateTimeWithOffsetNoFallback(text);
        return time != null ? time : new DateTime();
    }

    /** "January 5, 2024 at 3:04 PM" in the given zone (the device's when null); the text when unreadable. */
    public static String formatDateTimeLong(String timeZone, String text) {
        DateTime time = parseDateTimeWithOffsetNoFallback(text);
        if (time == null) {
            return text;
        }
        return DateTimeFormat.forPattern("MMMM d, yyyy 'at' h:mm a").withZone(getDateTimeZone(timeZone)).print(time);
    }

    /** "Jan 5, 2024" in the given zone (the device's when null); the text when unreadable. */
    public static String formatDateWithTimezone(String timeZone, String text) {
        DateTime time = parseDateTimeWithOffsetNoFallback(text);
        if (time == null) {
            return text;
        }
        return DateTimeFormat.forPattern("MMM d, yyyy").withZone(getDateTimeZone(timeZone)).print(time);
    }

    // ---- files

    public static String readAssetText(Context context, String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** The folder of files handed to other apps through the SDK's file provider. */
    public static File getSharedDirectory(Context context) {
        File dir = new File(context.getCacheDir(), SHARED_DIRECTORY);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.error(AppUtils.class, "cannot create " + dir);
        }
        return dir;
    }

    public static void clearSharedDirectory(Context context) {
        File[] files = getSharedDirectory(context).listFiles();
        if (files != null) {
            for (File file : files) {
                if (!file.delete()) {
                    Logger.error(AppUtils.class, "cannot delete " + file);
                }
            }
        }
    }

    /** The file provider authority of the SDK (declared in the manifest). */
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".gardafen.picturesprovider";
    }

    /** Opens a file in a viewer app; runs onMissing (when given) if no app can show it. */
    public static void openPdf(Activity activity, File file, String mimeType, Runnable onMissing) {
        Uri uri = FileProvider.getUriForFile(activity, getFileProviderAuthority(activity), file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (onMissing != null) {
                onMissing.run();
            }
        }
    }

    /** The file path behind a picked image (a content or file uri in the result intent). */
    public static String getFilePathFromUri(Context context, Intent data) {
        Uri uri = data.getData();
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA},
                null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}

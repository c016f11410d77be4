/*
 * Gathers stateless static helpers for Android UI and device work: showing and hiding the
 * keyboard, runtime permission requests, bitmap sampling and Base64 encoding, date parsing and
 * formatting, phone number formatting, media-store path lookups, navigation URIs and YouTube id
 * extraction. The only shared field is youtubeUrlPattern, which extractYoutubeVideoId uses and
 * getYoutubeThumbnailUrl reaches through that method. decodeSampledBitmap relies on
 * calculateInSampleSize reading bounds filled by a first, bounds-only decode. The three public
 * permission methods all funnel into requestPermission.
 */
package com.melvilia.core.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.ResourceIds;
import com.melvilia.core.model.ProviderDetails;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AndroidUtils {

	/**
	 * Does nothing for a null view; otherwise the input method manager hides the keyboard tied to
	 * the view's window token, so any view in that window will do.
	 */
	public static void hideSoftKeyboard(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) view.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Null views are ignored; otherwise the keyboard is requested for this particular view.
	 */
	public static void showSoftKeyboard(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) view.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, 0);
		}
	}

	/**
	 * @param width
	 *            Desired max width of the image
	 * @param height
	 *            Desired max height of the image
	 * @return Calculate a sample size based on the image dimensions and desired
	 *         size
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int width, int height) {
		// outHeight and outWidth must already be filled, as the bounds-only decode in
		// decodeSampledBitmap does.
		final int imageHeight = options.outHeight;
		final int imageWidth = options.outWidth;
		int inSampleSize = 1;

		// The loop runs only when the image exceeds the target in at least one dimension, but it
		// keeps doubling only while both halved dimensions stay above the target. Example: a
		// 4000x3000 image with a 1000x1000 target has halves of 2000 and 1500; at 1 both exceed,
		// so the size becomes 2; at 2, 1000 is not above 1000, so 2 is returned.
		if (imageHeight > height || imageWidth > width) {

			final int halfHeight = imageHeight / 2;
			final int halfWidth = imageWidth / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > height
					&& (halfWidth / inSampleSize) > width) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Returns true only when the camera permission is already granted. False means a request was
	 * started or is waiting behind the rationale snackbar, and the outcome arrives later through
	 * the activity's permission result callback with requestCode.
	 */
	public static boolean requestCameraPermission(Activity activity,
			int requestCode) {
		return requestPermission(activity, Manifest.permission.CAMERA,
				requestCode, ResourceIds.cameraPermissionMessage);
	}

	/**
	 * When a rationale is due, an indefinite snackbar with messageRes is shown on the content
	 * view, and the request is made only after the user taps OK; otherwise the request is made at
	 * once. False is returned right away in both cases because the grant arrives asynchronously.
	 * The annotation only affects lint, and these Activity calls exist from API 23.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private static boolean requestPermission(final Activity activity,
			final String permission, final int requestCode, int messageRes) {

		int permCheck = ContextCompat.checkSelfPermission(activity,
				permission);
		if (permCheck != PackageManager.PERMISSION_GRANTED) {
			if (activity.shouldShowRequestPermissionRationale(permission)) {

				Snackbar
						.make(activity.findViewById(android.R.id.content),
								messageRes, Snackbar.LENGTH_INDEFINITE)
						.setAction(android.R.string.ok,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
                                        activity.requestPermissions(new String[]{permission},requestCode);
									}
								}).show();
			} else {
                activity.requestPermissions(new String[]{permission},requestCode);
			}
			return false;
		} else {
			return true;
		}
	}

	public static boolean requestReadStoragePermission(Activity activity,
			int requestCode) {
		return requestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE,
				requestCode, ResourceIds.readStoragePermissionMessage);
	}

	public static boolean requestWriteStoragePermission(Activity activity,
			int requestCode) {
		return requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				requestCode, ResourceIds.writeStoragePermissionMessage);
	}

	/**
	 * Decodes the whole file at full size, re-encodes it as JPEG at quality 100 and Base64-encodes
	 * the bytes with the DEFAULT flag, which inserts line breaks. A file that can't be decoded
	 * yields an empty string.
	 */
	public static String encodeImageToBase64(String imagePath) {
		String base64 = "";
		Bitmap bm = BitmapFactory.decodeFile(imagePath);
		if (bm == null) {
			return base64;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		base64 = Base64.encodeToString(b, Base64.DEFAULT);
		return base64;
	}

    /**
     * Builds a pick action over the external images collection, restricted to image MIME types,
     * and wraps it in a chooser whose title is read from a string resource through the application
     * context.
     */
    public static Intent createImagePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(intent, MyBenefitsApplication.getAppContext()
                .getString(ResourceIds.imagePickerTitle));
        return chooserIntent;
    }

    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth,
			int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight without allocating pixels, so a
		// power-of-two reduction can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		// RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// The second pass decodes with the chosen sample size and returns null if the file can't
		// be decoded.
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static String convertNewlinesToBr(String msg) {
		// Alternatives are tried left to right, so a doubled newline or doubled <br> collapses
		// into a single <br/>. For example, "a\n\nb<br>c" becomes "a<br/>b<br/>c".
		String newMsg = msg.replaceAll("\\n\\n|<br><br>|\\n|<br>", "<br/>");
		return newMsg;
	}

	/**
	 * Returns null both for a null string and when parsing fails; the failure is only printed, so
	 * callers must check for null.
	 */
	public static Date parseDate(String dateString, String format) {
		if (dateString == null) {
			return null;
		}

		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());

		Date date = null;
		try {
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();

		}

		return date;
	}

	/**
	 * Treats the value as seconds since the epoch and scales it to milliseconds in long
	 * arithmetic. It renders month, day and a two-digit year in the device time zone, using the
	 * locale from the resources configuration.
	 */
	public static String formatEpochSeconds(Context context,
			long epochSeconds) {
		Calendar calendar = Calendar.getInstance();
		TimeZone tz = calendar.getTimeZone();

		String pattern = "MM-dd-yy";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern,
				context.getResources().getConfiguration().locale);
		sdf.setTimeZone(tz);

		String localTime = sdf.format(new Date(epochSeconds * 1000));
		return localTime;
	}

	public static String formatDate(Date date, String format) {

		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		return sdf.format(date);
	}

	/**
	 * Returns the current year through a fixed final year, inclusive, as strings, with a localized
	 * all-years label inserted at index 0. Because of that label, the list is never empty.
	 */
	public static ArrayList<String> getYearList(Context context) {
		ArrayList<String> years = new ArrayList<String>();
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);

		for (int i = thisYear; i <= 2060; i++) {
			years.add(Integer.toString(i));
		}

		years.add(0, context.getString(ResourceIds.allYearsLabel));

		return years;
	}

	/**
	 * lastIndexOf gives -1 when there is no slash, so the whole string comes back. For example,
	 * "a/b/c.jpg" gives "c.jpg".
	 */
	public static String getLastPathSegment(String path) {
		return path.substring(path.lastIndexOf("/") + 1);
	}

	public static int getFileSizeKb(String path) {
		File file = new File(path);
		// Integer division truncates, so 1500 bytes gives 1. A missing file reports length 0 and
		// gives 0.
		int file_size = (int) file.length() / 1024;
		return file_size;
	}

	/**
	 * Returns an empty string for null or empty input, and the input unchanged when it doesn't
	 * parse with oldPattern. Both formatters use the default locale.
	 */
	public static String reformatDate(String oldDateTime, String oldPattern,
			String outPattern) {
		String newDate = "";
		if (oldDateTime == null || TextUtils.isEmpty(oldDateTime))
			return newDate;

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(oldPattern);

		Date date = null;
		try {
			date = simpleDateFormat.parse(oldDateTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return oldDateTime;
		}

		simpleDateFormat = new SimpleDateFormat(outPattern);
		newDate = simpleDateFormat.format(date);

		return newDate;
	}

	/**
	 * PhoneNumberUtils.formatNumber(String, String) exists from API 21, so older devices get the
	 * input back untouched. A null result for unformattable input also returns the input.
	 */
	public static String formatPhoneNumber(String in) {
		if (Build.VERSION.SDK_INT >= 21) {
			String phoneNumber = PhoneNumberUtils.formatNumber(in, "US");
			if (phoneNumber == null) {
				return in;
			}
			// Parentheses are dropped and spaces become hyphens, so a result shaped like "(ddd)
			// ddd-dddd" ends up as "ddd-ddd-dddd".
			phoneNumber = phoneNumber.replaceAll("[()]", "");
			phoneNumber = phoneNumber.replace(" ", "-");
			phoneNumber = phoneNumber.replace("-", "-");
			return phoneNumber;
		}

		else {
			return in;
		}
	}

	/**
	 * Text that doesn't match the pattern is returned unchanged.
	 */
	public static String formatRelativeDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss");
		Date newDate = null;
		try {
			newDate = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
		Calendar dateToFormat = Calendar.getInstance();
		dateToFormat.setTime(newDate);

		Calendar now = Calendar.getInstance();
		// Subtracting a day through Calendar rolls across month and year boundaries; on the first
		// of January, yesterday falls in the previous year. That is why year and day-of-year are
		// compared together.
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);

		if (dateToFormat.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& dateToFormat.get(Calendar.DAY_OF_YEAR) == now
						.get(Calendar.DAY_OF_YEAR)) {
			return "Today";
		} else if (dateToFormat.get(Calendar.YEAR) == yesterday
				.get(Calendar.YEAR)
				&& dateToFormat.get(Calendar.DAY_OF_YEAR) == yesterday
						.get(Calendar.DAY_OF_YEAR)) {
			return "Yesterday";
		} else if (now.get(Calendar.YEAR) == dateToFormat.get(Calendar.YEAR)) {
			CharSequence fmt = DateFormat.format("dd MMM", dateToFormat);
			return fmt.toString();
		} else {
			CharSequence fmt = DateFormat.format("dd MMM, yy", dateToFormat);
			return fmt.toString();
		}
	}

	/**
	 * Reads the media DATA column from the first row of the query and closes the cursor before
	 * returning.
	 */
	public static String getRealPathFromUri(Uri contentUri,
			ContentResolver cr) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = cr.query(contentUri, filePathColumn, null, null, null);
		cursor.moveToFirst();
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		cursor.close();
		return picturePath;
	}

	/**
	 * insertImage stores the bitmap with a fixed title and returns the new item's content URI as a
	 * string, which is then parsed into a Uri.
	 */
	public static Uri insertBitmapIntoGallery(Context inContext,
			Bitmap inBitmap) {

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		String path = MediaStore.Images.Media.insertImage(
				inContext.getContentResolver(), inBitmap, "Title", null);

		return Uri.parse(path);
	}

	public static String formatEpochSecondsLocalized(Context context,
			long epochSeconds) {
		Calendar calendar = Calendar.getInstance();
		TimeZone tz = calendar.getTimeZone();

		String pattern = "MM-dd-yy";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern,
				context.getResources().getConfiguration().locale);
		sdf.setTimeZone(tz);

		String localTime = sdf.format(new Date(epochSeconds * 1000));
		return localTime;
	}

	/**
	 * The query part is the provider's latitude and longitude joined by a comma; a null provider
	 * leaves it empty.
	 */
	public static String buildGeoNavigationUri(Location currentLocation,
                                               ProviderDetails location) {
		String destinationPart = "";
		if (location != null) {
			destinationPart = location.getGeoLat() + ","
					+ location.getGeoLong();
		}

		return "google.navigation:q=" + destinationPart;
	}

	/**
	 * Uses the same navigation scheme, with the provider's address appended as returned, or
	 * nothing for a null provider.
	 */
	public static String buildAddressNavigationUri(ProviderDetails location) {
		String destinationPart = "";
		if (location != null) {
			destinationPart = location.getAddress();
		}

		return "google.navigation:q=" + destinationPart;
	}

	/**
	 * Queries all columns and reads the DATA column from the first row.
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		Cursor cursor = context.getContentResolver().query(uri, null, null,
				null, null);
		cursor.moveToFirst();
		String document_id = cursor.getString(cursor
				.getColumnIndex(MediaStore.Files.FileColumns.DATA));
		return document_id;

	}

	/**
	 * Group 7 captures the characters after one of the marker forms (short host, v/, /u/w/,
	 * embed/, watch?) up to the next #, & or ?.
	 */
	public static Pattern youtubeUrlPattern = Pattern.compile(
			"^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*",
			Pattern.CASE_INSENSITIVE);

	public static String extractYoutubeVideoId(String url) {
		if (url == null) {
			return null;
		}
		
		url = url.trim();
		
		// Both matches() calls require the entire trimmed string to match: one checks the YouTube
		// shape, the other Android's general web URL pattern. Only a captured id of exactly 11
		// characters is returned; anything else gives null.
		Matcher shortUrlMatcher = youtubeUrlPattern.matcher(url);
		Matcher webUrlMatcher = Patterns.WEB_URL.matcher(url);
		if (shortUrlMatcher.matches() && webUrlMatcher.matches()) {
			String id = shortUrlMatcher.group(7);
			if (id != null && id.length() == 11) {
				// This URL contains a potentially valid video id and is in fact
				// a web URL.
				return id;
			}
		}
		return null;
	}

	/**
	 * Returns null when no id can be extracted; otherwise the id is placed into a fixed thumbnail
	 * URL template.
	 */
	public static String getYoutubeThumbnailUrl(String videoUrl) {
		String videoId = extractYoutubeVideoId(videoUrl);

		if (videoId != null) {
			return String.format("http://img.youtube.com/vi/%s/0.jpg", videoId);
		} else {
			return null;
		}
	}
}

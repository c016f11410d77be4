/*
 * Loads remote images into ImageViews with Glide bitmap requests, builds long-text snackbars, and
 * renders HTML strings into TextViews with inline images and tappable links. Each URL loader
 * starts a bitmap request and attaches a RequestListener. The built-in listeners return true, so
 * they, not Glide's target, put the bitmap or fallback into the view. The static head and foot
 * strings wrap a body fragment into a styled HTML page.
 */
package com.melvilia.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.snackbar.Snackbar;
import com.melvilia.core.MyBenefitsApplication;
import com.melvilia.core.html.GlideImageGetter;
import com.melvilia.core.html.spans.HtmlTagHandler;

/**
 * Class with utility methods for image loading
 */
public final class ImageUtils {
    /**
     * Log tag used when setHtmlText catches an exception.
     */
    private static final String TAG = "i";

    /**
     * Shows the placeholder on a load error or a null bitmap, and otherwise sets the bitmap
     * directly. Returning true from both callbacks tells Glide that the listener has handled the
     * result.
     */
    public static void loadImageWithPlaceholder(Context context, String url, final ImageView imageView,
                                                final int placeholder) {
        BitmapTypeRequest<String> bitmapRequest = Glide.with(context)
                .load(url)
                .asBitmap();

        // Turns off Glide's default fade-in, which is the only difference from loadImage.
        bitmapRequest.dontAnimate();
        bitmapRequest
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target,
                                               boolean isFirstResource) {
                        imageView.setImageResource(placeholder);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model,
                                                   Target<Bitmap> target, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {

                        if (resource != null) {
                            imageView.setImageBitmap(resource);
                        } else {
                            imageView.setImageResource(placeholder);
                        }
                        return true;
                    }
                })
                .into(imageView);
    }

    /**
     * Same as loadImageWithPlaceholder but keeps Glide's default animation.
     */
    public static void loadImage(Context context, String url, final ImageView imageView,
                                 final int placeholder) {
        BitmapTypeRequest<String> bitmapRequest = Glide.with(context)
                .load(url)
                .asBitmap();

        bitmapRequest
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target,
                                               boolean isFirstResource) {
                        imageView.setImageResource(placeholder);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model,
                                                   Target<Bitmap> target, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {

                        if (resource != null) {
                            imageView.setImageBitmap(resource);
                        } else {
                            imageView.setImageResource(placeholder);
                        }
                        return true;
                    }
                })
                .into(imageView);
    }

    /**
     * The caller's listener decides the outcome: if it returns false, Glide still sets the bitmap
     * on imageView; if it returns true, that is left to the listener.
     */
    public static void loadImageWithListener(Context context, String url, ImageView imageView,
                                             RequestListener listener) {
        BitmapTypeRequest<String> bitmapRequest = Glide.with(context)
                .load(url)
                .asBitmap();

        bitmapRequest
                .listener(listener)
                .into(imageView);
    }

    /**
     * On failure the view becomes GONE and takes no layout space, instead of showing the
     * placeholder.
     */
    public static void loadImageHideOnError(Context context, String url, final ImageView imageView,
                                            final int placeholder) {
        BitmapTypeRequest<String> bitmapRequest = Glide.with(context)
                .load(url)
                .asBitmap();

        bitmapRequest
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        imageView.setVisibility(View.GONE);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Visibility is restored first because an earlier failed load into the
                        // same view may have left it GONE.
                        imageView.setVisibility(View.VISIBLE);
                        if (resource != null) {
                            imageView.setImageBitmap(resource);
                        } else {
                            imageView.setImageResource(placeholder);
                        }
                        return true;
                    }
                })
                .into(imageView);
    }


    /**
     * Returns a long-duration snackbar that is already showing, since configureSnackbar calls
     * show().
     */
    public static Snackbar createSnackbar(View parentView, String message) {
        Snackbar snackbar = Snackbar.make(parentView, message, Snackbar.LENGTH_LONG);

        configureSnackbar(snackbar);

        return snackbar;
    }

    /**
     * Sets HTML text on a TextView, with image support.
     */

    public static void setHtmlText(String strTxt, TextView giTextView) {


        try {
            // Null or empty text, or a null view, returns without changing the view.
            if (strTxt == null || TextUtils.isEmpty(strTxt) || giTextView == null) {
                return;
            }
            // Html.fromHtml calls the getter for img tags and the handler for tags it does not
            // know.
            Html.ImageGetter imageGetter = new GlideImageGetter(MyBenefitsApplication.getAppContext(), giTextView);
            HtmlTagHandler myTagHandler = new HtmlTagHandler();

            Spanned htmlSpanned;
            // From API 24 the text goes through replaceListTags and is parsed in compact mode,
            // which separates block elements with single line breaks; older versions use the
            // legacy parse.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

                strTxt = myTagHandler.replaceListTags(strTxt);
                htmlSpanned = Html.fromHtml(strTxt, Html.FROM_HTML_MODE_COMPACT, imageGetter, myTagHandler);
            } else {
                htmlSpanned = Html.fromHtml(strTxt, imageGetter, myTagHandler);
            }

            giTextView.setText(htmlSpanned, TextView.BufferType.SPANNABLE);
            // Without LinkMovementMethod, link spans render but do not respond to taps.
            giTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            // Parsing or setting errors are only logged at verbose level and are never rethrown.
            LogUtils.logVerbose(TAG, e.getMessage());
        }
    }

    private static void configureSnackbar(Snackbar snackbar) {

        // Raises the message view's line limit to 4 so that longer messages wrap.
        TextView tv = (TextView) snackbar.getView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        tv.setMaxLines(4);

        snackbar.show();
    }

    /**
     * Page prefix that declares an asset font, justified gray body text, full-width images and
     * undecorated links; a complete page is getHtmlHead() + fragment + getHtmlFoot().
     */
    private static final String htmlHead = "<html><head>" +
            "<style type=\"text/css\">" +
            "@font-face {font-family: brandon_grotesque_regular;" +
            "src: url(\"file:///android_asset/fonts/brandon_grotesque_regular.otf\")}" +
            "body {font-family: brandon_grotesque_regular;" +
            "font-size: 1.065em;" +
            "text-align: justify;" +
            "color: #4A4A4A;" +
            "margin= 0}" +
            "img {width: 100%; height: auto;}" +
            "a {text-decoration: none}" +
            "</style></head>" +
            "<body>";
    /**
     * Closes the body and html elements opened by htmlHead.
     */
    private static final String htmlFoot = "</body></html>";

    public static String getHtmlHead() {
        return htmlHead;
    }

    public static String getHtmlFoot() {
        return htmlFoot;
    }
}

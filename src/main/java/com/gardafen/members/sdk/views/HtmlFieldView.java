/*
 * Shows a form field's HTML text in a WebView. The constructor sizes the view with side margins
 * plus the field's padding and loads the content. loadContent normalizes field.text, writes the
 * result back into the field, and loads it wrapped in a body with a fixed font style. setHtmlData
 * replaces the text and reloads through the same path.
 */
package com.gardafen.members.sdk.views;

import android.content.Context;
import android.graphics.Paint;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.gardafen.members.sdk.Dimens;
import com.gardafen.members.sdk.model.FormField;
import com.gardafen.members.sdk.utils.FormFieldView;

public final class HtmlFieldView extends WebView implements FormFieldView {

   private FormField field;
   private String htmlText;

   public HtmlFieldView(Context activity, FormField field) {
      super(activity);

      this.field = field;
      field.view = this;

      LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
      );
      float screenDensity = getResources().getDisplayMetrics().density;

      final int sideMargin = getResources().getDimensionPixelSize(Dimens.sideMargin);
      layParams.setMargins(
            sideMargin + Math.round(field.padding.left * screenDensity),
            Math.round(field.padding.top * screenDensity) + field.topMargin,
            sideMargin + Math.round(field.padding.right * screenDensity),
            Math.round(field.padding.bottom * screenDensity)
      );
      setLayoutParams(layParams);
      getSettings().setDefaultTextEncodingName("utf-8");
      setWebChromeClient(new WebChromeClient());
      loadContent();
   }

   /**
    * Every layer type request is dropped, so the WebView keeps its current layer type.
    */
   @Override
   public void setLayerType(int layerType, Paint paint) {
      // Layer type changes are ignored
   }

   private void normalizeHtml() {
      htmlText = htmlText.replaceAll("\u2018", "'");
      htmlText = htmlText.replaceAll("\u2019", "'");
      htmlText = htmlText.replaceAll(Character.toString((char)160), " ");
      htmlText = htmlText.replaceAll(Character.toString((char)169), "&copy;");
      htmlText = htmlText.replaceAll("<img src=\"../../graphics/global/hdr_ftrAdamlogo.gif\" width=\"77\" height=\"15\" border=\"0\" alt=\"adam.com\" />", "");
      // Unlike the calls around it, replace matches this sequence literally.
      htmlText = htmlText.replace("E\"));\n", "\n");
      // Emphasis tags are rendered as bold.
      htmlText = htmlText.replaceAll("<em>", "<b>");
      htmlText = htmlText.replaceAll("</em>", "</b>");
   }

   private void loadContent() {
      htmlText = field.text;
      normalizeHtml();
      field.text = htmlText;
      // The appended style block sets the font and a 15px size for the whole body.
      loadDataWithBaseURL(null, "<body>" + field.text + "</body><style>body{font-family:'Effra-Regular'; font-size: 15px;}</style>", "text/html", "utf-8", null);
   }

   public FormField getField() {
      return field;
   }

   public Object getFieldValue() {
      // Returns null for empty text; otherwise it returns the normalized form stored by
      // loadContent.
      if (field.text.isEmpty()) {
         return null;
      }

      return field.text;
   }

   public void setFieldValue(Object fieldValue) {}

   public void setHtmlData(String string) {
      // A null argument leaves the current content unchanged.
      if(string == null) {
         return;
      }
      field.text = string;
      loadContent();
   }

   public void validate() {

   }

   @Override
   public void reset() {

   }

   @Override
   public int getBottomMargin() {
      return 0;
   }
}

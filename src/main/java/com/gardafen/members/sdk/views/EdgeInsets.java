/*
 * Holds four float insets, parsed from a brace-wrapped, comma-separated string in top, left,
 * bottom, right order, and falls back to all zeros.
 */
package com.gardafen.members.sdk.views;

public final class EdgeInsets {
    public float top;
    public float left;
    public float right;
    public float bottom;

    public EdgeInsets() {
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }

    public EdgeInsets(String insetsStr) {
        try {
            insetsStr = insetsStr.replace("{", "");
            insetsStr = insetsStr.replace("}", "");
            String insets[] = insetsStr.split(",");

            if (insets.length == 4) {
                // For example, "{10,5,20,15}" gives top 10, left 5, bottom 20 and right 15.
                // Float.parseFloat ignores spaces around each part.
                left = Float.parseFloat(insets[1]);
                top = Float.parseFloat(insets[0]);
                right = Float.parseFloat(insets[3]);
                bottom = Float.parseFloat(insets[2]);
            } else {
                // Any other part count, a non-numeric part or a null string ends in the catch,
                // which logs the error and resets all four insets to 0, so the constructor never
                // throws.
                throw new Exception();
            }
        } catch(Exception e) {
            e.printStackTrace();

            left = 0;
            top = 0;
            right = 0;
            bottom = 0;
        }
    }

    @Override
    public String toString() {
        String str = "top: " + top + ", left: " + left + ", bottom: " + bottom + ", right: " + right + "\n";
        return str;
    }
}

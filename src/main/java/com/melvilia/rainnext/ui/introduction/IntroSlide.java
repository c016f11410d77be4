package com.melvilia.rainnext.ui.introduction;

/**
 * This class holds the data for slide Image and text.
 * This will be then fed to fragments forming slides.
 */
public class IntroSlide {
    private int imageRes;
    private String text;

    public IntroSlide(int imageRes, String text) {
        this.imageRes = imageRes;
        this.text = text;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getText() {
        return text;
    }
}

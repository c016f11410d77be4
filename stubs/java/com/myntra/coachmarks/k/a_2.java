// Stand-in for the coach-mark library's mark description (the library is not served by any
// registry; the app calls it by these short names). Only the setters the app calls.
package com.myntra.coachmarks.k;

import android.view.View;

public class a_2 {
    View target;
    int posX;
    int posY;
    double radius;
    int messageRes;

    /** The view the mark points at. */
    public void j(View view) {
        this.target = view;
    }

    public void h(int posX) {
        this.posX = posX;
    }

    public void f(int posY) {
        this.posY = posY;
    }

    public void g(double radius) {
        this.radius = radius;
    }

    /** The string resource of the mark's message. */
    public void i(int messageRes) {
        this.messageRes = messageRes;
    }

    public int getMessageRes() {
        return messageRes;
    }
}

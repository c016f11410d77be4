package com.melvilia.mybenefitswork.helper;

import android.view.View;

/**
 * Class to create the Coachmark
 */

public class CoachMarkFactory {

	/**
	 * This method is used to get coachmarks element
	 *
	 * @param v            - view the coachmark points at
	 * @param posX         - coachmark x position
	 * @param posY         - coachmark y position
	 * @param radius       - coachmark radius
	 * @param coachmarkMsg - coachmark message to show
	 * @return return the coachmark object
	 */
	public static com.myntra.coachmarks.k.a_2 createCoachMark(View v, int posX, int posY, double radius, int coachmarkMsg) {
		// Copies the view, position, radius and message resource into a new coachmark object;
		// nothing is checked or clamped.
		com.myntra.coachmarks.k.a_2 myntraView = new com.myntra.coachmarks.k.a_2();
		myntraView.j(v);
		myntraView.h(posX);
		myntraView.f(posY);
		myntraView.g(radius);
		myntraView.i(coachmarkMsg);
		return myntraView;
	}
}

package com.melvilia.mybenefitswork.helper;

/**
 * Listener interface to catch success and failure of a custom CTA link request.
 */
public interface CTAListener {

	/**
	 * Method to be called on error
	 * 
	 * @param errorMessage Error message
	 */
	void onError(String errorMessage);

	/**
	 * Method to be called with the returned link
	 * 
	 * @param link
	 */
	void onLink(String link);
}

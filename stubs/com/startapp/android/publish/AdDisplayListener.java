package com.startapp.android.publish;

/**
 * Stand-in for StartApp's AdDisplayListener: told what became of a shown ad.
 */
public interface AdDisplayListener {
	void adHidden(Ad ad);

	void adDisplayed(Ad ad);

	void adClicked(Ad ad);

	void adNotDisplayed(Ad ad);
}

package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest: the error codes that a custom event reports.
 */
public class AdRequest {
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NO_FILL = 3;
}

/*
 * Holds only a logging tag string and declares no other members or behaviour.
 */
package com.gi.adslibrary.manager;

public class AdmobMediationAdManager {
	public static final String TAG = "AdmobMediationAdManager";
}

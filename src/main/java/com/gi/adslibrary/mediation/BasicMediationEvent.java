package com.gi.adslibrary.mediation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the AdMob custom events: the label that AdMob hands in is a JSON object of strings with
 * the ad network's ids.
 */
public abstract class BasicMediationEvent {

	/**
	 * @return the label's parameters, or null when the label is not a JSON object
	 */
	protected Map<String, String> checkParameters(String label) {
		try {
			final JSONObject json = new JSONObject(label);
			final Map<String, String> paramsMap = new HashMap<String, String>();
			final Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				final String key = keys.next();
				paramsMap.put(key, json.getString(key));
			}
			return paramsMap;
		} catch (JSONException e) {
			// Any parse error drops the whole map, so callers must treat null as a bad label.
			return null;
		}
	}

	/**
	 * @return the parameter, or null when it is absent or empty
	 */
	protected String getParameterString(Map<String, String> paramsMap, String key) {
		// paramsMap must not be null, so a null from checkParameters has to be checked first.
		final String value = paramsMap.get(key);
		// An empty value counts as absent, so {"appid":""} fails just like a missing key.
		if (value == null || value.equals("")) {
			return null;
		}
		return value;
	}

	public abstract boolean cleanAds();

	public abstract String getPublisher();
}

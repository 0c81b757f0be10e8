package com.google.android.gms.ads.mediation;

/**
 * Stand-in for AdMob's MediationAdRequest: the request that AdMob hands to a custom event.
 */
public interface MediationAdRequest {
}

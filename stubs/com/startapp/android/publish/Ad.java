package com.startapp.android.publish;

/**
 * Stand-in for StartApp's Ad: the ad that StartApp's listeners are told of.
 */
public class Ad {
}

package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's UnityPlayer: Unity sets currentActivity to the game's activity
 * before it calls the plug-in.
 */
public class UnityPlayer {
	public static Activity currentActivity;
}

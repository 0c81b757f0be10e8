package com.millennialmedia.clientmediation.admob;

/**
 * 
 * 
 * Automatically generated file. You must not modify this file yourself.
 * 
 */
public final class Manifest
{
    /**
     * Permission name string used for C2D messaging.
     */
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.generamobile.bubblewords.permission.C2D_MESSAGE";
    }

}

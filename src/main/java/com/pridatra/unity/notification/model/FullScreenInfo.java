/*
 * Pairs a notification layout resource id with its map of view id to text; both are stored as
 * given.
 */
package com.pridatra.unity.notification.model;

import java.util.HashMap;

public class FullScreenInfo {
    public int layoutId;
    public HashMap<Integer, String> contents;

    public FullScreenInfo(int id, HashMap<Integer, String> hashMap){
        layoutId = id;
        contents = hashMap;
    }
}

/*
 * Reverse lookups on a HashMap, finding keys from a given value.
 */
package com.lk.xuu.video.util;

import android.view.View;

import com.lk.xuu.video.view.FrameListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HashMapDemo {
    /**
     * Compares views by reference and scans every entry, so if several keys map to the same view
     * the last one visited wins; null means no match.
     */
    public static FrameListView.SectionItem getKey(HashMap<FrameListView.SectionItem, View> map, View value) {
        FrameListView.SectionItem key = null;
        for (FrameListView.SectionItem candidate : map.keySet()) {
            if (map.get(candidate) == value) {
                key = candidate;
            }
        }
        return key;
    }
    /**
     * Compares with equals and collects every matching key in the map's iteration order; an empty
     * list means no match.
     */
    public static List<String> getKeyList(HashMap<String,String> map,String value){
        List<String> list=new ArrayList<>();
        for (String key: map.keySet()) {
            if(map.get(key).equals(value)){
                list.add(key);
            }
        }
        return list;
    }
}

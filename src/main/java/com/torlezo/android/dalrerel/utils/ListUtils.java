/*
 * Static helpers that copy every element of a list, in iteration order, into a new
 * CopyOnWriteArrayList or a new ArrayList. The source is only read, and each call returns a fresh
 * list.
 */
package com.torlezo.android.dalrerel.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ListUtils {

    private final static String TAG = ListUtils.class.getSimpleName();
    private final static boolean DEBUG = false;

    private ListUtils() {
    }


    public static <T> List<T> arrayListToCopyOnWriteArrayList(List<T> source) {
        List<T> newDest = new CopyOnWriteArrayList<T>();
        synchronized (newDest) {

            for (T item : source) {
                newDest.add(item);
            }
        }
        return newDest;
    }

    public static <T> List<T> copyOnWriteArrayListToArrayList(List<T> source) {
        List<T> newDest = new ArrayList<T>();
        // When the source is a CopyOnWriteArrayList, its iterator walks a snapshot, so changes
        // made during the copy are not included.
        for (T item : source) {
            newDest.add(item);
        }
        return newDest;
    }

}

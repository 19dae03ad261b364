/*
 * Holds per-request results and image URI lists in two static maps keyed by request id, shared
 * across the process until the service's onDestroy calls clean.
 */
package com.sec.everglades.contentprovider;

import java.util.ArrayList;
import java.util.HashMap;

public class ContentRepository {
    private static HashMap<Long, Object> mRepository = new HashMap<>();
    private static HashMap<Long, ArrayList<String>> mRepositoryImageUri = new HashMap<>();

    /**
     * A second put for the same id replaces the earlier value; the result is always true.
     */
    public static boolean putData(long reqId, Object data) {
        mRepository.put(Long.valueOf(reqId), data);
        return true;
    }

    public static int getSize() {
        return mRepository.size();
    }

    /**
     * Reading removes the entry, so each result can be fetched once; a second call, or an unknown
     * id, returns null.
     */
    public static Object getData(long reqId) {
        Object data = mRepository.remove(Long.valueOf(reqId));
        return data;
    }

    public static void removeData(long reqId) {
        getData(reqId);
    }

    public static boolean putImageUri(long requestId, ArrayList<String> uri) {
        mRepositoryImageUri.put(Long.valueOf(requestId), uri);
        return true;
    }

    public static ArrayList<String> getImageUri(long requestId) {
        ArrayList<String> array = mRepositoryImageUri.get(Long.valueOf(requestId));
        if (array != null) {
            mRepositoryImageUri.remove(Long.valueOf(requestId));
        }
        return array;
    }

    public static void clean() {
        mRepository.clear();
        mRepositoryImageUri.clear();
    }
}

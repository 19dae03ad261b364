// Stand-in for the story-stream library's SStreamContentManager: keeps the items sent to each
// stream in memory (keyed by app package and stream id); nothing leaves the app.
package sstream.lib;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sstream.lib.objs.StoryItem;

public class SStreamContentManager {

    private static final Map<String, List<StoryItem>> sStreams = new HashMap<String, List<StoryItem>>();

    private static String key(String appPackage, String streamId) {
        return appPackage + "|" + streamId;
    }

    /** Keeps the item; an item with the same id already in that stream is replaced. */
    public static void sendStoryItem(Context context, StoryItem item) throws InvalidStoryItemException {
        if (item == null) {
            throw new InvalidStoryItemException("story item is null");
        }
        if (isEmpty(item.getId()) || isEmpty(item.getStreamId()) || isEmpty(item.getAppPackage())) {
            throw new InvalidStoryItemException("story item needs an id, a stream id and an app package");
        }
        synchronized (sStreams) {
            String key = key(item.getAppPackage(), item.getStreamId());
            List<StoryItem> items = sStreams.get(key);
            if (items == null) {
                items = new ArrayList<StoryItem>();
                sStreams.put(key, items);
            }
            Iterator<StoryItem> it = items.iterator();
            while (it.hasNext()) {
                if (item.getId().equals(it.next().getId())) {
                    it.remove();
                }
            }
            items.add(item);
        }
    }

    /** Forgets every item the given package sent to the given stream. */
    public static void deleteAllStoryItemsFromStream(Context context, String appPackage, String streamId) {
        synchronized (sStreams) {
            sStreams.remove(key(appPackage, streamId));
        }
    }

    /** The items the given package has sent to the given stream, oldest first. */
    public static List<StoryItem> getStoryItems(Context context, String appPackage, String streamId) {
        synchronized (sStreams) {
            List<StoryItem> items = sStreams.get(key(appPackage, streamId));
            return items == null ? new ArrayList<StoryItem>() : new ArrayList<StoryItem>(items);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

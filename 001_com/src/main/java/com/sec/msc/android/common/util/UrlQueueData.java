/*
 * Keeps an ordered list of distinct URLs with a retry count for each. insert puts a URL at the
 * front, insertLastPosition and insertAgain move it to the back, and getData takes from the front.
 * Every method that locks both collections takes the list first and then the map.
 */
package com.sec.msc.android.common.util;

import java.util.ArrayList;
import java.util.HashMap;

public class UrlQueueData {
	private static final int MAXCOUNT = 10;
	private ArrayList<String> urlQueue;
	private HashMap<String, Integer> urlSearchCount;
	
	public UrlQueueData() {
		urlQueue = new ArrayList<String>();
		urlSearchCount = new HashMap<String, Integer>();
		
		synchronized (urlQueue) {
			synchronized (urlSearchCount) {
				urlQueue.clear();
				urlSearchCount.clear();
			}
		}
	}
	
	public void clear() {
		synchronized (urlQueue) {
			synchronized (urlSearchCount) {
				urlQueue.clear();
				urlSearchCount.clear();
			}
		}
	}
	
	public void insert(String data) {
		synchronized (urlQueue) {
			synchronized (urlSearchCount) {
				// Removing before adding keeps each URL in the list at most once.
				if (urlQueue.contains(data)) {
					urlQueue.remove(data);
					urlQueue.add(0, data);
				} else {
					urlQueue.add(0, data);
				}
				
				// Any insert resets the retry count to 0.
				urlSearchCount.put(data, 0);
			}
		}
	}
	
	public void insertLastPosition(String data) {
		synchronized (urlQueue) {
			synchronized (urlSearchCount) {
				if (urlQueue.contains(data)) {
					urlQueue.remove(data);
					urlQueue.add(data);
				} else {
					urlQueue.add(data);
				}
				
				urlSearchCount.put(data, 0);
			}
		}
	}
	
	public void insertAgain(String data) {
		synchronized (urlQueue) {
			synchronized (urlSearchCount) {
				// After an insert the count is 0, and each call adds 1 until it reaches 11. On the
				// twelfth call, 11 > 10 drops the URL from both collections.
				if (urlSearchCount.containsKey(data)) {
					int iTmp = urlSearchCount.get(data).intValue();
					if (iTmp > MAXCOUNT) {
						urlQueue.remove(data);
						urlSearchCount.remove(data);
						return;
					} else {
						iTmp++;
					}
					
					urlSearchCount.put(data, iTmp);
				}
				
				// A URL with no count entry is still moved to the back but is never dropped.
				if (urlQueue.contains(data)) {
					urlQueue.remove(data);
					urlQueue.add(data);
				}
			}
		}
	}
	
	public void delete(String data) {
		synchronized (urlQueue) {
			synchronized (urlSearchCount) {
				// A count whose URL is no longer in the list, for example after getData, is left
				// in place.
				if (urlQueue.contains(data)) {
					urlQueue.remove(data);
					urlSearchCount.remove(data);
				}
			}
		}
	}
	
	public String getData() {
		synchronized (urlQueue) {
			synchronized (urlSearchCount) {
				if (urlQueue.isEmpty()) {
					return null;
				} else {
					// The count entry stays in the map, and delUrlSearchCount removes it.
					return urlQueue.remove(0);
				}
			}
		}
	}
	
	public void delUrlSearchCount(String data) {
		synchronized (urlSearchCount) {
			urlSearchCount.remove(data);
		}
	}
	
	public boolean isNotEmpty() {
		synchronized (urlQueue) {
			synchronized (urlSearchCount) {
				return !urlQueue.isEmpty();
			}
		}
	}
}

/*
 * Broadcasts the story stream host's update request on a prepared device with the learning hub
 * removed, waits until the music hub's stream has items, then checks each hub package's titles.
 * titles reads the stored story items for one package with the "samsung.media" argument, and
 * SStreamServerErrorTest reuses it together with REQUEST. The first music item's image location,
 * author name and author image file are also checked.
 */
package com.sec.everglades.sstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.sec.everglades.HubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sstream.lib.SStreamContentManager;
import sstream.lib.objs.StoryItem;

/** The story-stream host's request: the store's best items reach each installed hub's stream. */
@RunWith(RobolectricTestRunner.class)
public class SStreamRunTest {
	/**
	 * The action the request is broadcast with, shared with the server error test.
	 */
	static final String REQUEST = "sstream.lib.action.REQUEST_UPDATE";

	static List<String> titles(String hubPackage) {
		List<String> titles = new ArrayList<String>();
		for (StoryItem item : SStreamContentManager.getStoryItems(null, hubPackage, "samsung.media")) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	@Test
	public void hostRequestSendsTheBestItemsOfInstalledHubs() {
		HubHost.prepareDevice();
		Application app = RuntimeEnvironment.getApplication();
		// Removing the learning hub's package is why its stream stays empty below.
		shadowOf(app.getPackageManager()).removePackage("com.sec.msc.learninghub");
		app.sendBroadcast(new Intent(REQUEST));
		// Music is waited on as the sign that the request's items have been stored.
		assertTrue(HubHost.idleUntil(() -> !titles("com.samsung.music").isEmpty(), 30000));

		assertEquals(Arrays.asList("Harbour Songs", "Low Tide"), titles("com.samsung.music"));
		assertEquals(Arrays.asList("Coast Guard Diaries"), titles("com.samsung.everglades.video"));
		assertEquals(Arrays.asList("Glass Gardens"), titles("com.sec.readershub"));
		assertEquals(Arrays.asList("Sky Racer"), titles("com.sec.android.app.gamehub"));
		assertEquals(Arrays.asList(), titles("com.sec.msc.learninghub"));

		StoryItem item = SStreamContentManager.getStoryItems(null, "com.samsung.music", "samsung.media").get(0);
		assertEquals("http://img.store.example/images/thumb_music_2.png", item.getImage().getLocation());
		assertEquals("Music", item.getAuthor().getName());
		assertTrue(new File(Uri.parse(item.getAuthor().getImage().getLocation()).getPath()).exists());
		// The history count is 2 music plus 1 video, 1 book and 1 game item, giving 5.
		assertEquals(5, ObjectCacheUtil.readHistoryFromFile(app.getCacheDir() + "/old").size());
	}
}

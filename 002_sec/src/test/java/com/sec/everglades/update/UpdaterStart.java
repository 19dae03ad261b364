package com.sec.everglades.update;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the updater as the hub's update cover does, against the store stand-in on this machine, and
 * shows its screen: the texts on standard output and a picture in target/updater.png.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdaterStart {

	@Test
	public void start() throws IOException {
		UpdaterHost.prepareDevice();
		final Activity activity = UpdaterHost.launch(UpdaterHost.hubIntent("", 1, UpdaterHost.hubApps(0, 0))).get();
		boolean shown = UpdaterHost.idleUntil(() -> UpdaterHost.listShown(activity), 60000);

		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName() + (shown ? "" : " (still loading)"));
		for (String text : UpdaterHost.visibleTexts(screen)) {
			System.out.println("  " + text);
		}
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/updater.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + file.getAbsolutePath());
	}
}

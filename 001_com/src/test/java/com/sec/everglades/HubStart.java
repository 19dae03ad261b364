package com.sec.everglades;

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
 * Starts the hub as a user does, with an account signed in, against the store stand-in on this
 * machine, and shows its home screen: the screen's texts on standard output and a picture in
 * target/hub-home.png.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HubStart {

	@Test
	public void start() throws IOException {
		HubHost.prepareDevice();
		HubHost.signInAccount("ann@mail.example");
		final Activity activity = HubHost.launch().get();
		boolean shown = HubHost.idleUntil(() -> HubHost.coversShown(activity), 60000);
		// The cover images come in after the covers; give their downloads time to land.
		HubHost.idleUntil(() -> false, 3000);

		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName() + (shown ? "" : " (still loading)"));
		for (String text : HubHost.visibleTexts(screen)) {
			System.out.println("  " + text);
		}
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/hub-home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + file.getAbsolutePath());
	}
}

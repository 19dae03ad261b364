package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sec.everglades.supportlibrary.AllstoreCover;
import com.sec.everglades.supportlibrary.OnAllStoreCoverItemSelectedListener;
import com.sec.everglades.supportlibrary.SisterAppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Example: a sister app (the music hub) shows AllstoreCover for music, video and books; a tap on
 * the books row sends the books hub's launch intent, one on its own hub's row goes to the screen.
 * The host installs the hub app and the hub apps.
 * Not a test: run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AllstoreCoverExample {

	@Test
	public void run() {
		SisterAppHost.installHub("com.samsung.music", "com.samsung.everglades.video", "com.sec.readershub");
		MusicHubActivity activity = Robolectric.buildActivity(MusicHubActivity.class).setup().get();

		View cover = activity.getFragmentManager().findFragmentByTag("allstore").getView();
		print(cover);
		cover.findViewWithTag("3").performClick();
		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		System.out.println("tap on books sends: " + sent.getAction() + ", launch_page " + sent.getIntExtra("launch_page", 0));
		cover.findViewWithTag("1").performClick();
	}

	private static void print(View view) {
		if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}

	/** The sister app's screen: it hosts the cover, listing its own hub (music) first. */
	public static class MusicHubActivity extends Activity implements OnAllStoreCoverItemSelectedListener {
		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			Bundle arguments = new Bundle();
			arguments.putInt("parentProduct", 1);
			arguments.putIntegerArrayList("availableHubList", new ArrayList<Integer>(Arrays.asList(1, 2, 3)));
			AllstoreCover cover = new AllstoreCover();
			cover.setArguments(arguments);
			getFragmentManager().beginTransaction().add(android.R.id.content, cover, "allstore").commit();
		}

		@Override
		public void onAllStoreCoverItemSelectedListener(int position) {
			System.out.println("tap on its own hub: the cover hands " + position + " to the screen");
		}
	}
}

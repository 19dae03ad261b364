package com.sec.everglades.widget;

import static org.junit.Assert.assertEquals;

import com.sec.everglades.HubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The widget's alarm lives while a widget is on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetEnableTest {

	@Test
	public void lastWidgetRemovedCancelsTheAlarmAndTheNextOneArmsIt() {
		HubHost.prepareDevice();
		int first = Widgets.place();
		Widgets.pickRefresh(Widgets.configure(first), 1);
		int second = Widgets.place();
		assertEquals(1, Widgets.alarms().size());

		// Removing a widget while another stays keeps the alarm.
		Widgets.host().deleteWidget(first);
		assertEquals(1, Widgets.alarms().size());
		Widgets.host().deleteWidget(second);
		assertEquals(0, Widgets.alarms().size());

		Widgets.place();
		assertEquals(1, Widgets.alarms().size());
	}
}

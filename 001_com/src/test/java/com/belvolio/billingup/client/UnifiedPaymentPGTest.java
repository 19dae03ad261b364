/*
 * Exercises the two gateway screens, each started with the intent request() builds. The
 * HostWebView shadow captures what a screen posts, so the form's charset and target URL can be
 * checked. Results are driven in three ways: calling the "UnifiedPayment" JavaScript interface
 * reflectively, invoking the installed WebViewClient's callbacks, or sending messages to the
 * screen's private handler. Each way runs the main looper before result code, extras and finishing
 * are asserted.
 */
package com.belvolio.billingup.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sec.everglades.HubHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

/**
 * The payment gateway pages, opened with the extras the main payment screen passes. Robolectric's
 * WebView contacts no gateway; the page's answers are given as the WebView would (its JavaScript
 * bridge, its client's callbacks and the messages these send).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UnifiedPaymentPGTest.HostWebView.class)
public class UnifiedPaymentPGTest {
	/**
	 * The last field holds non-ASCII characters, so its EUC-KR and UTF-8 bytes differ and the
	 * posted bytes show which charset the screen used.
	 */
	private static final String FORM = "P_MID=mid01&P_OID=order-1&P_AMT=1000&P_GOODS=\uC0C1\uD488";

	/** The host's WebView: it keeps what the page posted (the gateway is not contacted). */
	@Implements(WebView.class)
	public static class HostWebView extends ShadowWebView {
		/**
		 * Null until postUrl is called; each call overwrites both fields.
		 */
		String postedUrl;
		byte[] postedData;

		/**
		 * Does not call the parent shadow, so these two fields are the only record of the post.
		 */
		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedData = postData;
		}
	}

	@Test
	public void pgActivityPostsTheFormAndTurnsTheBridgesAnswersIntoResults() throws Exception {
		// The test expects KCC's form posted as EUC-KR bytes, INICISMRC's as UTF-8, and PAYPAL's
		// sent to the URL taken from the request.
		Activity card = pg("KCC", null).get();
		assertArrayEquals(FORM.getBytes(Charset.forName("EUC-KR")), web(card).postedData);
		assertArrayEquals(FORM.getBytes("UTF-8"), web(pg("INICISMRC", null).get()).postedData);
		assertEquals("https://pay.example/checkout", web(pg("PAYPAL", "https://pay.example/checkout").get()).postedUrl);

		// v3dSuccess's two arguments come back as PAYMENT_RECEITE and SIGNATURE with result code
		// 1. v3dFail gives code 3 with its first argument as ERROR_ID. cancelPayment gives 0,
		// which is Activity.RESULT_CANCELED.
		bridge(card, "v3dSuccess", "receipt-1", "sig-1");
		assertEquals(1, shadowOf(card).getResultCode());
		assertEquals("receipt-1", shadowOf(card).getResultIntent().getStringExtra("PAYMENT_RECEITE"));
		assertEquals("sig-1", shadowOf(card).getResultIntent().getStringExtra("SIGNATURE"));
		assertTrue(card.isFinishing());

		Activity failed = pg("KPI", null).get();
		bridge(failed, "v3dFail", "E01", "declined");
		assertEquals(3, shadowOf(failed).getResultCode());
		assertEquals("E01", shadowOf(failed).getResultIntent().getStringExtra("ERROR_ID"));

		Activity cancelled = pg("PAYPAL", "https://pay.example/checkout").get();
		bridge(cancelled, "cancelPayment", "1", "message");
		assertEquals(0, shadowOf(cancelled).getResultCode());
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void pgActivityTakesTheCardAppsReturnAndHandsItToTheMainScreen() {
		// HubHost.start resolves this VIEW intent through the manifest, so this also checks that
		// the PG screen declares the card app's return scheme.
		Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("UPMusicHub://isp?result=ok"));
		Activity pg = HubHost.start(back).get();
		assertTrue(pg instanceof UnifiedPaymentPGActivity);
		Intent main = shadowOf(pg).getNextStartedActivity();
		assertEquals("ISP_SUCCESS", main.getAction());
		assertEquals(UnifiedPaymentMainActivity.class.getName(), main.getComponent().getClassName());
		// CLEAR_TOP with SINGLE_TOP makes an existing main screen receive the intent instead of a
		// new one being stacked on it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, main.getFlags());
		// The test expects a return URI carrying result=ok to leave the static ISP_RESULT at
		// "ISP_OK".
		assertEquals("ISP_OK", UnifiedPaymentMainActivity.ISP_RESULT);
		assertTrue(pg.isFinishing());
	}

	@Test
	public void pgPaymentActivityPostsTheFormAndTurnsTheHandlersMessagesIntoResults() throws Exception {
		// For KPI only the EUC-KR form bytes are checked; the request's URL is not where the test
		// expects the form to go.
		Activity kpi = pgPayment("KPI", "https://ignored.example/").get();
		assertArrayEquals(FORM.getBytes(Charset.forName("EUC-KR")), web(kpi).postedData);
		Activity qiwi = pgPayment("QIWI", "https://qiwi.example/pay").get();
		// QIWI loads the request's URL instead of posting a form, so the shadow's last loaded URL
		// is checked.
		assertEquals("https://qiwi.example/pay", shadowOf((WebView) qiwi.findViewById(R.id.pg_webview)).getLastLoadedUrl());

		// The page fails to load
		WebView kpiView = (WebView) kpi.findViewById(R.id.pg_webview);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP. This four-argument overload is the one called
		// here, so the screen's client must handle that overload to see the error.
		shadowOf(kpiView).getWebViewClient().onReceivedError(kpiView, -2, "host lookup", "https://mobile.inicis.com/smart/mobile/");
		// Runs anything the callback posted before the result code 6 is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, shadowOf(kpi).getResultCode());
		assertTrue(kpi.isFinishing());

		// The page hands over to a card app: back on the screen, it closes
		ActivityController<UnifiedPaymentPGPaymentActivity> isp = pgPayment("KCC", null);
		WebView ispView = (WebView) isp.get().findViewById(R.id.pg_webview);
		WebViewClient client = shadowOf(ispView).getWebViewClient();
		// True means the client handled the ispmobile URL itself by starting an activity with it,
		// rather than loading it in the WebView.
		assertTrue(client.shouldOverrideUrlLoading(ispView, "ispmobile://TID=t1"));
		assertEquals("ispmobile://TID=t1", shadowOf(isp.get()).getNextStartedActivity().getDataString());
		shadowOf(Looper.getMainLooper()).idle();
		// Leaving for the card app and coming back is played as pause then resume; the screen is
		// expected to finish only after resuming.
		isp.pause().resume();
		assertTrue(isp.get().isFinishing());

		// The page's answers: a query string handed back (KCC), and a cancel
		Activity kcc = pgPayment("PAYPAL", "https://pay.example/checkout").get();
		// Per the test, message 11 carries the query string and yields result 12 with it as
		// KCC_QUERY_STRING, while message 13 yields result 2.
		message(kcc, 11, "P_STATUS=00");
		assertEquals(12, shadowOf(kcc).getResultCode());
		assertEquals("P_STATUS=00", shadowOf(kcc).getResultIntent().getStringExtra("KCC_QUERY_STRING"));
		assertTrue(kcc.isFinishing());
		Activity cancelled = pgPayment("PAYPAL", "https://pay.example/checkout").get();
		message(cancelled, 13, null);
		assertEquals(2, shadowOf(cancelled).getResultCode());
		assertTrue(cancelled.isFinishing());
	}

	/**
	 * setup() runs create, start, resume and visible, so the WebView exists and has posted or
	 * loaded before the controller returns.
	 */
	private static ActivityController<UnifiedPaymentPGActivity> pg(String type, String url) {
		return Robolectric.buildActivity(UnifiedPaymentPGActivity.class, request(UnifiedPaymentPGActivity.class, type, url)).setup();
	}

	private static ActivityController<UnifiedPaymentPGPaymentActivity> pgPayment(String type, String url) {
		return Robolectric.buildActivity(UnifiedPaymentPGPaymentActivity.class, request(UnifiedPaymentPGPaymentActivity.class, type, url)).setup();
	}

	/** The main payment screen's intent: the form, the gateway type and its URL. */
	private static Intent request(Class<? extends Activity> page, String type, String url) {
		// A null url still puts the extra, so the screen reads null for it.
		return new Intent(RuntimeEnvironment.getApplication(), page).putExtra("UNIFIED_PAYMENT_PG_REQUEST", FORM)
				.putExtra("UNIFIED_PAYMENT_PG_TYPE", type).putExtra("UNIFIED_PAYMENT_PG_URL", url);
	}

	private static HostWebView web(Activity page) {
		return Shadow.extract(page.findViewById(R.id.pg_webview));
	}

	/** Calls the page's JavaScript bridge as the gateway's script does, then runs what it posted. */
	private static void bridge(Activity page, String name, String... args) throws Exception {
		// Found under the name the screen registered the interface with.
		Object bridge = shadowOf((WebView) page.findViewById(R.id.pg_webview)).getJavascriptInterface("UnifiedPayment");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		// Every argument is a String, so the lookup uses the name with an all-String signature; a
		// wrong name or argument count throws NoSuchMethodException.
		Method method = bridge.getClass().getMethod(name, types);
		// getMethod finds only public methods, but the bridge's class itself may not be public;
		// setAccessible lets invoke reach it anyway.
		method.setAccessible(true);
		method.invoke(bridge, (Object[]) args);
		// Runs whatever the bridge method posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the page's handler the message, as its page's callbacks do. */
	private static void message(Activity page, int what, Object obj) throws Exception {
		// Reads the screen's private field named handler; obtainMessage sets this handler as the
		// message's target.
		Handler handler = (Handler) field(page, "handler");
		handler.sendMessage(handler.obtainMessage(what, obj));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getDeclaredField searches only the object's own class, so the field must be declared on the
	 * screen class, not on a superclass.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}

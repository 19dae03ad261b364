package examples;

import android.content.Context;

import com.sec.android.wallet.confirm.http.CheckWalletAvaliable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.store.StoreServer;

/**
 * Example: the wallet check, blocking and with a callback; the second answer comes from the cache.
 * The host starts the stand-in of the wallet's server on this machine.
 * Not a test: run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletCheckExample {

	@Test
	public void run() {
		StoreServer.start();
		Context context = RuntimeEnvironment.getApplication();

		CheckWalletAvaliable check = new CheckWalletAvaliable(context);
		System.out.println("canLinkWallet(): " + check.canLinkWallet());
		check.canLinkWallet(result -> System.out.println("canLinkWallet(callback): " + result));
	}
}

// Stand-in for the account app com.osp.app.signin, the phone's sign-in service: its accounts
// (stubs/account/accounts.json), the account of its type it keeps in AccountManager once one is
// signed in, its answer to the access-token request broadcast, and its screens that apps start for a
// result (sign-in, account setting, verify, terms), which answer at once with what the user enters
// there. The tokens it hands out are the ones the store stand-in's data accepts.
package stubs.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AccountApp {
    /** The app's package, which is also the type of the accounts it keeps. */
    public static final String PACKAGE = "com.osp.app.signin";
    /** Its screen that the sign-in, verify and terms intents name. */
    public static final String ACCOUNT_VIEW = "com.osp.app.signin.AccountView";
    public static final String ACTION_ACCOUNT_SETTING = "com.msc.action.samsungaccount.accountsetting";
    public static final String ACTION_TOKEN_REQUEST = "com.msc.action.ACCESSTOKEN_V02_REQUEST";
    public static final String ACTION_TOKEN_RESPONSE = "com.msc.action.ACCESSTOKEN_V02_RESPONSE";
    /** The app's result code for a failed sign-in, token or verification. */
    public static final int RESULT_FAILED = 1;

    private static List<JSONObject> sAccounts;
    /** Accounts whose stale token an app reported expired; they get their current token since. */
    private static final Set<String> sRefreshed = new HashSet<String>();
    /** The email and password the user types on the next screen; null: the user backs out. */
    private static String[] sEntry;

    private AccountApp() {
    }

    /** Signs the account in on the device, as the user does in the app's own settings. */
    public static void signIn(Context context, String email) {
        JSONObject account = account(email);
        AccountManager.get(context).addAccountExplicitly(new Account(email, PACKAGE), text(account, "password"), null);
    }

    /** What the user types on the app's next screen: the account to sign in, or the password to confirm. */
    public static synchronized void enter(String email, String password) {
        sEntry = new String[] {email, password};
    }

    /** The receiver of the access-token request broadcast. */
    public static final class TokenRequestReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent request) {
            context.sendBroadcast(tokenAnswer(context, request));
        }
    }

    /**
     * The answer to a token request: the token of the account signed in on the device and the
     * extras the request asks for under "additional". A stale token kept from an earlier sign-in is
     * handed out until a request names it as the expired one; then the current one is.
     */
    static synchronized Intent tokenAnswer(Context context, Intent request) {
        Intent answer = new Intent(ACTION_TOKEN_RESPONSE);
        JSONObject account = signedIn(context);
        if (account == null || request.getStringExtra("client_id") == null) {
            answer.putExtra("result_code", RESULT_FAILED);
            answer.putExtra("error_message", account == null ? "No account signed in" : "No client id");
            return answer;
        }
        String email = text(account, "email_id");
        String token = text(account, "access_token");
        String stale = (String) account.get("stale_access_token");
        if (stale != null && !sRefreshed.contains(email)) {
            if (stale.equals(request.getStringExtra("expired_access_token"))) {
                sRefreshed.add(email);
            } else {
                token = stale;
            }
        }
        answer.putExtra("result_code", Activity.RESULT_OK);
        answer.putExtra("access_token", token);
        String[] additional = request.getStringArrayExtra("additional");
        for (String name : additional == null ? new String[0] : additional) {
            answer.putExtra(name, (String) account.get(name));
        }
        return answer;
    }

    /**
     * The result of the app's screen that the intent opens. Sign-in (ADD_ACCOUNT) signs in the
     * account whose email and password the user entered; verify (VERIFY_ACCOUNT) checks the entered
     * password against the signed-in account's; a wrong one fails. With nothing entered the user
     * backs out. Terms (REQUEST_TNC) and the account setting are only shown.
     */
    public static synchronized Instrumentation.ActivityResult answerScreen(Context context, Intent intent) {
        String[] entry = sEntry;
        sEntry = null;
        String mode = ACTION_ACCOUNT_SETTING.equals(intent.getAction()) ? "ACCOUNT_SETTING" : intent.getStringExtra("account_mode");
        int result = Activity.RESULT_OK;
        if ("ADD_ACCOUNT".equals(mode) || "VERIFY_ACCOUNT".equals(mode)) {
            JSONObject account = "ADD_ACCOUNT".equals(mode) ? (entry == null ? null : find(entry[0])) : signedIn(context);
            if (entry == null) {
                result = Activity.RESULT_CANCELED;
            } else if (account == null || !text(account, "password").equals(entry[1])) {
                result = RESULT_FAILED;
            } else if ("ADD_ACCOUNT".equals(mode)) {
                signIn(context, entry[0]);
            }
        }
        return new Instrumentation.ActivityResult(result, new Intent());
    }

    private static JSONObject signedIn(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(PACKAGE);
        return accounts.length == 0 ? null : find(accounts[0].name);
    }

    private static JSONObject account(String email) {
        JSONObject account = find(email);
        if (account == null) {
            throw new IllegalArgumentException("no such account: " + email);
        }
        return account;
    }

    @SuppressWarnings("unchecked")
    private static synchronized JSONObject find(String email) {
        if (sAccounts == null) {
            try (InputStreamReader in = new InputStreamReader(AccountApp.class.getResourceAsStream("accounts.json"),
                    StandardCharsets.UTF_8)) {
                sAccounts = (List<JSONObject>) ((JSONObject) new JSONParser().parse(in)).get("accounts");
            } catch (Exception e) {
                throw new IllegalStateException("account stand-in data could not be read", e);
            }
        }
        for (JSONObject account : sAccounts) {
            if (text(account, "email_id").equals(email)) {
                return account;
            }
        }
        return null;
    }

    private static String text(JSONObject from, String key) {
        Object value = from.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}

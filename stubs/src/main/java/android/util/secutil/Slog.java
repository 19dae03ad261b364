// Stand-in for Samsung's android.util.secutil.Slog (secure log, absent from the SDK): passes
// messages on to android.util.Log.
package android.util.secutil;

import android.util.Log;

public final class Slog {

    private Slog() {
    }

    public static int d(String tag, String msg) {
        return Log.d(tag, msg);
    }
}

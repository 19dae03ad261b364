// Stand-in for the Webtrends analytics SDK's configurator: there is nothing to configure,
// since the stand-in collector keeps events in memory and sends nothing.
package com.webtrends.mobile.analytics;

import android.content.Context;

public class WebtrendsConfigurator {

    public static void ConfigureDC(Context context) {
        // Nothing to read or set up.
    }
}

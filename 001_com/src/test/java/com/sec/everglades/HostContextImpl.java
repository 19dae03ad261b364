package com.sec.everglades;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's rule for implicit service intents, as Android applies it: an app that targets an SDK
 * before Lollipop may start and bind services by action alone; Robolectric refuses them always.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class HostContextImpl extends ShadowContextImpl {
	@RealObject
	private Context realContext;

	@Implementation
	@Override
	protected void validateServiceIntent(Intent service) {
		if (realContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}

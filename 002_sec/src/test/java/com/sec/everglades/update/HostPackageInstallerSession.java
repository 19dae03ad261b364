package com.sec.everglades.update;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * The platform installer's part of an install session, as Android does it: the package written to
 * the session is read as the package manager reads packages and installed (replacing an older one),
 * and the session's status receiver gets success with the package's name, or an invalid-package
 * failure for a file that is no package. Robolectric's own session keeps nothing that is written and
 * answers success without a status.
 */
@Implements(value = PackageInstaller.Session.class, minSdk = 21)
public class HostPackageInstallerSession extends ShadowPackageInstaller.ShadowSession {
	private final ByteArrayOutputStream mWritten = new ByteArrayOutputStream();

	@Implementation
	@Override
	protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) {
		return mWritten;
	}

	@Implementation
	@Override
	protected void commit(IntentSender statusReceiver) {
		Application app = RuntimeEnvironment.getApplication();
		Intent status = new Intent();
		try {
			File apk = File.createTempFile("session", ".apk", app.getCacheDir());
			Files.write(apk.toPath(), mWritten.toByteArray());
			PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
			if (info == null) {
				status.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_INVALID);
			} else {
				info.applicationInfo.sourceDir = apk.getPath();
				info.applicationInfo.publicSourceDir = apk.getPath();
				shadowOf(app.getPackageManager()).installPackage(info);
				status.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
				status.putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, info.packageName);
			}
			statusReceiver.sendIntent(app, 0, status, null, null);
		} catch (IOException | IntentSender.SendIntentException e) {
			throw new IllegalStateException(e);
		}
	}
}

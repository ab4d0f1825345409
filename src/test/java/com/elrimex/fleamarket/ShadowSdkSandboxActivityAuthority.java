/*
 * Shadows a class outside the public SDK, which isInAndroidSdk = false lets Robolectric bind by
 * name, so its static check always reports no sandbox intent.
 */
package com.elrimex.fleamarket;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Part of the host: Robolectric's ActivityThread lacks what SDK 35 asks here when an ActivityGroup
 * starts its children, and no intent of this app is a sandbox one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}

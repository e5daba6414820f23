/*
 * Robolectric shadow, registered in @Config shadows, that answers false for every intent to the
 * platform's SDK-sandbox check, so the children started by LocalActivityManager are launched as
 * ordinary activities.
 */
package com.cyvonia.nmgfp.android.phone;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host: Robolectric's package manager can't answer the SDK-sandbox question that the platform asks
 * when LocalActivityManager (the main screen's tabs) launches a child activity. No intent of this app is
 * a sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}

/*
 * Asks DevicePolicyManager whether the nested AdminReceiver is an active device administrator; the
 * service and the component name are both fetched once in the constructor.
 */
package com.valdelor.applockandhider;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * Asks the system whether this app's device-admin component is active.
 */
public class PolicyManager {

    private final DevicePolicyManager mPolicyManager;
    private final ComponentName mAdminComponent;

    public PolicyManager(Activity activity) {
        mPolicyManager = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mAdminComponent = new ComponentName(activity, AdminReceiver.class);
    }

    public boolean isAdminActive() {
        return mPolicyManager.isAdminActive(mAdminComponent);
    }

    /**
     * The empty receiver serves as the identity of the admin component and overrides no callbacks.
     */
    public static class AdminReceiver extends DeviceAdminReceiver {
    }
}

/*
 * Detects a display notch on devices that lack a platform cutout API. It asks each vendor-specific
 * signal in turn and answers true if any of them says yes.
 */
package com.lanrinex.nanobox.unityutil;

import android.app.Activity;
import android.view.Window;

/**
 * Android 8.1 has no cutout API, so a notch is known only through the vendors' own published signals.
 */
public class Api27NotchScreenUtil {

    public static boolean isNotchScreen(Activity activity, Window window) {
        // The || chain stops at the first vendor check that returns true.
        return isHuaweiNotch(activity) || isXiaomiNotch(activity) || isOppoNotch(activity) || isVivoNotch(activity);
    }

    private static boolean isHuaweiNotch(Activity activity) {
        try {
            // The class is loaded by name. Where it does not exist, the exception is caught and
            // the check answers false.
            Class<?> util = activity.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            return (Boolean) util.getMethod("hasNotchInScreen").invoke(util);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isXiaomiNotch(Activity activity) {
        try {
            Class<?> properties = activity.getClassLoader().loadClass("android.os.SystemProperties");
            // Reads the system property through the hidden SystemProperties.getInt with a default
            // of 0; only the exact value 1 counts as a notch.
            return (Integer) properties.getMethod("getInt", String.class, int.class).invoke(properties, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isOppoNotch(Activity activity) {
        // A plain feature query with no reflection, false wherever the feature is not declared.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean isVivoNotch(Activity activity) {
        try {
            // 0x20 is Vivo's notch feature.
            Class<?> feature = activity.getClassLoader().loadClass("android.util.FtFeature");
            return (Boolean) feature.getMethod("isFeatureSupport", int.class).invoke(feature, 0x20);
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Looks up application meta-data by key and returns it as text.
 */
package com.lanrinex.nanobox.utils.me;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the application's meta-data from the manifest.
 */
public class ManifestUtil {

    /**
     * The value under key as text (Android hands numbers back as Integer), or defaultValue when the
     * key is not there.
     */
    public static String getString(Context context, String key, String defaultValue) {
        try {
            // GET_META_DATA is required; without it the returned metaData is null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data block and a missing key both fall through to defaultValue.
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only printed; the method still returns defaultValue.
            e.printStackTrace();
        }
        return defaultValue;
    }
}

/*
 * Persists a single long install interval in PrefsUtil under one fixed key; it reads back as 0
 * until a value has been written.
 */
package app.prefs;

import storage.PrefsUtil;

public class InstallIntervalStore {
    private static final String KEY_INSTALL_INTERVAL = "key_install_interval";
    
    public static long getInstallInterval() {
        return PrefsUtil.getLong(KEY_INSTALL_INTERVAL, 0);
    }

    public static void setInstallInterval(long installInterval) {
        PrefsUtil.putLong(KEY_INSTALL_INTERVAL, installInterval);
    }
}

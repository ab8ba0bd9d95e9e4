// Stand-in for AutoStarter (com.github.judemanutd:autostarter), which is not served here. The real
// helper opens a device maker's autostart settings screen; there is no such screen here.
package com.judemanutd.autostarter;

import android.content.Context;

public class AutoStartPermissionHelper {

    private static final AutoStartPermissionHelper INSTANCE = new AutoStartPermissionHelper();

    public static AutoStartPermissionHelper getInstance() {
        return INSTANCE;
    }

    /** Returns whether a maker's autostart screen was opened: never, here. */
    public boolean getAutoStartPermission(Context context) {
        return false;
    }
}

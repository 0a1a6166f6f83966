/*
 * Holds a global static enabled switch, off by default, and the external storage root path read
 * when the class loads.
 */
package cn.egame.terminal.sdk.pay.tv;

import android.os.Environment;

public final class SdkConfig {
    public static boolean enabled = false;
    private static final String storageRoot = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

}

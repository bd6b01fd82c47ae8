// Stand-in for Fabric's kit initialisation (not served by any registry here):
// it starts the kits it is given once and logs them through android.util.Log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Sets up the kits of the application; only the first call to with() does so.
 */
public class Fabric {
    private static final String TAG = "Fabric";
    private static Fabric singleton;

    /**
     * Starts the given kits once per process; later calls return the instance already made.
     */
    public static synchronized Fabric with(Context context, Object... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Object kit : kits) {
                Log.i(TAG, "Initialized kit " + kit.getClass().getSimpleName()
                        + " for " + context.getPackageName());
            }
        }
        return singleton;
    }
}

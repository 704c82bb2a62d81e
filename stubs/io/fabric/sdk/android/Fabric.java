// Stands in for io.fabric.sdk.android.Fabric (not served here): no service is started, the kits
// given are only written to the log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {
    private static final String TAG = "Fabric";

    private Fabric(Context context, Kit... kits) {
        Log.i(TAG, "kits for " + context.getPackageName() + ": " + Arrays.toString(kits));
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(context, kits);
    }

    public static class Builder {
        private final Context context;
        private Kit[] kits = new Kit[0];

        public Builder(Context context) {
            this.context = context;
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Fabric build() {
            return new Fabric(context, kits);
        }
    }
}

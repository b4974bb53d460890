// Stand-in for the Fabric crash-reporting SDK, which no package registry serves: it starts nothing
// and keeps nothing.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}

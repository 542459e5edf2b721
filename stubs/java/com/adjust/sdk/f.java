// Stand-in for the Adjust SDK (not served by any registry): holds the default Adjust instance.
package com.adjust.sdk;

public final class f {
    private static n defaultInstance;

    public static synchronized n a() {
        if (defaultInstance == null) {
            defaultInstance = new n();
        }
        return defaultInstance;
    }
}

// Stand-in for the native library loader (com.nativelib.loader), which is not public: loads through
// System.loadLibrary and reports a library that cannot be loaded as an exception (callers catch Exception,
// which the JVM's UnsatisfiedLinkError is not).
package com.nativelib.loader;

import android.content.Context;

public class LibraryLoader {

    public static void loadLibrary(Context context, String library) {
        try {
            System.loadLibrary(library);
        } catch (UnsatisfiedLinkError e) {
            throw new IllegalStateException("cannot load native library " + library + ": " + e.getMessage(), e);
        }
    }
}

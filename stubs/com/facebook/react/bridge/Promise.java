// Stand-in for React Native (com.facebook.react): an engine whose JavaScript runtime cannot load here.
// Enough of it for the application, MyReactActivity and RN2NativeBridge to compile and construct; no
// JavaScript runs.
// The answer a native module method gives back to a JavaScript caller.
package com.facebook.react.bridge;

import javax.annotation.Nullable;

public interface Promise {

    void resolve(@Nullable Object value);

    void reject(String code, String message);
}

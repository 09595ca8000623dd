// Stand-in for React Native (com.facebook.react): an engine whose JavaScript runtime cannot load here.
// Enough of it for the application, MyReactActivity and RN2NativeBridge to compile and construct; no
// JavaScript runs.
// A native module offered to JavaScript under its name.
package com.facebook.react.bridge;

public interface NativeModule {

    String getName();

    void initialize();
}

// Stand-in for React Native (com.facebook.react): an engine whose JavaScript runtime cannot load here.
// Enough of it for the application, MyReactActivity and RN2NativeBridge to compile and construct; no
// JavaScript runs.
// A native view offered to JavaScript (the type ReactPackage names).
package com.facebook.react.uimanager;

public abstract class ViewManager {
}

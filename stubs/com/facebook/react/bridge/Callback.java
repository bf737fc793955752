/* Stand-in for React Native (the host that loads these modules): only the members the app calls. */
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}

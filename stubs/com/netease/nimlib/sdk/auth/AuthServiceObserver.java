/*
 * Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.auth.AuthServiceObserver): keeps the online-status
 * observers; the host tells them of a status change.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

import java.util.LinkedHashSet;
import java.util.Set;

public class AuthServiceObserver {
    private final Set<Observer<StatusCode>> observers = new LinkedHashSet<>();

    /** true adds the observer, false removes that same observer. */
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    /** Host side: the online status changed. */
    public void changeOnlineStatus(StatusCode code) {
        for (Observer<StatusCode> observer : observers) {
            observer.onEvent(code);
        }
    }
}

/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.common.type.LibraryStatus):
 * the states of a recognition library.
 */
package com.sensetime.senseid.sdk.card.common.type;

public enum LibraryStatus {
    IDLE,
    PREPARED,
    ERROR
}

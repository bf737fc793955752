/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.id.IdCardSource): what the
 * scanned image of an ID card is, an original card or something else.
 */
package com.sensetime.senseid.sdk.card.id;

public enum IdCardSource {
    NORMAL,
    PHOTOCOPY,
    PS,
    REVERSION,
    OTHER,
    UNKNOWN
}

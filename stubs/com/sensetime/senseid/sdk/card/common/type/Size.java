/*
 * Stand-in for the SenseTime card SDK (com.sensetime.senseid.sdk.card.common.type.Size): a width
 * and a height in pixels.
 */
package com.sensetime.senseid.sdk.card.common.type;

public final class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

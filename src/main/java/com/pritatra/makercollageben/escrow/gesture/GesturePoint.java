/*
 * Immutable pair of float x and y coordinates for one gesture point.
 */
package com.pritatra.makercollageben.escrow.gesture;

public class GesturePoint {

    public final float x;

    public final float y;

    public GesturePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

/*
 * For each output pixel, samples the source along the path that point takes as the motion is
 * applied in steps from none to full, clamps each sample to the picture's edge and averages the
 * four channels. Call setCentre before filter to move the centre off the middle.
 */
package com.pritatra.makercollageben;

/**
 * Blurs ARGB pixels along a motion: a move of distance pixels towards angle (degrees), a turn of
 * rotation degrees and a zoom of the fraction zoom, both about the centre.
 */
public class MotionBlurOp {

    private float distance, angle, rotation, zoom, centreX = 0.5f, centreY = 0.5f;

    public MotionBlurOp(float distance, float angle, float rotation, float zoom) {
        this.distance = distance;
        this.angle = angle;
        this.rotation = rotation;
        this.zoom = zoom;
    }

    /** The centre as fractions of the width and height. */
    public void setCentre(float x, float y) {
        centreX = x;
        centreY = y;
    }

    public int[] filter(int[] src, int width, int height) {
        float cx = width * centreX, cy = height * centreY;
        // The distance from the centre to the farthest corner, the longest arc any pixel sweeps
        // under the turn or the zoom.
        float radius = (float) Math.hypot(Math.max(cx, width - cx), Math.max(cy, height - cy));
        double a = Math.toRadians(angle), rot = Math.toRadians(rotation);
        // The y part is negated because screen y grows downward, so an angle of 90 moves up.
        float tx = (float) (distance * Math.cos(a)), ty = (float) (-distance * Math.sin(a));
        // Roughly the longest path in pixels, kept within 1..64: distance 10, no turn, zoom 0.1
        // and radius 100 give 10 + 10 = 20 samples.
        int steps = (int) Math.min(64, Math.max(1, Math.abs(distance) + Math.abs(rot) * radius + zoom * radius));
        int[] out = new int[src.length];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int al = 0, r = 0, g = 0, b = 0;
                for (int i = 0; i < steps; i++) {
                    float f = (float) i / steps, sc = 1 - f * zoom, dx = x - cx, dy = y - cy;
                    double c = Math.cos(f * rot), s = Math.sin(f * rot);
                    int sx = (int) (cx + sc * (dx * c - dy * s) + f * tx);
                    int sy = (int) (cy + sc * (dx * s + dy * c) + f * ty);
                    int p = src[Math.min(height - 1, Math.max(0, sy)) * width + Math.min(width - 1, Math.max(0, sx))];
                    al += p >>> 24;
                    r += p >> 16 & 255;
                    g += p >> 8 & 255;
                    b += p & 255;
                }
                // Integer division truncates each channel's mean; alpha was read with >>> so it
                // stays within 0..255.
                out[y * width + x] = al / steps << 24 | r / steps << 16 | g / steps << 8 | b / steps;
            }
        return out;
    }
}

package com.pritatra.makercollageben.jabistudio;

/** Multiplies the colour channels of ARGB pixels by the scale, up to 255; alpha is kept. */
public class RescaleFilter {

    private float scale = 1;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int[] filter(int[] src, int width, int height) {
        int[] out = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int c = src[i], res = c & 0xff000000;
            for (int sh = 0; sh <= 16; sh += 8) res |= Math.min(255, (int) ((c >> sh & 255) * scale)) << sh;
            out[i] = res;
        }
        return out;
    }
}

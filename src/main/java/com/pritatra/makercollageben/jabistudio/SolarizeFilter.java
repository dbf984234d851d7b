package com.pritatra.makercollageben.jabistudio;

/** Inverts the colour channels of ARGB pixels that are above half brightness; alpha is kept. */
public class SolarizeFilter {

    public int[] filter(int[] src, int width, int height) {
        int[] out = new int[src.length];
        for (int i = 0; i < src.length; i++) {
            int c = src[i], res = c & 0xff000000;
            for (int sh = 0; sh <= 16; sh += 8) {
                int v = c >> sh & 255;
                res |= (v > 127 ? 255 - v : v) << sh;
            }
            out[i] = res;
        }
        return out;
    }
}

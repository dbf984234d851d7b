package com.pritatra.makercollageben;

/** Gaussian blur of ARGB pixels; alpha is kept. */
public class GaussianFilter {

    protected float radius;
    /** A neighbour's channel counts only when it differs from the pixel's by at most this. */
    protected int threshold = 255;

    public GaussianFilter(float radius) {
        this.radius = radius;
    }

    public int[] filter(int[] src, int width, int height) {
        int r = (int) Math.ceil(radius);
        float s = radius / 3;
        float[] k = new float[2 * r + 1];
        for (int i = -r; i <= r; i++) k[i + r] = (float) Math.exp(-i * i / (2 * s * s));
        int[] t = new int[src.length], out = new int[src.length];
        blur(src, t, width, height, k, r);
        blur(t, out, height, width, k, r);
        return out;
    }

    // Blurs along each row of in (w wide, h rows) and writes the rows as columns of out.
    private void blur(int[] in, int[] out, int w, int h, float[] k, int r) {
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int c = in[y * w + x], res = c & 0xff000000;
                for (int sh = 0; sh <= 16; sh += 8) {
                    int v = c >> sh & 255;
                    float sum = 0, wsum = 0;
                    for (int i = -r; i <= r; i++) {
                        int u = in[y * w + Math.min(w - 1, Math.max(0, x + i))] >> sh & 255;
                        if (Math.abs(u - v) <= threshold) {
                            sum += k[i + r] * u;
                            wsum += k[i + r];
                        }
                    }
                    res |= Math.round(sum / wsum) << sh;
                }
                out[x * h + y] = res;
            }
    }
}

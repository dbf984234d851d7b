package com.pritatra.makercollageben;

/** A Gaussian blur that mixes in only neighbours within the threshold, so edges stay sharp. */
public class SmartBlurFilter extends GaussianFilter {

    public SmartBlurFilter() {
        super(0);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}

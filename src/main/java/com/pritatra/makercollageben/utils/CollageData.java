package com.pritatra.makercollageben.utils;

/**
 * One collage frame: the file it shows and, for a clip, its trim and crop.
 */
public class CollageData {
    public String path;
    public String startTime;
    public int durationTime;
    public int crop_X, crop_Y, crop_width, crop_height;

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public void setCrop_X(int crop_X) {
        this.crop_X = crop_X;
    }

    public void setCrop_Y(int crop_Y) {
        this.crop_Y = crop_Y;
    }

    public void setCrop_width(int crop_width) {
        this.crop_width = crop_width;
    }

    public void setCrop_height(int crop_height) {
        this.crop_height = crop_height;
    }
}

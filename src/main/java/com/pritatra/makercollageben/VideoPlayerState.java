package com.pritatra.makercollageben;

/**
 * The clip being trimmed: its file, the slice's start and stop and the playing time, in ms.
 */
public class VideoPlayerState {
    private String filename;
    private int start, stop, currentTime;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    /** The slice's length: stop less start. */
    public int getDuration() {
        return stop - start;
    }
}

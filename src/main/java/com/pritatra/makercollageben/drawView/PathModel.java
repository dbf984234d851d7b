package com.pritatra.makercollageben.drawView;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One finished stroke: its path and the paint it is drawn with.
 */
public class PathModel {
    public Path path;
    public Paint p;

    public PathModel(Path path, Paint p) {
        this.path = path;
        this.p = p;
    }
}

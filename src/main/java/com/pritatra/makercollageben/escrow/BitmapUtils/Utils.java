package com.pritatra.makercollageben.escrow.BitmapUtils;

import android.graphics.Bitmap;

import com.pritatra.makercollageben.R;
import com.pritatra.makercollageben.escrow.gesture.GesturePoint;

import java.util.ArrayList;

/**
 * The photo editor's shared state (the picture being edited, the brush stroke, the screen size)
 * and the tables its strips are built from.
 */
public class Utils {

    /** The editor's current picture, handed between the editor, its tools and its screens. */
    public static Bitmap tempbitmap;
    /** The frame snapshot a brush tool works on. */
    public static Bitmap bmp;
    public static int width, height;

    /** The points of the current brush stroke. */
    public static ArrayList<GesturePoint> PointBuffer = new ArrayList<GesturePoint>();
    public static ArrayList<GesturePoint> mPointBuffer = new ArrayList<GesturePoint>();

    public static int BLUR_STROKE_WIDTH = 20;
    public static int DEFAULT_GESTURE_STROKE_WIDTH = 20;

    /** Brush colours and widths of the splash, red-eye and blemish tools. */
    public static int splashcolor = 0x8000FF00;
    public static int splashstrokeWidth = 40;
    public static int redeyecolor = 0x80FF0000;
    public static int blemishcolor = 0x800000FF;

    /** Widths by stroke option; DrawingView.setStroke and the red-eye strip index it. */
    public static int[] mstrokeWidth = {10, 15, 20, 30, 40, 50};
    /** Entry 0 (colour 0) erases; DrawingView paints every other entry white. */
    public static int[] mpaintColor = {0, 0xFFFFFFFF};
    public static int[] mDrawColor = {R.drawable.draw_erase, R.drawable.draw_white};

    /** One thumbnail per tool, in the order of ImageEditorActivity.onClick's switch. */
    public static int[] mThumbResId = {R.drawable.t_crop, R.drawable.t_filter, R.drawable.t_effect,
            R.drawable.t_ratio, R.drawable.t_rotate, R.drawable.t_bright, R.drawable.t_contrast,
            R.drawable.t_saturate, R.drawable.t_warmth, R.drawable.t_sharpen, R.drawable.t_draw,
            R.drawable.t_blemish, R.drawable.t_text, R.drawable.t_redeye, R.drawable.t_splash,
            R.drawable.t_focus, R.drawable.t_bokeh, R.drawable.t_callout, R.drawable.t_mask};

    /** Crop ratios; RotationAdjust.cropView reads "w:h" from an entry, "Free" unfixes it. */
    public static String[] cropArr = {"Free", "1:1", "3:4", "4:3", "9:16", "16:9"};

    /** Stroke-size images; the strips start at entry 1. */
    public static int[] mStrokeSizer = {R.drawable.stroke_1, R.drawable.stroke_1, R.drawable.stroke_2,
            R.drawable.stroke_3, R.drawable.stroke_4, R.drawable.stroke_5};
    public static int[] mStrokeSizerRedEye = {R.drawable.stroke_1, R.drawable.stroke_1,
            R.drawable.stroke_2, R.drawable.stroke_3};

    public static int[] mCropShapeResId = {R.drawable.shape_heart};

    /** Paper textures; entry 0 is the plain frame (no paper). */
    public static int[] mPaperResId = {R.drawable.paper_0, R.drawable.paper_1, R.drawable.paper_2,
            R.drawable.paper_3, R.drawable.paper_4};

    /** Tints with alpha, laid over the photo. */
    public static int[] mColors = {0x66FF0000, 0x66FF8000, 0x66FFFF00, 0x6600FF00, 0x6600FFFF,
            0x660000FF, 0x66FF00FF, 0x66000000};
}

/*
 * Builds preview bitmaps for a fixed set of photo effects. Every effect reads the shared source
 * image bmpOriginal. Most effects leave their output in the mutable field tempBitmap, which later
 * steps read from. ApplyEffectToImg picks an effect by index and chains the helpers: colour
 * matrices, edge vignettes, gradients, texture blends, pixel-array filters, a reflection and a
 * blur. The paper thumbnail methods draw the same source onto a fixed 100x100 canvas and add a
 * texture or colour on top.
 */
package com.pritatra.makercollageben.escrow.editorpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;

import com.pritatra.makercollageben.AndroidUtils;
import com.pritatra.makercollageben.R;
import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;
import com.pritatra.makercollageben.jabistudio.RescaleFilter;
import com.pritatra.makercollageben.jabistudio.SolarizeFilter;

public class PhotoThumb {

    public static final int VER12 = 120;
    Context context;
    int height;
    int width;
    /**
     * Drawn with alpha 200 of 255. Only getPaperSketchThumb uses this field; the other methods
     * declare their own local Paint named p.
     */
    Paint p;
    /**
     * Holds the latest result. shaderVignette and setPopArtGradient write it, and toColorEffect
     * reads it whenever its bitmap argument is non-null.
     */
    Bitmap tempBitmap = null;

    /**
     * Because this field is static, constructing any PhotoThumb replaces the source image for
     * every existing instance, while each instance keeps the width and height it read at
     * construction.
     */
    static Bitmap bmpOriginal;

    /**
     * Caches the source dimensions. toColorEffect, shaderVignette and the fixed-size canvases in
     * the switch use these cached values rather than re-reading the bitmap.
     */
    public PhotoThumb(Context context, Bitmap bitmapOriginal) {
        this.context = context;
        bmpOriginal = bitmapOriginal;
        this.width = bmpOriginal.getWidth();
        this.height = bmpOriginal.getHeight();

        p = new Paint();
        p.setAlpha(200);

    }

    /**
     * Maps an effect index from 0 to 15 to a new bitmap and returns tempBitmap. In cases 3, 4, 6
     * and 15, shaderVignette must run first, because toColorEffect then draws the vignetted
     * tempBitmap instead of the original.
     */
    public Bitmap ApplyEffectToImg(int idx) {

        ColorMatrix colorMatrix = new ColorMatrix();

        // There is no default branch, so an index outside 0 to 15 returns whatever tempBitmap
        // already holds, which is null on the first call.
        switch (idx) {


            case 0:
                colorMatrix.setSaturation(0);
                tempBitmap = toColorEffect(colorMatrix, null);

                break;
            case 1:
                tempBitmap = getARGBImage3(bmpOriginal);

                break;

            case 2:
                // Copies red into blue, so the pixel (200,50,10) becomes (200,50,200). The result
                // is then passed through getARGBImage3 for the tinted noise and vignette overlays.
                colorMatrix.set(new float[]{
                        1, 0, 0, 0, 0,
                        0, 1, 0, 0, 0,
                        1, 0, 0, 0, 0,
                        0, 0, 0, 1, 0});

                tempBitmap = toColorEffect(colorMatrix, null);
                tempBitmap = getARGBImage3(tempBitmap);


                break;

            case 3:
                // The blue output is R+G+B, clamped to 255, so (100,80,60) gets blue 240. Red and
                // green pass through unchanged.
                colorMatrix.set(new float[]{
                        1, 0, 0, 0, 0,
                        0, 1, 0, 0, 0,
                        1, 1, 1, 0, 0,
                        0, 0, 0, 1, 0});

                shaderVignette();
                tempBitmap = toColorEffect(colorMatrix, tempBitmap);

                break;


            case 4:
                // The green output is G+B, so (100,80,60) becomes (100,140,60).
                colorMatrix.set(new float[]{
                        1, 0, 0, 0, 0,
                        0, 1, 1, 0, 0,
                        0, 0, 1, 0, 0,
                        0, 0, 0, 1, 0});

                shaderVignette();
                tempBitmap = toColorEffect(colorMatrix, tempBitmap);


                break;

            case 5:

                /*********************POP ART**********************/
                setPopArtGradient();
                break;

            case 6:

                // The red output is R+B, so (100,80,60) becomes (160,80,60), applied over the
                // edge-vignetted copy.
                colorMatrix.set(new float[]{
                        1, 0, 1, 0, 0,
                        0, 1, 0, 0, 0,
                        0, 0, 1, 0, 0,
                        0, 0, 0, 1, 0});
                shaderVignette();
                tempBitmap = toColorEffect(colorMatrix, tempBitmap);


                break;
            case 7:

                tempBitmap = getARGBImage1(bmpOriginal);


                break;
            case 8:

                // Scales the channels down: (200,100,100) becomes (160,50,50). Unlike
                // toColorEffect, this draws into an ARGB_8888 bitmap, so the alpha channel is
                // kept.
                colorMatrix.set(new float[]{
                        0.8f, 0, 0, 0, 0,
                        0, 0.5f, 0, 0, 0,
                        0, 0, 0.5f, 0, 0,
                        0, 0, 0, 1, 0});

                final Bitmap resultBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(resultBitmap);
                final Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                canvas.drawBitmap(bmpOriginal, 0, 0, paint);

                this.tempBitmap =  resultBitmap;

                break;
            case 9:

                // getValue(150) gives a scale of 1.5. The filter works on a flat ARGB int array
                // and is rebuilt into a bitmap of the same size before the red+=blue matrix is
                // applied.
                RescaleFilter r=new RescaleFilter();
                r.setScale(getValue(150));
                int[] rescaled = r.filter(AndroidUtils.bitmapToIntArray(bmpOriginal), width, height);
                tempBitmap = Bitmap.createBitmap(rescaled,width,height,Bitmap.Config.ARGB_8888);

                colorMatrix.set(new float[]{
                        1, 0, 1, 0, 0,
                        0, 1, 0, 0, 0,
                        0, 0, 1, 0, 0,
                        0, 0, 0, 1, 0});

                tempBitmap = toColorEffect(colorMatrix, tempBitmap);

                break;
            case 10:

                /*********************Solarize**********************/

                SolarizeFilter s=new SolarizeFilter();
                int[] solarized = s.filter(AndroidUtils.bitmapToIntArray(bmpOriginal), width, height);
                tempBitmap = Bitmap.createBitmap(solarized,width,height,Bitmap.Config.ARGB_8888);

                break;
            case 11:
            /*
             * Inverse reflection
             */

                tempBitmap = BitmapWithReflection();

                break;
            case 12:

                tempBitmap = generateBlurBitmap(true);

                break;
            case 13:

                // A saturation of 1 leaves the colours unchanged. The draw only copies the
                // original into an RGB_565 bitmap before rescaling.
                colorMatrix.setSaturation(1);
                final Bitmap resultBitmap1 = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
                final Canvas canvas1 = new Canvas(resultBitmap1);
                final Paint paint1 = new Paint();
                paint1.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                canvas1.drawBitmap(bmpOriginal, 0, 0, paint1);

                r=new RescaleFilter();
                r.setScale(getValue(150));
                int[] rescaled1 = r.filter(AndroidUtils.bitmapToIntArray(resultBitmap1), width, height);

                tempBitmap = Bitmap.createBitmap(rescaled1,width,height,Bitmap.Config.ARGB_8888);

                // Subtracts 2 from each colour channel on the 0 to 255 scale, clamping at 0, so
                // 100 becomes 98 and 1 becomes 0.
                colorMatrix.set(new float[]{
                        1, 0, 0, 0, -2,
                        0, 1, 0, 0, -2,
                        0, 0, 1, 0, -2,
                        0, 0, 0, 1, 0});

                tempBitmap = toColorEffect(colorMatrix, tempBitmap);

                break;
            case 14:

                // Uses scale 1.8 from getValue(180). The rescaled pixels go into an RGB_565
                // bitmap, then blue is set to R+G+B as in case 3.
                RescaleFilter r2=new RescaleFilter();
                r2.setScale(getValue(180));
                int[] rescaled2 = r2.filter(AndroidUtils.bitmapToIntArray(bmpOriginal), width, height);
                tempBitmap = Bitmap.createBitmap(rescaled2,width,height, Bitmap.Config.RGB_565);

                colorMatrix.set(new float[]{
                        1, 0, 0, 0, 0,
                        0, 1, 0, 0, 0,
                        1, 1, 1, 0, 0,
                        0, 0, 0, 1, 0});

                tempBitmap = toColorEffect(colorMatrix, tempBitmap);

                break;

            // Sepia weights: the new red is .393R + .769G + .189B. ColorMatrix keeps only the
            // first 20 values of the array, so the fifth row of five values has no effect.
            case 15:
               /* Sepia
            **************************************** */

                colorMatrix.set(new float[]{
                        .393f, .769f, .189f, 0, 0,
                        .349f, .686f, .168f, 0, 0,
                        .272f, .534f, .131f, 0, 0,
                        0, 0, 0, 1, 0,
                        0, 0, 0, 0, 1});

                shaderVignette();
                tempBitmap = toColorEffect(colorMatrix, tempBitmap);

                break;

        }

        return tempBitmap;
    }

    /**
     * Always draws into a new RGB_565 bitmap of the cached size, so any transparency in the source
     * is lost. When bmpOrig is non-null, the field tempBitmap is drawn rather than the argument;
     * every shown caller passes tempBitmap, so the two are the same.
     */
    public Bitmap toColorEffect(ColorMatrix colorMatrix, Bitmap bmpOrig) {

        Bitmap bmpGrayscale = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();

        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        if (bmpOrig != null) {
            c.drawBitmap(this.tempBitmap, 0, 0, paint);
        } else {
            c.drawBitmap(this.bmpOriginal, 0, 0, paint);
        }

        return bmpGrayscale;
    }

    /**
     * Works in place on a mutable copy stored in tempBitmap and returns nothing. Callers read the
     * result from tempBitmap.
     */
    public void vignette() {

        tempBitmap = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);

        // Integer division happens before the float conversion, so a width of 501 gives a centre x
        // of 250.
        float x = this.width / 2;
        float y = this.height / 2;

        // The radius is width/1.5: for a width of 300, the gradient runs from transparent at the
        // centre to black at 200 px, and stays black beyond that because of CLAMP.
        RadialGradient radialGradient = new RadialGradient(x, y, (float) (this.width / 1.5),
                Color.TRANSPARENT, Color.BLACK, TileMode.CLAMP);

        Bitmap bmp = tempBitmap;
        Canvas canvas = new Canvas(bmp);
        // Lays down black at alpha 1 out of 255 over the whole copy before the gradient rectangle
        // is drawn.
        canvas.drawARGB(1, 0, 0, 0);

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.BLACK);
        p.setShader(radialGradient);
        Rect rectangle = new Rect(0, 0, this.width, this.height);
        RectF rectF = new RectF(rectangle);
        canvas.drawRect(rectF, p);
        // After the gradient pass, the bitmap is drawn back onto itself with SRC_IN, which keeps
        // the source colour only where the destination already has alpha.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(tempBitmap, rectangle, rectangle, p);

    }


    /**
     * Replaces tempBitmap with a fresh mutable ARGB_8888 copy of the original, then darkens bands
     * one fifth of the width or height deep along the edges.
     */
    public void shaderVignette() {

        if (tempBitmap != null) {
            tempBitmap = null;
        }
        tempBitmap = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(tempBitmap);

        // The left gradient reaches transparent at half the band width: for a width of 500, the
        // band is 100 px but it fades out by 50 px, and the rest of the band is clamped
        // transparent.
        LinearGradient shaderleft = new LinearGradient(0, this.height / 2,
                (this.width / 5) / 2, this.height / 2, 0xff000000, 0x00000000,
                TileMode.CLAMP);

        LinearGradient shaderTop = new LinearGradient(this.width / 2, 0,
                this.width / 2, this.height / 5, 0xff000000,
                0x00000000, TileMode.CLAMP);

        LinearGradient shaderRight = new LinearGradient(this.width,
                this.height / 2, this.width - ((this.width / 5)),
                this.height / 2, 0xff000000, 0x00000000,
                TileMode.CLAMP);

        LinearGradient shaderBottom = new LinearGradient(this.width / 2,
                this.height, this.width / 2, this.height - (this.height / 5),
                0xff000000, 0x00000000, TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setShader(shaderleft);
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Alpha 125 scales the gradients' opaque black, so even the outermost edge pixels are
        // darkened by only about half.
        paint.setAlpha(125);
        canvas.drawRect(new RectF(new Rect(0, 0, this.width / 5, this.height)), paint);

        paint.setShader(shaderTop);
        canvas.drawRect(new RectF(new Rect(0, 0, this.width, this.height / 5)), paint);

        paint.setShader(shaderRight);
        canvas.drawRect(new RectF(new Rect(this.width, 0, this.width
                - (this.width / 5), this.height)), paint);

        paint.setShader(shaderBottom);
        canvas.drawRect(new RectF(new Rect(0, this.height - (this.height / 5),
                this.width, this.height)), paint);

    }

    /**
     * Overwrites tempBitmap with a copy of the original tinted by a vertical five-colour band.
     */
    public void setPopArtGradient() {

        // define the color
        int[] colors = new int[]{
                Color.parseColor("#FFD900"),
                Color.parseColor("#FF5300"),
                Color.parseColor("#FF0D00"),
                Color.parseColor("#AD009F"),
                Color.parseColor("#1924B1")
        };

        // define color position
        float[] positions = new float[]{
                0.2f, 0.4f, 0.6f, 0.8f, 1.0f
        };

        if (tempBitmap != null) {
            tempBitmap = null;
        }

        // make a mutable bitmap and draw it on canvas
        tempBitmap = bmpOriginal.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(tempBitmap);
        // With the first stop at 0.2, CLAMP keeps the top fifth of the image in the first colour,
        // and the remaining colours blend between 0.2 and 1.0 down the height.
        LinearGradient gradient = new LinearGradient(0.0f, 0.0f, 0.0f, canvas.getHeight(), colors, positions, TileMode.CLAMP);
        Paint paint = new Paint();

        paint.setStyle(Paint.Style.FILL);
        // Alpha 110 of 255 lets the photo show through the gradient.
        paint.setAlpha(110);
        paint.setShader(gradient);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
    }

    /**
     * Returns a new ARGB_8888 bitmap of height h + 4 + h/2: for h = 200 that is 304. It holds the
     * original, a gap and a flipped copy of its bottom half. tempBitmap is not touched.
     */
    public Bitmap BitmapWithReflection() {

        // The gap we want between the reflection and the original image
        final int reflectionGap = 4;

        // This will not scale but will flip on the Y axis
        Matrix matrix = new Matrix();
        // A y scale of -1 with an x scale of 1 mirrors the image vertically without resizing it.
        matrix.preScale(1, -1);

        // Create a Bitmap with the flip matrix applied to it.
        // We only want the bottom half of the image
        Bitmap reflectionImage = Bitmap.createBitmap(bmpOriginal, 0, this.height/2, this.width, this.height/2, matrix, false);

        // Create a new bitmap with same width but taller to fit reflection
        Bitmap bitmapWithReflection = Bitmap.createBitmap(this.width, (this.height + reflectionGap + this.height/2), Bitmap.Config.ARGB_8888);

        // Create a new Canvas with the bitmap that's big enough for
        // the image plus gap plus reflection
        Canvas canvas = new Canvas(bitmapWithReflection);
        // Draw in the original image
        canvas.drawBitmap(bmpOriginal, 0, 0, null);
        // Draw in the gap
        Paint defaultPaint = new Paint();
        // A default Paint is opaque black, so the 4 px gap is filled with black.
        canvas.drawRect(0, this.height, this.width, this.height + reflectionGap, defaultPaint);
        // Draw in the reflection
        canvas.drawBitmap(reflectionImage,0, this.height + reflectionGap, null);

        // Create a shader that is a linear gradient that covers the reflection
        Paint paint = new Paint();
        // DST_IN keeps the existing pixels while multiplying their alpha by the gradient's alpha,
        // so the reflection starts at alpha 0x70 and fades toward transparent further down.
        LinearGradient shader = new LinearGradient(0, bmpOriginal.getHeight(), 0,
                bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff,
                TileMode.CLAMP);
        // Set the paint to use this shader (linear gradient)
        paint.setShader(shader);
        // Set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Draw a rectangle using the paint with our linear gradient
        canvas.drawRect(0, this.height, this.width,
                bitmapWithReflection.getHeight() + reflectionGap, paint);

        // For an odd height such as 201, h/2 truncates to 100: the reflection takes rows 100 to
        // 199, and the output is 201 + 4 + 100 = 305 rows tall.
        return bitmapWithReflection;
    }

    /**
     * The overlay uses the original's config, so an RGB_565 source gives an RGB_565 result.
     */
    public Bitmap generateBlurBitmap(boolean doBlur) {
        Bitmap overlay = Bitmap.createBitmap(this.width, this.height, bmpOriginal.getConfig());
        Paint p = new Paint();
        Canvas c = new Canvas(overlay);

        // extractAlpha yields an alpha-only mask of the source. It is drawn in OVERLAY mode with a
        // black paint colour over the copied image.
        final Bitmap alphaMask = bmpOriginal.extractAlpha();
        c.drawBitmap(bmpOriginal, 0, 0, p);

        p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        p.setColor(Color.BLACK);
        c.drawBitmap(alphaMask, 0, 0, p);

        // When doBlur is true, the mask is drawn a second time, softened by a 15 px normal blur at
        // alpha 100. ApplyEffectToImg always passes true.
        if (doBlur) {
            p.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
            p.setAlpha(100);
            c.drawBitmap(alphaMask, 0, 0, p);
        }

        return overlay;

    }

    /**
     * The local width and height come from bgImage, not the cached fields, so this method handles
     * any input size.
     */
    private Bitmap getARGBImage1(Bitmap bgImage) {

        Options opt = new Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap fgImage = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.noise_img, opt);

        int width = bgImage.getWidth();
        int height = bgImage.getHeight();

        Bitmap newImage = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        // Starts from opaque black so the two SCREEN passes below build up the colour channels on
        // top of it.
        newImage.eraseColor(Color.BLACK);

        Paint desPaint = new Paint();

        BitmapShader desshader = new BitmapShader(bgImage,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        desPaint.setShader(desshader);
        // Multiplying by pure red zeroes green and blue, so this pass contributes only the image's
        // red channel.
        desPaint.setColorFilter(new PorterDuffColorFilter(Color.RED,
                PorterDuff.Mode.MULTIPLY));
        desPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        Paint srcPaint = new Paint();

        // CLAMP repeats the edge pixels of the noise texture wherever the image is larger than the
        // texture.
        BitmapShader fgshader = new BitmapShader(fgImage, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        srcPaint.setShader(fgshader);
        // Multiplying the noise by pure green makes this pass add only green, so the output pairs
        // the photo's red with the noise's green.
        srcPaint.setColorFilter(new PorterDuffColorFilter(Color.GREEN,
                PorterDuff.Mode.MULTIPLY));
        srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        Canvas canvas = new Canvas(newImage);

        canvas.drawRect(0, 0, width, height, desPaint);
        canvas.drawRect(0, 0, width, height, srcPaint);

        return newImage;
    }

    // blends the image with a tinted noise texture and a tinted vignette texture
    private Bitmap getARGBImage3(Bitmap bgImage) {

        // The image is drawn first with SCREEN over the transparent new bitmap, which reproduces
        // it. Then two resource textures, each recoloured by SRC_ATOP and drawn at alpha 120, are
        // overlaid in turn.
        Options opt = new Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap fgImage = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.noise_img, opt);
        Bitmap fgImage1 = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.vignetee, opt);

        int width = bgImage.getWidth();
        int height = bgImage.getHeight();

        Bitmap newImage = Bitmap.createBitmap(bgImage.getWidth(), bgImage
                .getHeight(), Bitmap.Config.ARGB_8888);

        Paint desPaint = new Paint();

        BitmapShader desshader = new BitmapShader(bgImage,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        desPaint.setShader(desshader);
        desPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));

        Paint srcPaint = new Paint();
        srcPaint.setAlpha(120);

        BitmapShader fgshader = new BitmapShader(fgImage, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        srcPaint.setShader(fgshader);
        // SRC_ATOP replaces the noise's colour with the tint while keeping its alpha, so only the
        // texture's shape survives in the overlay.
        srcPaint.setColorFilter(new PorterDuffColorFilter(Color
                .parseColor("#E53D37"), PorterDuff.Mode.SRC_ATOP));
        srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

        Paint srcPaint1 = new Paint();
        BitmapShader fgshader1 = new BitmapShader(fgImage1,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        srcPaint1.setShader(fgshader1);
        srcPaint1.setAlpha(120);
        srcPaint1.setColorFilter(new PorterDuffColorFilter(Color
                .parseColor("#E3DFC4"), PorterDuff.Mode.SRC_ATOP));
        srcPaint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));

        Canvas canvas = new Canvas(newImage);
        canvas.drawRect(0, 0, width, height, desPaint);
        canvas.drawRect(0, 0, width, height, srcPaint);
        canvas.drawRect(0, 0, width, height, srcPaint1);

        return newImage;
    }

    /**
     * The thumbnail is a fixed 100x100 ARGB_4444 canvas. The original is drawn unscaled, so only
     * its top-left 100x100 region appears. An index outside Utils.mPaperResId throws
     * ArrayIndexOutOfBoundsException.
     */
    public Bitmap getPaperSketchThumb(int index) {

        Bitmap bmpPaperThumb = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bmpPaperThumb);
        canvas.drawBitmap(bmpOriginal, 0, 0, null);

        Bitmap texture = BitmapFactory.decodeResource(context.getResources(),
                Utils.mPaperResId[index]);

        // The texture is drawn with the field paint at alpha 200, so some of the photo still shows
        // through.
        canvas.drawBitmap(texture, 0, 0, p);

        return bmpPaperThumb;
    }

    /**
     * Uses the same unscaled 100x100 crop as getPaperSketchThumb, then fills it with
     * Utils.mColors[index].
     */
    public Bitmap getPaperColorThumb(int index) {

        Bitmap bmpPaperThumb = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bmpPaperThumb);
        canvas.drawBitmap(bmpOriginal, 0, 0, null);
        // drawColor uses the default SRC_OVER blending, so the colour's own alpha decides how much
        // of the photo stays visible.
        canvas.drawColor(Utils.mColors[index]);

        return bmpPaperThumb;
    }

    /**
     * Converts a percentage to a factor: 150 gives 1.5 and 180 gives 1.8.
     */
    private float getValue(int intVal) {

        return (float)intVal / 100;
    }

}

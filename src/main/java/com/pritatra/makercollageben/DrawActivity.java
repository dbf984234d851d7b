/*
 * Shows the editor's frame picture with a DrawingView stacked over it, and on Apply renders the
 * whole frame layout back into a bitmap through capture, which CallOutActivity also uses. The
 * result travels through the static Utils.tempbitmap, not the result Intent, so the caller has to
 * read that field once RESULT_OK arrives.
 */
package com.pritatra.makercollageben;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;
import com.pritatra.makercollageben.escrow.editorpack.DrawingView;
import com.pritatra.makercollageben.escrow.editorpack.ImageEditorActivity;

/**
 * Free drawing over the editor's frame. Apply leaves the drawn frame in Utils.tempbitmap and
 * returns RESULT_OK; Back drops it.
 */
public class DrawActivity extends Activity implements View.OnClickListener {

    FrameLayout flFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_draw);
        flFrame = (FrameLayout) findViewById(R.id.flFrame);
        Bitmap frame = ImageEditorActivity.getFrameBitmap();
        ((ImageView) findViewById(R.id.ivFrame)).setImageBitmap(frame);
        // The drawing layer is sized to the frame bitmap's pixel width and height rather than to
        // the ImageView.
        flFrame.addView(new DrawingView(this, 0), new FrameLayout.LayoutParams(frame.getWidth(), frame.getHeight()));
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnApply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnApply) {
            Utils.tempbitmap = capture(flFrame, (ImageView) findViewById(R.id.ivFrame));
            setResult(RESULT_OK);
        }
        // Runs for both buttons; after Back no result is set, so the caller gets RESULT_CANCELED.
        finish();
    }

    /** What the view shows over the picture in iv, as a bitmap at the picture's own size. */
    public static Bitmap capture(View v, ImageView iv) {
        // The cast needs iv to hold a BitmapDrawable, which setImageBitmap in both callers gives
        // it.
        Bitmap picture = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        Bitmap b = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Maps view pixels to picture pixels: a 1000-wide picture shown in a 500-wide ImageView
        // gives a factor of 2, so v drawn at 500 fills the 1000-wide bitmap.
        c.scale(b.getWidth() / (float) iv.getWidth(), b.getHeight() / (float) iv.getHeight());
        v.draw(c);
        return b;
    }
}

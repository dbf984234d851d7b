/*
 * Reuses the drawing screen's lay_draw layout, retitles it, shows a horizontal strip and fills it
 * with one ImageView per CALLOUTS entry, tagged with its index. A tap on a tagged view places a
 * ClgSingleFingerView sticker over the frame; untagged clicks are the Back and Apply buttons. On
 * Apply every placed sticker leaves edit mode and the frame area is rendered through
 * DrawActivity.capture, so the output is scaled to the frame picture's size as on the drawing
 * screen.
 */
package com.pritatra.makercollageben.callouts;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.makercollageben.DrawActivity;
import com.pritatra.makercollageben.R;
import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;
import com.pritatra.makercollageben.escrow.editorpack.ImageEditorActivity;
import com.pritatra.makercollageben.stickers.ClgSingleFingerView;

import java.util.ArrayList;

/**
 * Callout bubbles over the editor's frame: a tapped bubble is placed as a sticker. Apply leaves
 * the frame with its bubbles in Utils.tempbitmap and returns RESULT_OK; Back drops them.
 */
public class CallOutActivity extends Activity implements View.OnClickListener {

    /**
     * The order here fixes each strip entry's tag index.
     */
    static final int[] CALLOUTS = {R.drawable.callout_1, R.drawable.callout_2, R.drawable.callout_3,
            R.drawable.callout_4};

    FrameLayout flFrame;
    /**
     * Placed stickers are tracked so Apply can take each one out of edit mode before the capture.
     */
    ArrayList<ClgSingleFingerView> placed = new ArrayList<ClgSingleFingerView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_draw);
        ((TextView) findViewById(R.id.txtHeader)).setText(R.string.callout);
        flFrame = (FrameLayout) findViewById(R.id.flFrame);
        ((ImageView) findViewById(R.id.ivFrame)).setImageBitmap(ImageEditorActivity.getFrameBitmap());
        findViewById(R.id.hsCallouts).setVisibility(View.VISIBLE);
        LinearLayout strip = (LinearLayout) findViewById(R.id.llCallouts);
        for (int i = 0; i < CALLOUTS.length; i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(CALLOUTS[i]);
            // The tag is the index into CALLOUTS and marks the view as a callout choice.
            iv.setTag(i);
            iv.setPadding(5, 5, 5, 5);
            iv.setOnClickListener(this);
            strip.addView(iv);
        }
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnApply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The buttons carry no tag, so any tagged view is a callout.
        if (v.getTag() != null) {
            ClgSingleFingerView sticker = new ClgSingleFingerView(this,
                    BitmapFactory.decodeResource(getResources(), CALLOUTS[(Integer) v.getTag()]));
            // Sized to flFrame's current laid-out size, so the sticker can move over the whole
            // frame; each tap adds another on top.
            flFrame.addView(sticker, new FrameLayout.LayoutParams(flFrame.getWidth(), flFrame.getHeight()));
            placed.add(sticker);
            // Returns so a callout tap does not reach finish().
            return;
        }
        if (v.getId() == R.id.btnApply) {
            // Edit mode is not switched back on, since the activity finishes right after.
            for (ClgSingleFingerView s : placed) s.setEditable(false);
            Utils.tempbitmap = DrawActivity.capture(flFrame, (ImageView) findViewById(R.id.ivFrame));
            setResult(RESULT_OK);
        }
        finish();
    }
}

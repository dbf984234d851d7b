package com.pritatra.makercollageben.escrow.canvastext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Texts on the photo. The current one (the last added or touched) takes the edits and follows one
 * finger.
 */
public class DrawText extends View {

    /** The current text. */
    public String edval = "";

    ArrayList<Item> items = new ArrayList<Item>();
    Item current;
    float lastX, lastY;

    static class Item {
        String text = "";
        float x, y;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Rect bounds() {
            Rect r = new Rect();
            paint.getTextBounds(text, 0, text.length(), r);
            r.offset((int) x, (int) y);
            return r;
        }
    }

    public DrawText(Context context) {
        super(context);
    }

    /** A new empty text in the middle of the view becomes the current one. */
    public void addText() {
        current = new Item();
        current.x = getWidth() / 4f;
        current.y = getHeight() / 2f;
        current.paint.setTextSize(getResources().getDisplayMetrics().density * 32);
        current.paint.setColor(Color.WHITE);
        items.add(current);
        setTypeText("");
    }

    public void setTypeText(String text) {
        if (current == null) return;
        current.text = text;
        edval = text;
        invalidate();
    }

    public void removeText() {
        items.remove(current);
        current = items.isEmpty() ? null : items.get(items.size() - 1);
        edval = current == null ? "" : current.text;
        invalidate();
    }

    public void setTextColor(int color) {
        if (current == null) return;
        current.paint.setColor(color);
        invalidate();
    }

    /** position in fontlistAdapter's list. */
    public void setTextTypeface(int position) {
        if (current == null) return;
        current.paint.setTypeface(fontlistAdapter.typeface(getContext(), position));
        invalidate();
    }

    /** Marks the drawing cache stale, so the next capture draws the texts as they are now. */
    public void refreshViewForDraw() {
        invalidate();
    }

    /** Takes the size the photo's frame gives it and asks for none of its own. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Item i : items) {
            canvas.drawText(i.text, i.x, i.y, i.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            for (Item i : items) {
                Rect r = i.bounds();
                r.inset(-20, -20);
                if (r.contains((int) x, (int) y)) current = i;
            }
            if (current != null) edval = current.text;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && current != null) {
            current.x += x - lastX;
            current.y += y - lastY;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}

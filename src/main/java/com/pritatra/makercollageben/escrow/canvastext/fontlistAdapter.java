/*
 * Lists the font family names from R.array.font_families for a list widget, drawing each row in
 * the face it names. The constructor reads the array once for the count and the rows, while the
 * static typeface lookup reads it again on each call, so DrawText can apply a picked position
 * without holding an adapter.
 */
package com.pritatra.makercollageben.escrow.canvastext;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritatra.makercollageben.R;

/**
 * The system font families (R.array.font_families), each name shown in its own face.
 */
public class fontlistAdapter extends BaseAdapter {

    Context context;
    String[] names;

    public fontlistAdapter(Context c) {
        context = c;
        names = c.getResources().getStringArray(R.array.font_families);
    }

    /**
     * The position indexes the same array the adapter lists, so a row's position picks that row's
     * face; it must be within the array.
     */
    static Typeface typeface(Context c, int position) {
        return Typeface.create(c.getResources().getStringArray(R.array.font_families)[position], Typeface.NORMAL);
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and the cast expects it to be a TextView made by this
        // method.
        TextView tv = convertView == null ? new TextView(context) : (TextView) convertView;
        tv.setText(names[position]);
        tv.setTypeface(typeface(context, position));
        tv.setTextSize(20);
        tv.setPadding(20, 15, 20, 15);
        return tv;
    }
}

/*
 * Builds each row in code rather than from a layout: a horizontal LinearLayout with the icon, then
 * a white label. Labels and icons are parallel arrays matched by index, and the count comes from
 * labels, so icons must be at least as long.
 */
package com.pritatra.makercollageben.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Rows of an icon and its label. */
public class MahCropListAdapter extends BaseAdapter {

    private final Context context;
    private final String[] labels;
    private final int[] icons;

    public MahCropListAdapter(Context context, String[] labels, int[] icons) {
        this.context = context;
        this.labels = labels;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the label string itself.
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; every call builds a fresh row.
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Padding values here are raw pixels, not dp.
        row.setPadding(8, 8, 8, 8);
        ImageView icon = new ImageView(context);
        icon.setImageResource(icons[position]);
        row.addView(icon);
        TextView label = new TextView(context);
        label.setText(labels[position]);
        label.setTextColor(Color.WHITE);
        label.setPadding(12, 0, 0, 0);
        row.addView(label);
        return row;
    }
}

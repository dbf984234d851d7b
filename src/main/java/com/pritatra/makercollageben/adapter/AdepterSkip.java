/*
 * RecyclerView adapter over a list of SdkData that inflates item_skip for each cell and binds its
 * icon and name by position. The list is held by reference, so whoever changes it must call the
 * adapter's notify methods.
 */
package com.pritatra.makercollageben.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pritatra.makercollageben.R;
import com.pritatra.makercollageben.utils.SdkData;

import java.util.ArrayList;

/**
 * Grid of the promoted entries: each cell shows the entry's icon and name.
 */
public class AdepterSkip extends RecyclerView.Adapter<AdepterSkip.Holder> {
    private final Context context;
    private final ArrayList<SdkData> list;

    public AdepterSkip(Context context, ArrayList<SdkData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_skip, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SdkData item = list.get(position);
        // The icon string is parsed as a Uri and loaded with setImageURI, which decodes on the UI
        // thread.
        holder.ivIcon.setImageURI(Uri.parse(item.icon));
        holder.tvName.setText(item.name);
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size.
        return list.size();
    }

    /**
     * Keeps the two child views so binding skips findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;

        Holder(View view) {
            super(view);
            ivIcon = view.findViewById(R.id.ivIcon);
            tvName = view.findViewById(R.id.tvName);
        }
    }
}

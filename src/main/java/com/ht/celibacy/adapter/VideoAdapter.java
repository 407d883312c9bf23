/*
 * Lists video titles, and on tap starts ViewVideoActivity with the model's video id as "urlCode",
 * which that screen appends to the embed address. No "screen" extra is sent, so Back there only
 * closes the player and returns to this list.
 */
package com.ht.celibacy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ht.celibacy.R;
import com.ht.celibacy.activity.ViewVideoActivity;
import com.ht.celibacy.model.CelibacyModel;

import java.util.List;

/**
 * Rows of the video list. A tap plays the video in ViewVideoActivity.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private final Context context;
    private final List<CelibacyModel> list;

    public VideoAdapter(Context context, List<CelibacyModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_video, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CelibacyModel model = list.get(position);
        holder.textView_title.setText(model.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewVideoActivity.class);
                intent.putExtra("urlCode", model.getVideo_id());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView_title;

        ViewHolder(View view) {
            super(view);
            // The row layout's root view is itself the TextView, so row_video must keep a TextView
            // at its root or this cast fails.
            textView_title = (TextView) view;
        }
    }
}

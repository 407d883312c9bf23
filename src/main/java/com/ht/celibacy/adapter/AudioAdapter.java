/*
 * Binds each audio model's title into a row and wires two actions. Tapping the row asks the owning
 * AudioActivity to play the item at that row's current position. The download button starts
 * DownloadService with the mp3 address, the title and the "audio" type. The list is held by
 * reference, so changes made to it by the activity show after it notifies this adapter.
 */
package com.ht.celibacy.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ht.celibacy.R;
import com.ht.celibacy.activity.AudioActivity;
import com.ht.celibacy.model.CelibacyModel;
import com.ht.celibacy.other.DownloadService;

import java.util.List;

/**
 * Rows of the audio list. A tap plays the item in AudioActivity's player; Download saves its mp3
 * through DownloadService.
 */
public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.ViewHolder> {

    /**
     * Typed as AudioActivity rather than Context because row taps call its playAudio method.
     */
    private final AudioActivity activity;
    private final List<CelibacyModel> list;

    public AudioAdapter(AudioActivity activity, List<CelibacyModel> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CelibacyModel model = list.get(position);
        holder.textView_title.setText(model.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not at bind time, so a row moved by later
                // list changes plays the item it shows now.
                activity.playAudio(holder.getAdapterPosition());
            }
        });
        holder.button_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, DownloadService.class);
                // The address is built from the stored audio file name; the model is the one
                // captured when this row was bound.
                intent.putExtra("URL", "http://audio-host.example/Celibacy/public/cly_audio/" + model.getAudio_name());
                intent.putExtra("title", model.getTitle());
                intent.putExtra("TYPE", "audio");
                activity.startService(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView_title;
        final Button button_download;

        ViewHolder(View view) {
            super(view);
            textView_title = (TextView) view.findViewById(R.id.textView_title);
            button_download = (Button) view.findViewById(R.id.button_download);
        }
    }
}

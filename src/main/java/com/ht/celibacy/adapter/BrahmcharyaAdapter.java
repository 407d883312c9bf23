/*
 * Shows each article model as an image loaded with Glide plus its title. On tap, it starts
 * DetailActivity with the article's id, image address, title, description, pdf name and the
 * section's article type. The section screens pass their own list into the constructor, keep
 * filling that same list, and then notify this adapter.
 */
package com.ht.celibacy.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ht.celibacy.R;
import com.ht.celibacy.activity.DetailActivity;
import com.ht.celibacy.model.CelibacyModel;

import java.util.List;

/**
 * Rows of an article section: image and title. A tap opens the article in DetailActivity; the
 * article type ("books" for the books section) and the pdf name go with it.
 */
public class BrahmcharyaAdapter extends RecyclerView.Adapter<BrahmcharyaAdapter.ViewHolder> {

    private final Context context;
    private final List<CelibacyModel> list;
    /**
     * Set once per screen and sent unchanged with every tap: "books" from the books screen, empty
     * from the views screen.
     */
    private final String articleType;

    public BrahmcharyaAdapter(Context context, List<CelibacyModel> list, String articleType) {
        this.context = context;
        this.list = list;
        this.articleType = articleType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_article, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CelibacyModel model = list.get(position);
        // Built once per bind, so Glide and the detail screen receive the same address.
        final String imageUrl = "http://content.example/Celibacy/public/cly_img/" + model.getImg_name();
        holder.textView_title.setText(model.getTitle());
        // If the image fails to load, the loading drawable is shown in its place.
        Glide.with(context).load(imageUrl).error(R.drawable.loading_gif).into(holder.imageView_article);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DetailActivity.class);
                intent.putExtra("id", model.getId());
                intent.putExtra("image_url", imageUrl);
                intent.putExtra("title", model.getTitle());
                intent.putExtra("Description", model.getDescp());
                // "0" marks a tap from the list; the section screens send "1" when they open an
                // article from a notification.
                intent.putExtra("notiReturn", "0");
                intent.putExtra("articleType", articleType);
                intent.putExtra("pdfname", model.getAudio_name());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView_article;
        final TextView textView_title;

        ViewHolder(View view) {
            super(view);
            imageView_article = (ImageView) view.findViewById(R.id.imageView_article);
            textView_title = (TextView) view.findViewById(R.id.textView_title);
        }
    }
}

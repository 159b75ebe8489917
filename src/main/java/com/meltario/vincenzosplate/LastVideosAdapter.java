/*
 * Shows a list of video cards, each with a title and a thumbnail loaded by Picasso, and opens
 * VideoPlayter with the card's video id when one is tapped. The three constructor arrays are read
 * in parallel by list position, so index i of the titles, thumbnail URLs and ids must all describe
 * the same video. Both async tasks build the adapter this way once their parsing ends.
 */
package com.meltario.vincenzosplate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class LastVideosAdapter extends RecyclerView.Adapter<LastVideosAdapter.VideosViewHolder>{

    String[] videoTitles;
    String[] videoThumbnailSources;
    String[] videoId;
    Bitmap[] videoThumbnails;

    public LastVideosAdapter(String[] videoTitles, String[] videoThumbnailSources, String[] videoId){
        this.videoTitles = videoTitles;
        this.videoThumbnailSources = videoThumbnailSources;
        this.videoId = videoId;
    }

    @Override
    public VideosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_lastvideos, parent, false);
        return new VideosViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final VideosViewHolder holder, final int position) {
        holder.videoTitle.setText(videoTitles[position]);
        Picasso.with(holder.mContext).load(videoThumbnailSources[position]).into(holder.videoThumbnail);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println(videoTitles[position]);
                Intent intent = new Intent(holder.mContext, VideoPlayter.class);
                intent.putExtra("VideoId", videoId[position]);

                holder.mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The length of videoTitles sets the row count. A failed load leaves it null, and the
        // catch turns that into 0 rows. The other arrays must be at least this long.
        int i = 0;
        try {
            i = videoTitles.length;
        }catch (NullPointerException e){}

        return i;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public static class VideosViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView videoThumbnail;
        TextView videoTitle;
        Context mContext;
        public VideosViewHolder(View itemView) {

                super(itemView);
                // The row's context is kept for Picasso loads and for starting the player
                // activity.
                mContext = itemView.getContext();
                cardView = itemView.findViewById(R.id.last_videos_card_view);
                videoThumbnail = itemView.findViewById(R.id.videoThumbnail);
                videoTitle = itemView.findViewById(R.id.videoTitle);

        }
    }
}

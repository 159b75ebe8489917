/*
 * Shows one card per playlist with its title, video count and cover image, and opens
 * PlaylistVideosActivity for the tapped playlist. The four constructor arrays are read in parallel
 * by list position, so index i in each must describe the same playlist. Each array must be at
 * least as long as the titles array, which sets the row count.
 */
package com.meltario.vincenzosplate;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class RecipesAdapter extends RecyclerView.Adapter<RecipesAdapter.RecipesViewHolder> {

    String[] playlistTitles;
    int[] numberOfVideos;
    String[] playlistImages;

    private final String[] playlistId;

    public RecipesAdapter(String[] playlistTitles, int[] numberOfVideos, String[] playlistImages, String[] playlistId) {
        this.playlistTitles = playlistTitles;
        this.numberOfVideos = numberOfVideos;
        this.playlistImages = playlistImages;
        this.playlistId = playlistId;
    }

    @Override
    public RecipesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_playlists, parent, false);
        return new RecipesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecipesViewHolder holder, final int position) {
        holder.playlistTitle.setText(playlistTitles[position]);
        // The count is shown with a fixed suffix, so 12 becomes "12 Videos".
        holder.numberOfVideos.setText(numberOfVideos[position] + " Videos");
        // Picasso downloads the image URL off the main thread and sets it on the ImageView when it
        // is ready.
        Picasso.with(holder.context).load(playlistImages[position]).into(holder.playlistImage);
        // The listener keeps the position of this bind and uses it to pick which playlist id to
        // send.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println(playlistId[position]);
                Intent intent = new Intent(holder.context, PlaylistVideosActivity.class);
                // PlaylistVideosActivity reads this key to build its playlistItems request.
                intent.putExtra("PlaylistId", playlistId[position]);

                holder.context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A failed load leaves playlistTitles null, which shows as an empty list.
        return playlistTitles == null ? 0 : playlistTitles.length;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    public static class RecipesViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView playlistImage;
        TextView playlistTitle;
        TextView numberOfVideos;

        /**
         * The row's context is used for Picasso loads and for starting the playlist activity.
         */
        private Context context;

        public RecipesViewHolder(View itemView) {

            super(itemView);
            cardView = itemView.findViewById(R.id.playlist_card);
            playlistImage = itemView.findViewById(R.id.playlistImage);
            playlistTitle = itemView.findViewById(R.id.playlistName);
            numberOfVideos = itemView.findViewById(R.id.numberOfVids);
            context = itemView.getContext();

        }
    }
}

/*
 * Binds a list of app.model2.RuleRecord entries to card views in a RecyclerView. Each card gets a
 * thumbnail chosen by a substring of getDuration(), the name and node id as text, a rating parsed
 * from getSensorId(), and an installed marker. Tapping a card sends a local broadcast carrying
 * that card's position. onCreateViewHolder stores the parent's context, and the click broadcast
 * later depends on it.
 */
package app.listing;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.state.DrawableIds;
import app.state.LayoutIds;
import app.state.ViewIds;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class MediaCardAdapter extends RecyclerView.Adapter {
    /**
     * Every element must be an app.model2.RuleRecord, because bindCard casts each item to it
     * without checking.
     */
    private CopyOnWriteArrayList items;
    private  Context context;
    /**
     * Holds the position of the most recently tapped card, written by the click listener just
     * before the broadcast.
     */
    private int selectedPosition;
    public MediaCardAdapter( CopyOnWriteArrayList items) {
        this.items = items;
    }

    /**
     * The type checks run in order and the first match wins. For example, "application/pdf" shows
     * PDF rather than APPLICATION, because "pdf" is tested first, and "video/mp4" shows VIDEO. A
     * string that matches none of them falls through to GENERIC.
     */
    public void bindCard(final CardViewHolder viewHolder, final int position) {
        if (( (app.model2.RuleRecord) items.get(position)).getDuration().contains("image")) {
            viewHolder.thumbnail.setImageResource(DrawableIds.IMAGE);
        } else if ((( app.model2.RuleRecord) items.get(position)).getDuration().contains("video")) {
            viewHolder.thumbnail.setImageResource(DrawableIds.VIDEO);
        }else if ((( app.model2.RuleRecord) items.get(position)).getDuration().contains("pdf")) {
            viewHolder.thumbnail.setImageResource(DrawableIds.PDF);
        }
        else if ((( app.model2.RuleRecord) items.get(position)).getDuration().contains("application")) {
            viewHolder.thumbnail.setImageResource(DrawableIds.APPLICATION);
        }
        else if ((( app.model2.RuleRecord) items.get(position)).getDuration().contains("audio")) {
            viewHolder.thumbnail.setImageResource(DrawableIds.AUDIO);
        }
        else {
            viewHolder.thumbnail.setImageResource(DrawableIds.GENERIC);
        }
        viewHolder.installedIcon.setImageResource(DrawableIds.INSTALLED);
        viewHolder.titleText.setText(( ( app.model2.RuleRecord) items.get(position)).getName());
        viewHolder.subtitleText.setText(( ( app.model2.RuleRecord) items.get(position)).getNodeId());
        // The rating comes from getSensorId() parsed as a float, so "3.5" fills three and a half
        // stars. A non-numeric value throws NumberFormatException out of the bind call.
        viewHolder.ratingBar.setRating(Float.parseFloat(( ( app.model2.RuleRecord) items.get(position)).getSensorId()));
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this card was bound, not one looked up at tap
                // time.
                selectedPosition = position;
                Intent intent = new Intent("ACTION_CASE_POSITION");
                intent.putExtra("position", selectedPosition);
                // Needs the context set in onCreateViewHolder. Receivers must register for
                // "ACTION_CASE_POSITION" with the same LocalBroadcastManager to get the "position"
                // extra.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
        // Only the exact string "installed" shows the marker, and any other operand hides it
        // entirely with GONE.
        if ((( app.model2.RuleRecord) items.get(position)).getOperand().equals("installed")) {
            viewHolder.installedIcon.setImageResource(DrawableIds.INSTALLED);
            viewHolder.installedIcon.setVisibility(View.VISIBLE);
        }else  {
            viewHolder.installedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public MediaCardAdapter.CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Stored here because the click listener created in bindCard needs a context to send its
        // broadcast.
        context = viewGroup.getContext();
        View v = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(LayoutIds.MEDIA_CARD, viewGroup, false);
        return new CardViewHolder(v);
    }

    /**
     * Only swaps the list reference. The caller must notify the adapter so the RecyclerView
     * redraws.
     */
    public void setItems(CopyOnWriteArrayList items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CardViewHolder holder = (CardViewHolder) viewHolder;
        bindCard(holder, i);
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleText;
        TextView subtitleText;
        RatingBar ratingBar;
        CardView cardView;
        ImageView installedIcon;

        /**
         * Looks the child views up once per holder, so bindCard can reuse them for every position
         * bound to this view.
         */
        public CardViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(ViewIds.CARD_THUMBNAIL);
            cardView = (CardView) view.findViewById(ViewIds.CARD_VIEW);
            titleText = (TextView) view.findViewById(ViewIds.CARD_TITLE);
            ratingBar = (RatingBar) view.findViewById(ViewIds.CARD_RATING);
            subtitleText = (TextView) view.findViewById(ViewIds.CARD_SUBTITLE);
            installedIcon = (ImageView) view.findViewById(ViewIds.CARD_INSTALLED_ICON);

        }
    }

}

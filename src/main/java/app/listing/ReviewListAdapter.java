/*
 * Shows reviews in a ListView, where each entry is a JSON string with optional "rating" and "date"
 * fields and required "title" and "text" fields. Every call to getView inflates a new row, using
 * the inflater from the context held by SharedState. JSON or number errors are logged, and the row
 * is returned with as much filled in as was reached before the failure.
 */
package app.listing;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import app.state.LayoutIds;
import app.state.SharedState;
import app.state.ViewIds;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewListAdapter extends BaseAdapter {

    private static final String logTag = "j3.a";
    /**
     * Each element must be a String holding one JSON object, because getView casts and parses it.
     */
    private List reviews;

    public ReviewListAdapter(List reviews) {

        this.reviews = reviews;
    }

    private Date timestampToDate(Timestamp timestamp) {
        long milliseconds = timestamp.getTime();
        return new Date(milliseconds);
    }

    @Override
    public int getCount() {
        return this.reviews.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the review string, so callers must index reviews
        // through their own reference.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View view, ViewGroup view1) {
        // With no reviews, the passed convertView comes back unchanged, and it may be null.
        if (reviews.isEmpty()) return view;
        // Depends on SharedState.getContentStore() already holding a context when the list is
        // drawn.
        LayoutInflater layoutInflater = (LayoutInflater) SharedState.getContentStore().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String jsonData = (String) reviews.get(pos);
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // The recycled view is replaced only after the JSON parses. If the constructor above
            // throws, the caught path returns the original convertView instead.
            view = layoutInflater.inflate(LayoutIds.REVIEW_ITEM, view1, false);
            view.findViewById(ViewIds.REVIEW_SEPARATOR).setVisibility(View.GONE);
            RatingBar ratingBar = view.findViewById(ViewIds.REVIEW_RATING);
            TextView date = view.findViewById(ViewIds.REVIEW_DATE);
            TextView title = view.findViewById(ViewIds.REVIEW_TITLE);
            TextView text = view.findViewById(ViewIds.REVIEW_TEXT);

            if (jsonObject.has("rating")) {
                // The rating is read as a string and converted, so "4" gives four stars. A missing
                // key leaves the bar at its layout default.
                ratingBar.setRating(Float.valueOf(jsonObject.getString("rating")));
            }

            if (jsonObject.has("date")) {
                // "date" is parsed as milliseconds since the epoch; a non-numeric value throws
                // NumberFormatException, which is caught below with JSONException.
                long lg = Long.parseLong(jsonObject.getString("date"));
                Timestamp timestamp = new Timestamp(lg);
                date.setText(timestampToDate(timestamp).toLocaleString());
            }
            // "title" and "text" have no has() guard. A missing key throws JSONException, which is
            // caught, leaving this row and the text row empty.
            title.setText(jsonObject.getString("title"));
            text.setText(jsonObject.getString("text"));
        } catch (JSONException | NumberFormatException e) {
            Log.d(logTag, e.getMessage() != null ? e.getMessage() : "Exception");
            Log.i(logTag, "JSONException :" + e);
        }

        return view;
    }
}

/*
 * Shows comments that are each stored as a JSON string holding title, text and an optional rating
 * and date. Every call inflates a fresh row, hides its header and fills it from the parsed fields.
 * Parsing errors are logged, and the row is returned filled as far as it got.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.storage2.LayoutRes;
import app.storage2.IdRes;
import app.storage2.AppContext;

public class CommentAdapter extends BaseAdapter {

  private List items;

  public CommentAdapter (List app_comments) {

    items = app_comments;

  }

  /**
   * Converts through epoch milliseconds; a timestamp of 0 gives the Date for 1970-01-01 00:00 UTC.
   */
  private Date toDate (Timestamp timestamp) {

    long milliseconds = timestamp.getTime();

    return new Date(milliseconds);

  }

  public int getCount () {

    return items.size();

  }

  public Object getItem (int position) {

    return position;

  }

  public long getItemId (int position) {

    return position;

  }

  /**
   * convertView is not reused: a new row is inflated for each non-null item, while a null item
   * returns whatever view was passed in.
   */
  public View getView (int position, View convertView, ViewGroup viewGroup) {

    LayoutInflater mLayoutInflater = (LayoutInflater)
      AppContext.getAppStore().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    String mStringObject = (String) items.get(position);

    if (mStringObject != null) {

      try {

        JSONObject mJSON = new JSONObject(mStringObject);

        convertView = mLayoutInflater.inflate(LayoutRes.commentItem, viewGroup, false);

        convertView.findViewById(IdRes.commentHeader)
                   .setVisibility(View.GONE);

        RatingBar mRating = (RatingBar) convertView.findViewById(IdRes.ratingView);

        TextView date = (TextView) convertView.findViewById(IdRes.dateView);

        TextView title = (TextView) convertView.findViewById(IdRes.titleView);

        TextView coment = (TextView) convertView.findViewById(IdRes.textView);

        if (mJSON.has("rating")) {

          mRating.setRating(Float.valueOf(mJSON.getString("rating")));

        }

        if (mJSON.has("date")) {

          // "date" is read as epoch milliseconds in a string; a non-numeric value throws
          // NumberFormatException, which is caught below and leaves the row partly filled.
          long timestamp = Long.parseLong(mJSON.getString("date"));

          date.setText(toDate(new Timestamp(timestamp)).toLocaleString());

        }

        // title and text are required: getString throws JSONException when either key is missing,
        // leaving the row with only its rating and date set.
        title.setText(mJSON.getString("title"));

        coment.setText(mJSON.getString("text"));

      } catch (JSONException e) {

        Log.d("CommentAdapter", (e.getMessage() != null) ? e.getMessage() : "Exception");

        Log.i("CommentAdapter", "JSON Exception : " + e);

      } catch (NumberFormatException e) {

        Log.i("CommentAdapter", "Number Format Exception : " + e);

      }

    }

    return convertView;

  }

}

/*
 * Wraps one list item's root view and finds its title, subtitle, icon, rating bar and action
 * button by id on first request. Each found view is kept in a field, so later calls skip the
 * lookup.
 */
package app.ui2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.storage2.IdRes;

public class AppViewHolder {

    private TextView title;
    private TextView subtitle;
    private Button actionButton;
    private View rootView;
    private ImageView icon;
    private RatingBar ratingBar;

    /**
     * The root view must contain views with the ids used by the getters. When an id is missing,
     * findViewById returns null, so that getter keeps returning null and repeats the lookup on
     * every call.
     */
    public AppViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public Button getActionButton() {
        if (actionButton == null) {
            actionButton = (Button) rootView.findViewById(IdRes.action_button);
        }
        return actionButton;
    }

    public ImageView getIconView() {
        if (icon == null) {
            icon = (ImageView) rootView.findViewById(IdRes.icon);
        }
        return icon;
    }

    public RatingBar getRatingBar() {
        if (ratingBar == null) {
            ratingBar = (RatingBar) rootView.findViewById(IdRes.rating_bar);
        }
        return ratingBar;
    }

    public TextView getSubtitleView() {
        if (subtitle == null) {
            subtitle = (TextView) rootView.findViewById(IdRes.subtitle);
        }
        return subtitle;
    }

    public TextView getTitleView() {
        if (title == null) {
            title = (TextView) rootView.findViewById(IdRes.title);
        }
        return title;
    }
}

/*
 * Renders a mixed list of CategoryItem rows of type "title", "category" or "sub_title", picking a
 * layout and a text field by type. One row is highlighted as selected. Its index starts from
 * PositionStore.getPosition() and changes through setSelectedPosition. Both setters call
 * notifyDataSetChanged so the list redraws with the new data or highlight.
 */
package app.listing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model2.CategoryItem;
import app.state.ColorIds;
import app.state.LayoutIds;
import app.state.ViewIds;
import contentstore.util.PositionStore;

import java.util.List;

public class TitledItemAdapter extends BaseAdapter {
    private List items;
    /**
     * -1 means no row is selected, and getView then highlights nothing.
     */
    private int selectedPosition = -1;
    private Context context;

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    private LayoutInflater inflater;

    public TitledItemAdapter(Context context, List items) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.items = items;
        // The initial highlight is taken from PositionStore, so a selection stored there before
        // construction shows at once.
        this.selectedPosition = PositionStore.getPosition();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (this.items.isEmpty()) return view;
        CategoryItem item = (CategoryItem) this.items.get(position);
        // A new row is inflated on every call and convertView is not reused. Only "title" rows get
        // the title layout; every other type shares the ITEM layout and its text view.
        View view_ = inflater.inflate(
                item.getType().equals("title") ? LayoutIds.TITLE_ITEM : LayoutIds.ITEM,
                null);

        ViewHolder vh = new ViewHolder();
        vh.textView = (TextView) view_.findViewById(
                item.getType().equals("title") ? ViewIds.ITEM_TITLE : ViewIds.ITEM_TEXT
        );

        view_.setTag(vh);
        vh = (ViewHolder) view_.getTag();

        // The selected row gets the highlight background, the highlight text color and 3 px of
        // bottom padding. All other rows get only the default background, keeping their layout's
        // text color.
        if (selectedPosition == position && selectedPosition != -1) {
            view_.setBackgroundColor(context.getResources().getColor(ColorIds.SELECTED_BACKGROUND));
            vh.textView.setTextColor(context.getResources().getColor(ColorIds.SELECTED_TEXT));
            view_.setPadding(0, 0, 0, 3);
        } else {
            view_.setBackgroundColor(context.getResources().getColor(ColorIds.DEFAULT_BACKGROUND));
        }

        if (item.getType().equals("title")) {
            vh.textView.setText(item.getTitle());
        } else if (item.getType().equals("category")) {
            vh.textView.setText(item.getCategory());
        } else if (item.getType().equals("sub_title")) {
            vh.textView.setText(item.getSubTitle());
        } else {
            // An unrecognized type returns the inflated row with no text set.
            return view_;
        }
        return view_;
    }

    static class ViewHolder {
        private TextView textView;
    }
}

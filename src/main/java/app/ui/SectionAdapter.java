/*
 * Draws the navigation list of CategoryInfo rows, each typed title, category or sub_title, and
 * highlights the selected position. The selection starts from DeviceInfo and changes through
 * setSelectedPosition, which redraws the list. Drawing the selected row also sets the action bar
 * title, so the title follows the selection. Positions 1, 2 and 4 carry their own icons and
 * titles, and positions from 6 up show the category name as the title.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import model.CategoryInfo;

import java.util.List;

import app.storage2.AppContext;
import app.storage2.DrawableRes;
import app.storage2.IdRes;
import app.storage2.LayoutRes;
import app.storage2.StringRes;
import app.storage2.ColorRes;

import common.DeviceInfo;

public class SectionAdapter extends BaseAdapter {

  private LayoutInflater inflater;

  /**
   * Holds the label and, for non-title rows, the icon; for title rows icon stays null.
   */
  private static class ViewHolder {

    private TextView label;

    private ImageView icon;

  }

  private Context context;

  private List items;

  /**
   * -1 means no row is highlighted.
   */
  private int selectedPosition = -1;

  public SectionAdapter (Context local_context, List listItems) {

    inflater = (LayoutInflater) local_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    context = local_context;

    items   = listItems;

    selectedPosition = DeviceInfo.getSelectedSection();

  }

  public void setItems (List listItems) {

    items = listItems;

    notifyDataSetChanged();

  }

  public void setSelectedPosition (int position) {

    selectedPosition = position;

    notifyDataSetChanged();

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
   * Inflates a new view on every call, choosing the title or item layout by type, so colours and
   * padding set below never carry over to another row.
   */
  public View getView (final int position, View convertView, ViewGroup viewGroup) {

    if (items.isEmpty()) return convertView;

    CategoryInfo mCategoryInfo = (CategoryInfo) items.get(position);

    if (mCategoryInfo.getType().equals("title")) {

      convertView = inflater.inflate(LayoutRes.sectionTitleItem, null);

    } else {

      convertView = inflater.inflate(LayoutRes.sectionItem, null);

    }

    ViewHolder viewHolder = new ViewHolder();

    if (mCategoryInfo.getType().equals("title")) {

      viewHolder.label = (TextView) convertView.findViewById(IdRes.titleLabel);

    } else {

      viewHolder.label = (TextView) convertView.findViewById(IdRes.itemLabel);

      viewHolder.icon  = (ImageView) convertView.findViewById(IdRes.itemIcon);

    }

    convertView.setTag(viewHolder);

    viewHolder = (ViewHolder) convertView.getTag();

    // Positions are never negative, so the -1 check only stops a match when nothing is selected.
    if (selectedPosition == position && selectedPosition != -1) {

      convertView.setBackgroundColor(context.getResources().getColor(ColorRes.selectedBackgroundColor));

      viewHolder.label.setTextColor(context.getResources().getColor(ColorRes.selectedTextColor));

      // Only the selected row gets 3 px of bottom padding.
      convertView.setPadding(0, 0, 0, 3);

      // Positions 1, 2 and 4 map to fixed icons and titles; for example selecting position 2 shows
      // the selected second icon and titleTwo, while 0, 3 and 5 only get the colours.
      if (position == 1) {

        viewHolder.icon.setImageResource(DrawableRes.sectionOneIconSelected);

        AppContext.getAppStore()
          .getActionBar()
          .setTitle(StringRes.titleOne);

      } else if (position == 2) {

        viewHolder.icon.setImageResource(DrawableRes.sectionTwoIconSelected);

        AppContext.getAppStore()
          .getActionBar()
          .setTitle(StringRes.titleTwo);

      } else if (position == 4) {

        viewHolder.icon.setImageResource(DrawableRes.sectionFourIconSelected);

        AppContext.getAppStore()
          .getActionBar()
          .setTitle(StringRes.titleFour);

      } else if (position >= 6) {

        // Category entries use their own name as the title
        AppContext.getAppStore()
          .getActionBar()
          .setTitle(mCategoryInfo.getName());

      }

    } else {

      // Unselected rows get the normal background and, at positions 1, 2 and 4, the plain icon;
      // their text colour stays as inflated.
      convertView.setBackgroundColor(context.getResources().getColor(ColorRes.itemBackgroundColor));

      if (position == 1) {

        viewHolder.icon.setImageResource(DrawableRes.sectionOneIcon);

      } else if (position == 2) {

        viewHolder.icon.setImageResource(DrawableRes.sectionTwoIcon);

      } else if (position == 4) {

        viewHolder.icon.setImageResource(DrawableRes.sectionFourIcon);

      }

    }

    // The label text depends on the type; an unknown type keeps the layout's default text.
    if (mCategoryInfo.getType().equals("title")) {

      viewHolder.label.setText(mCategoryInfo.getTitle());

    } else if (mCategoryInfo.getType().equals("category")) {

      viewHolder.label.setText(mCategoryInfo.getName());

    } else if (mCategoryInfo.getType().equals("sub_title")) {

      viewHolder.label.setText(mCategoryInfo.getSubTitle());

    } else {

      return convertView;

    }

    return convertView;

  }

}

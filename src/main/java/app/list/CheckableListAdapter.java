/*
 * Adapts a list of strings to rows that are either plain text or checked text, chosen once by the
 * checkable flag. The constructor builds parallel per-position lists sized to the items at that
 * moment, where -1 in the colour and text-size lists means keep the layout's value. getView reads
 * those lists by position, so the item list must not grow after construction.
 */
package app.list;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import resourceids.LayoutIds;
import resourceids.ViewIds;

public class CheckableListAdapter extends BaseAdapter {
	
	private Activity activity;
	
	private List items = null;
	private boolean checkable;
	
	/**
	 * -1 selects the built-in row layout; setTextLayoutId replaces it for unchecked rows.
	 */
	private int textLayoutId = -1;
	private int checkLayoutId = -1;
	
	/**
	 * One entry per item position, filled in the constructor.
	 */
	private List enabled = new ArrayList();
	private List selected = new ArrayList();
	private List checked = new ArrayList();
	
	/**
	 * -1 means leave the layout's background; any other value is passed on as a colour int.
	 */
	private List backgroundColors = new ArrayList();
	/**
	 * Sizes are in sp; -1 leaves the layout's size.
	 */
	private List textSizes = new ArrayList();
	
	public CheckableListAdapter(Activity activity, List items, boolean checkable) {
		this.activity = activity;
		this.items = items;
		this.checkable = checkable;
		
		for(int i=0 ; i<items.size() ; i++) {
			
			enabled.add(true);
			selected.add(false);
			checked.add(false);
			
			backgroundColors.add(-1);		
			textSizes.add(-1);
			
		}		
	}
	
	public void setTextLayoutId(int layoutId) {
		textLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A layout is inflated only when no view is recycled; because checkable never changes, a
		// recycled row always has the right kind of layout.
		if(convertView == null) {
			if(checkable) {
				if(checkLayoutId == -1) {
					convertView = activity.getLayoutInflater().inflate(LayoutIds.checkedItemLayout, parent, false);
				} else {
					convertView = activity.getLayoutInflater().inflate(checkLayoutId, parent, false);
				}
			} else {
				if(textLayoutId == -1) {
					convertView = activity.getLayoutInflater().inflate(LayoutIds.textItemLayout, parent, false);
				} else {
					convertView = activity.getLayoutInflater().inflate(textLayoutId, parent, false);
				}								
			}			
		}
		
		TextView view = null;
				
		if(checkable) {
			// The check mark is set on every bind, so a recycled row doesn't keep the mark of the
			// position it showed before.
			view = (CheckedTextView)convertView.findViewById(ViewIds.checkedText);
			
			((CheckedTextView)view).setText((CharSequence) items.get(position));
			((CheckedTextView)view).setChecked((Boolean)checked.get(position));									
			
			// Only a value other than -1 changes the size, applied in sp units.
			if(((Integer)textSizes.get(position)).intValue() != -1) {
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, ((Integer)textSizes.get(position)).intValue());
			}
				
		} else {
			view = (TextView)convertView.findViewById(ViewIds.itemText);
			view.setText((CharSequence) items.get(position));
			
			if(((Integer)textSizes.get(position)).intValue() != -1) {
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, ((Integer)textSizes.get(position)).intValue());
			}
										
		}
		
		// The colour goes on the text view, not the whole row, and only when one was stored for
		// this position.
		if(((Integer)backgroundColors.get(position)).intValue() != -1) {
			view.setBackgroundColor((Integer)backgroundColors.get(position));
		}
		
		return convertView;
		
	}

}

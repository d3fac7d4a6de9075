package app.apps;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.text.Collator;
import java.util.Comparator;

/** 
 * Class for storage of App data
 * 
 */
public class AppEntry {

	/**
	 * Fields and methods for sorting the list of Apps by label alphabetically
	 * 
	 */
	public static class LabelComparator implements Comparator {

		/* Compares its two labels for order */
		private final Collator collator = Collator.getInstance();

		/**
		 * Null labels are passed to the collator as they are, and a null there throws.
		 */
		public final int compareLabels(AppEntry entry1, AppEntry entry2) {
			return collator.compare(entry1.getLabel(), entry2.getLabel());
		}

		@Override
		public int compare(Object entry1, Object entry2) {
			// Only AppEntry instances can be compared; other types throw ClassCastException.
			return compareLabels((AppEntry) entry1, (AppEntry) entry2);
		}
	}

	/* Members of the class */
	private Drawable icon;
	private Intent intent;
	private String label;

    public Drawable getIcon() {
    	return icon;
    }
    
    public Intent getIntent() {
    	return intent;
    }

    public String getLabel() {
    	return label;
    }

    public void setIcon(Drawable icon) {
    	this.icon=icon;
    }

    public void setIntent(Intent intent) {
    	this.intent=intent;
    }

    public void setLabel(String label) {
    	this.label=label;
    }
    
}

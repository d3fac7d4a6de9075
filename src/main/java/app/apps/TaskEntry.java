/*
 * Holds the display and identity data of one task through plain getters and setters, and supplies
 * a comparator that orders tasks by title with the default locale's Collator, so ordering follows
 * language rules rather than raw character codes.
 */
package app.apps;

import android.graphics.drawable.Drawable;

import java.text.Collator;
import java.util.Comparator;

/**
 * Entry of a task
 * 
 */
public class TaskEntry {

	private Drawable icon;
	/**
	 * Stays 0 until setUserId is called.
	 */
	private int userId;
	private String className;
	private String key;
	private String packageName;
	private String title;

	public Drawable getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getClassName() {
		return className;
	}

	public String getKey() {
		return key;
	}
	
	public int getUserId() {
		return userId;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * Fields and methods for sorting the list of Tasks by title alphabetically
	 * 
	 */
	public static class TitleComparator implements Comparator {

		/* Compares its two titles for order */
		private final Collator collator = Collator.getInstance();

		public final int compareTitles(TaskEntry task1, TaskEntry task2) {
			return collator.compare(task1.getTitle(), task2.getTitle());
		}

		/**
		 * Accepts raw Objects to satisfy the untyped Comparator; anything that is not a TaskEntry
		 * throws ClassCastException.
		 */
		@Override
		public int compare(Object task1, Object task2) {
			return compareTitles((TaskEntry) task1, (TaskEntry) task2);
		}
	}

}

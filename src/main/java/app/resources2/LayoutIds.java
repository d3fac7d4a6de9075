/*
 * Holds layout resource identifiers as public, non-final static int fields.
 */
package app.resources2;

public abstract class LayoutIds {

	public static int iconLarge = 2131493101;
	public static int layoutMain = 2131493104;
}

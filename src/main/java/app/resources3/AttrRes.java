/*
 * Two attribute resource ids, and attrFirst also appears in StyleableRes.styleableFirst.
 */
package app.resources3;

/** Attribute resource ids. */
public abstract class AttrRes {

	public static int attrFirst = 2130968620;
	public static int attrSecond = 2130969160;
}

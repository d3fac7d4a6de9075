/*
 * Holds eight fixed integer ids under numbered names in public static fields, which are not final
 * and can be reassigned.
 */
package res.ids;

public abstract class LayoutIds {
	public static int layout1 = 2131493057;
	public static int layout2 = 2131493058;
	public static int layout3 = 2131493059;
	public static int layout4 = 2131493060;
	public static int layout5 = 2131493061;
	public static int layout6 = 2131493062;
	public static int layout7 = 2131493063;
	public static int layout8 = 2131493064;
}

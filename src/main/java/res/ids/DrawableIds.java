/*
 * Holds six fixed integer ids under numbered names in public static fields that are not final.
 */
package res.ids;

public abstract class DrawableIds {
	public static int drawable1 = 2131231636;
	public static int drawable2 = 2131231637;
	public static int drawable3 = 2131231638;
	public static int drawable4 = 2131231639;
	public static int drawable5 = 2131231640;
	public static int drawable6 = 2131231641;
}

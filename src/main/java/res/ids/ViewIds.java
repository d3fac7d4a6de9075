/*
 * Holds fourteen fixed integer ids under numbered names in public static fields; they are not
 * final, so an assignment anywhere changes the value every reader sees.
 */
package res.ids;

public abstract class ViewIds {
	public static int view1 = 2131296381;
	public static int view2 = 2131296403;
	public static int view3 = 2131296405;
	public static int view4 = 2131296407;
	public static int view5 = 2131296607;
	public static int view6 = 2131296721;
	public static int view7 = 2131296798;
	public static int view8 = 2131296895;
	public static int view9 = 2131297079;
	public static int view10 = 2131297080;
	public static int view11 = 2131297081;
	public static int view12 = 2131297082;
	public static int view13 = 2131297083;
	public static int view14 = 2131297084;
}

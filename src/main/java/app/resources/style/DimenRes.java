/*
 * Two groups of three consecutive dimension resource ids, held as mutable static ints.
 */
package app.resources.style;

/** Dimension resource ids. */
public abstract class DimenRes {

	public static int dimenA = 2131165421;
	public static int dimenB = 2131165422;
	public static int dimenC = 2131165423;

	public static int dimenD = 2131165447;
	public static int dimenE = 2131165448;
	public static int dimenF = 2131165449;
}

package app.resources.style;

/** View id resource ids. */
public abstract class ViewRes {

	/**
	 * Must match the id assigned in the built resource table.
	 */
	public static int idMain = 2131296695;
}

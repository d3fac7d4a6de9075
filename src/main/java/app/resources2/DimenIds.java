/*
 * Holds dimension resource identifiers as public, non-final static int fields, so other code can
 * reassign them.
 */
package app.resources2;

public abstract class DimenIds {
	
	public static int marginMedium = 2131296407;
	public static int marginSmall = 2131296602;
	
	public static int marginLarge = 2131296798;
	
	
	
	public static int textSizeLarge = 2131296827;

	public static int paddingMedium = 2131296895;	
	public static int paddingSmall = 2131297119;

}

/*
 * Keeps six fixed integer ids under numbered names and, in a static initializer, copies six named
 * ids from R.string into public static fields that callers read by those names. No field is final,
 * so any code can reassign them.
 */
package res.ids;

import com.torlezo.android.modiverse.R;

public abstract class StringIds {
	public static int string1 = 2131821311;
	public static int string2 = 2131821312;
	public static int string3 = 2131821313;
	public static int string4 = 2131821322;
	public static int string5 = 2131821324;
	public static int string6 = 2131821327;

	/**
	 * Ids that the callers read by these names, taken from R.
	 */
	public static int contractOverMessage;
	public static int lockMessage;
	public static int lockWarningFormat;
	public static int lostStolenMessage;
	public static int minuteUnit;
	public static int minutesUnit;

	static {
		contractOverMessage = R.string.contractOverMessage;
		lockMessage = R.string.lockMessage;
		lockWarningFormat = R.string.lockWarningFormat;
		lostStolenMessage = R.string.lostStolenMessage;
		minuteUnit = R.string.minuteUnit;
		minutesUnit = R.string.minutesUnit;
	}
}

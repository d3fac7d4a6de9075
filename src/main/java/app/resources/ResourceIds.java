/*
 * Exposes Android string resource ids as static fields read from the generated R class when the
 * class is initialized; since the fields are not final, any assignment changes the id every later
 * reader sees.
 */
package app.resources;

public abstract class ResourceIds
{
	public static int resIdFirst = R.string.error_device_deleted;
	public static int resIdSecond = R.string.error_device_deleted_detail;
	public static int resIdThird = R.string.error_device_license_expired;
	public static int resIdFourth = R.string.error_device_license_expired_detail;
	public static int resIdFifth = R.string.error_device_license_not_found;
	public static int resIdSixth = R.string.error_device_license_not_found_detail;
	public static int resIdSeventh = R.string.error_device_not_found;
	public static int resIdEighth = R.string.ok;
	public static int resIdNinth = R.string.cancel;
	/**
	 * Each transition field reads the string resource of the same name.
	 */
	public static int transitionDwell = R.string.transitionDwell;
	public static int transitionEntered = R.string.transitionEntered;
	public static int transitionExited = R.string.transitionExited;
	public static int transitionInvalidType = R.string.transitionInvalidType;
	public static int transitionUnknown = R.string.transitionUnknown;
}

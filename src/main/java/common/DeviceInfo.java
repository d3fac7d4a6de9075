package common;

/**
 * The store's selected drawer row, shared by the drawer, the grid and the loaders. Rows 1, 2 and 4
 * are the fixed sections (top rated, most downloaded, my apps), which are also their list types;
 * rows from 6 on are server categories.
 */
public final class DeviceInfo {

    /**
     * Starts at row 1, top rated. Both setters write this one value and all three getters return
     * it.
     */
    private static int selectedPosition = 1;

    private DeviceInfo() {
    }

    public static void setSelection(int position) {
        selectedPosition = position;
    }

    public static void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public static int getPosition() {
        return selectedPosition;
    }

    public static int getSelectedSection() {
        return selectedPosition;
    }

    public static int getDefaultMessageType() {
        return selectedPosition;
    }
}

/*
 * Builds and drives the navigation drawer list. The constructor picks the restricted or full
 * arrays of titles and icon names. buildMenu then drops optional entries that AppState and
 * AccountStore mark as hidden and records each screen's list position in the index fields. The
 * adapter draws each row, highlighting selectedIndex. A click on a different row goes through
 * selectItem, which maps the position back to a screen through those same index fields, swaps that
 * screen into the main container and closes the drawer. refreshMenu reruns buildMenu.
 */
package app.grid;

import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

import app.syvemex.AfexModeChecker;
import app.apps.AppState;
import app.res.R;
import kiosk.AccountStore;
import appcontext.AppContext;

public class NavigationMenu implements AdapterView.OnItemClickListener {
    private static final String TAG = "i";

    /**
     * Static, so each new NavigationMenu replaces the shared adapter with one bound to itself.
     */
    private static MenuAdapter menuAdapter;

    private Context context;
    private DrawerLayout drawerLayout;
    private ListView listView;
    /**
     * Position of the highlighted row; it starts at 0 in the restricted build and 1 otherwise.
     */
    private int selectedIndex;
    private RefreshableFragment currentFragment;
    private List titles;
    private List subtitles;
    private String packageName = "";
    private String[] titleNames;
    private String[] subtitleNames;

    /**
     * List position of each screen, or -1 when the screen is hidden or absent in the current
     * build. selectItem compares clicked positions against these.
     */
    private int homeIndex = -1;
    private int deviceIndex = -1;
    private int settingsIndex = -1;
    private int logIndex = -1;
    private int advancedIndex = -1;
    private int logoutIndex = -1;
    private int liteIndex = -1;

    private static final boolean restrictedBuild = AfexModeChecker.deviceOwner;


    /**
     * Holds one row's label (getTitle) and icon base name (getSubtitle); each getter returns the
     * value given to the setter of the same name.
     */
    private class MenuItem2 {

        private String title;
        private String subtitle;

        public MenuItem2() {
        }

        public String getSubtitle() {
            return title;
        }

        public String getTitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.title = subtitle;
        }

        public void setTitle(String title) {
            this.subtitle = title;
        }
    }

    public class MenuAdapter extends ArrayAdapter {
        public MenuAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            try {

                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_item, null);
                }

                ImageView icon = (ImageView) convertView.findViewById(R.id.listImage);
                TextView title = (TextView) convertView.findViewById(R.id.listText);

                String formatterStr;

                // Unselected rows use the light-black background and the "_w" icon suffix. The
                // selected row uses light gray and the "_b" suffix.
                if (position != getSelectedIndex()) {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.light_black));
                    title.setTextColor(context.getResources().getColor(R.color.super_light_gray));
                    formatterStr = "drawable/%s_w";
                } else {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
                    title.setTextColor(context.getResources().getColor(R.color.dark_gray));
                    formatterStr = "drawable/%s_b";
                }

                // For example, an icon name "home" gives "drawable/home_w" normally and
                // "drawable/home_b" on the selected row.
                String imageName = String.format(formatterStr, ((MenuItem2) getItem(position)).getSubtitle());
                int imageResource;

                try {
                    // When the suffixed drawable does not exist, getIdentifier returns 0 and
                    // getDrawable throws NotFoundException, so the plain name without a suffix is
                    // tried.
                    imageResource = context.getResources().getIdentifier(imageName, null, packageName);
                    icon.setImageDrawable(context.getResources().getDrawable(imageResource));
                } catch (Resources.NotFoundException e) {
                    imageName = "drawable/" + ((MenuItem2) getItem(position)).getSubtitle();
                    imageResource = context.getResources().getIdentifier(imageName, null, packageName);
                    icon.setImageDrawable(context.getResources().getDrawable(imageResource));
                }

                title.setText(((MenuItem2) getItem(position)).getTitle());

            } catch (Exception e) {
                // Any other failure is logged, and the row is returned as far as it was filled.
                Log.w(TAG, "MenuAdapter getView exception: " + ExceptionUtils.getStackTrace(e));
            }

            return convertView;

        }
    }

    public NavigationMenu(Context context, DrawerLayout drawerLayout, ListView listView) {
        this.context = context;
        this.drawerLayout = drawerLayout;
        this.listView = listView;

        this.listView.setOnItemClickListener(this);

        // The restricted build shows the restricted arrays with the first row highlighted. The
        // full build starts on the second row.
        if (restrictedBuild) {
            selectedIndex = 0;
            titleNames = this.context.getResources().getStringArray(R.array.titles_restricted);
            subtitleNames = this.context.getResources().getStringArray(R.array.subtitles_restricted);
        } else {
            selectedIndex = 1;
            titleNames = this.context.getResources().getStringArray(R.array.titles);
            subtitleNames = this.context.getResources().getStringArray(R.array.subtitles);
        }

        menuAdapter = new MenuAdapter(this.context);

        // Must be set before rows are drawn, since icon lookups resolve names in this package.
        packageName = this.context.getPackageName();
        buildMenu();
    }

    /**
     * In the full build the arrays must hold at least six entries, since indices 3 to 5 are read.
     * Each call clears the adapter and recomputes every index.
     */
    private void buildMenu() {
        menuAdapter.clear();

        List outTitles = new ArrayList();
        List outSubtitles = new ArrayList();
        titles = new ArrayList(Arrays.asList(titleNames));
        subtitles = new ArrayList(Arrays.asList(subtitleNames));

        if (restrictedBuild) {
            // No entries are removed here: the device row is 0 and the lite row is 1.
            deviceIndex = 0;
            liteIndex = 1;
        } else {

            homeIndex = 0;
            deviceIndex = 1;
            settingsIndex = 2;
            logIndex = advancedIndex = logoutIndex = -1;

            // Hidden entries are removed; each shown optional entry takes the next free position
            int nextIndex = 3;
            if (!AppState.getSeamlessRegistrationIsEnabled()) {
                outTitles.add(titleNames[3]);
                outSubtitles.add(subtitleNames[3]);
            } else {
                logIndex = 3;
                nextIndex = 4;
            }

            // For example, with seamless registration off and both account and logout enabled,
            // entry 3 is removed, advanced takes position 3 and logout takes 4.
            if (!AccountStore.isEnabled(AppContext.getContext(), null)) {
                outTitles.add(titleNames[4]);
                outSubtitles.add(subtitleNames[4]);
            } else {
                advancedIndex = nextIndex;
                nextIndex++;
            }

            if (!AppState.getLogoutEnable()) {
                outTitles.add(titleNames[5]);
                outSubtitles.add(subtitleNames[5]);
            } else {
                logoutIndex = nextIndex;
            }

            // removeAll removes by equal text, so a hidden entry's text must not match a kept one.
            // Titles and subtitles must drop the same positions to stay paired.
            titles.removeAll(outTitles);
            subtitles.removeAll(outSubtitles);
        }

        // Titles and icon names are paired by their position after removal.
        for (int i = 0; i < titles.size(); i++) {
            MenuItem2 itemTemp = new MenuItem2();
            itemTemp.setTitle((String) titles.get(i));
            itemTemp.setSubtitle((String) subtitles.get(i));
            menuAdapter.add(itemTemp);
        }

        listView.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
        AccountStore.update(null);
    }

    public int getHomeIndex() {
        return homeIndex;
    }

    public RefreshableFragment getCurrentFragment() {
        return currentFragment;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void refreshMenu() {
        buildMenu();
    }

    public void setSelectedIndex(int newIndex) {

        this.selectedIndex = newIndex;
        menuAdapter.notifyDataSetChanged();

    }

    /**
     * Only clears currentFragment when AppState.getUserConfig() is null. Checks run in order, and
     * a hidden entry's -1 never equals a list position. Any position left unmatched falls back to
     * the device info page.
     */
    public void selectItem(int position) {

        RefreshableFragment fragment = null;

        if (AppState.getUserConfig() != null) {
            if (!restrictedBuild && position == homeIndex) {
                fragment = new AppLauncherFragment();

            } else if (position == deviceIndex) {
                fragment = new DeviceInfoFragment();

            } else if (!restrictedBuild && position == settingsIndex) {
                fragment = new SettingsFragment2();

            } else if (!restrictedBuild && position == logIndex) {
                fragment = new NetworkSetupFragment();

            } else if (!restrictedBuild && position == advancedIndex) {
                fragment = new AppGridFragment();

            } else if (!restrictedBuild && position == logoutIndex) {
                fragment = new LogoutFragment();

            } else if (restrictedBuild && position == liteIndex) {
                fragment = new SettingsFragment();
            } else {
                fragment = new DeviceInfoFragment();
            }

            FragmentManager fragmentManager = AppState.getUserConfig().getFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.main_container, fragment).commit();
            setSelectedIndex(position);
            drawerLayout.closeDrawer(listView);
        }

        currentFragment = fragment;

    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // A click on the row already highlighted is ignored, so the current page is not rebuilt.
        if (position == getSelectedIndex()) {
            return;
        }

        setSelectedIndex(position);

        menuAdapter.notifyDataSetChanged();

        selectItem(position);

    }


}

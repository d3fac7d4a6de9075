package app.grid;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import app.res.AnimIds;
import app.res.IdIds;

/**
 * The drawer's "Applications" page (shown while an account is active): every launchable app of
 * the device, by label, in the launcher's grid.
 */
public class AppGridFragment extends RefreshableFragment {

    private View rootView;
    private GridView gridView;
    private List<ResolveInfo> apps;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied.
        rootView = inflater.inflate(AnimIds.appLauncherLayout, null);
        gridView = (GridView) rootView.findViewById(IdIds.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // apps is replaced on every refresh. The click reads the same list the current
                // adapter shows, so positions match.
                ResolveInfo info = apps.get(position);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                // NEW_TASK with RESET_TASK_IF_NEEDED opens the app the way a home launcher does,
                // bringing its existing task forward.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(intent);
            }
        });
        // Fills the grid at once. refresh relies on gridView having been set above.
        refresh();
        return rootView;
    }

    @Override
    public void refresh() {
        // Does nothing before the view exists or once the fragment is detached.
        if (gridView == null || getActivity() == null) {
            return;
        }
        final PackageManager pm = getActivity().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        apps = pm.queryIntentActivities(launcher, 0);
        // Sorted by visible label, and the adapter indexes the same sorted list.
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(pm));
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return apps.size();
            }

            @Override
            public Object getItem(int position) {
                return apps.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused; only new ones are inflated.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(AnimIds.gridItemLayout, null);
                }
                ResolveInfo info = apps.get(position);
                ((ImageView) convertView.findViewById(IdIds.appIcon)).setImageDrawable(info.loadIcon(pm));
                ((TextView) convertView.findViewById(IdIds.appLabel)).setText(info.loadLabel(pm));
                return convertView;
            }
        });
    }
}

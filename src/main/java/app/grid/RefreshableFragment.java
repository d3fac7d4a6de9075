/*
 * Base fragment type whose subclasses reload what they show when refresh is called.
 */
package app.grid;

import android.app.Fragment;

public abstract class RefreshableFragment extends Fragment {
	
	public abstract void refresh();	

}

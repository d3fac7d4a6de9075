/*
 * Holds one application package's data in public fields and offers static helpers over raw lists
 * of these objects. Each helper walks the list with an iterator and casts every element to
 * PackageInfo2, so other element types throw ClassCastException; all of them accept a null list.
 */
package app.apps;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** 
 * Class used to save application package data
 * 
 */
public class PackageInfo2 {
	
	/* Data of class saved and related to application package info */
	public String category;
	public boolean enabled;
	public String label;
	public boolean pinned;
	public String packageName;
	public String version;
	public String path;
	
	/* Utility methods for collections of PackageInfo2 objects */
	public static boolean containsPackage(List infos, String package_) {
		// A null package never matches, not even an entry whose packageName is null.
		if(infos == null || infos.size() == 0 || package_ == null)
			return false;
		
		for(Iterator it = infos.iterator(); it.hasNext();) {
			PackageInfo2 info = (PackageInfo2)it.next();
			if(package_.equals(info.packageName))
				return true;
		}
		
		return false;
	}
	
	/**
	 * Builds a new list in input order; a null input gives an empty list rather than null.
	 */
	public static List filterEnabled(List infos) {
		List retlist = new ArrayList();
		
		if(infos != null) {
			for(Iterator it = infos.iterator(); it.hasNext();) {
				PackageInfo2 info = (PackageInfo2)it.next();
				if(info.enabled)
					retlist.add(info);
			}
		}
		
		return retlist;
	}
	
	public static List getPackageNames(List infos) {
		List retlist = new ArrayList();
		
		if(infos != null) {
			for(Iterator it = infos.iterator(); it.hasNext();) {
				PackageInfo2 info = (PackageInfo2)it.next();
				retlist.add(info.packageName);
			}
		}
		
		return retlist;
	}
	
	/**
	 * Keeps the first entry for each packageName: [a, b, a2] with a and a2 sharing a name gives
	 * [a, b]. Entries with a null name are all kept, since containsPackage never matches null.
	 */
	public static List distinctByPackage(List infos) {
		// Return the same list if no data in it
		if(infos == null || infos.size() == 0)
			return infos;
		
		List retlist = new ArrayList();
		
		for(Iterator it = infos.iterator(); it.hasNext();) {
			PackageInfo2 info = (PackageInfo2)it.next();
			if(!containsPackage(retlist, info.packageName))
				retlist.add(info);
		}
		
		return retlist;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj == null)
			return false;
		if(this.getClass() != obj.getClass())
			return false;
		if(!super.equals(obj))
			return false;
		
		PackageInfo2 info = (PackageInfo2)obj;
		return (packageName == null && info.packageName == null) || (packageName != null && packageName.equals(info.packageName));
	}
	
	@Override
	public int hashCode() {
		return 89 * super.hashCode() + (packageName != null ? 
				packageName.hashCode() : 0);
	}
	
}

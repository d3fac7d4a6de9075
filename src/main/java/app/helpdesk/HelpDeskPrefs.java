/*
 * Static accessors for help-desk values kept in one private SharedPreferences file, reached
 * through AppContext's context. Each getter opens the file on every call; string values default to
 * null when absent, the session length defaults to ten minutes and the start time defaults to the
 * current clock. Each setter writes one key with a synchronous commit, and setSessionTime also
 * restamps the start time to now, so a new length always counts from when it was set.
 */
package app.helpdesk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Calendar;
import java.util.Locale;

import appcontext.AppContext;

public abstract class HelpDeskPrefs {
	
	public static String getAppKey() {
		return AppContext
			.getContext()
			.getSharedPreferences("HelpDeskPref",
					Context.MODE_PRIVATE)
			.getString("appKey", null);
	}
	
	public static String getIssue() {
		return AppContext
			.getContext()
			.getSharedPreferences("HelpDeskPref",
					Context.MODE_PRIVATE)
			.getString("issue", null);
	}
	
	public static String getIssueId() {
		return AppContext
				.getContext()
				.getSharedPreferences("HelpDeskPref",
						Context.MODE_PRIVATE)
				.getString("issueId", null);		
	}
	
	/**
	 * The default is computed on each call, so while no start is stored the result is the current
	 * time and any elapsed time measured from it is near zero.
	 */
	public static long getSessionStartTime() {
		return AppContext
				.getContext()
				.getSharedPreferences("HelpDeskPref", Context.MODE_PRIVATE)
				.getLong("sessionStartTime", Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
	}
	
	/**
	 * 1000 * 60 * 10 = 600000 ms, ten minutes, used when no length is stored.
	 */
	public static long getSessionTime() {
		return AppContext
				.getContext()
				.getSharedPreferences("HelpDeskPref", Context.MODE_PRIVATE)
				.getLong("sessionTime", 1000 * 60 * 10);		
	}
	
	public static String getHelpDeskToken() {
		return AppContext
				.getContext()
				.getSharedPreferences("HelpDeskPref",
						Context.MODE_PRIVATE)
				.getString("helpDeskToken", null);		
	}
	
	public static String getHelpDeskUrl() {
		return AppContext
				.getContext()
				.getSharedPreferences("HelpDeskPref",
						Context.MODE_PRIVATE)
				.getString("helpDeskUrl", null);		
	}

	public static String getSessionId() {
		return AppContext
				.getContext()
				.getSharedPreferences("HelpDeskPref",
						Context.MODE_PRIVATE)
				.getString("sessionId", null);
	}

	public static void setAppKey(String appKey) {
		SharedPreferences preferences = AppContext.getContext()
				.getSharedPreferences("HelpDeskPref",
						Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("appKey", appKey);
		// commit writes synchronously before returning; its success result is ignored here.
		editor.commit();
	}
	
	public static void setIssue(String issue) {
		SharedPreferences preferences = AppContext.getContext()
				.getSharedPreferences("HelpDeskPref",
						Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("issue", issue);
		editor.commit();
	}
	
	public static void setIssueId(String issueId) {
		SharedPreferences preferences = AppContext.getContext()
				.getSharedPreferences("HelpDeskPref",
						Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// Passing null removes the key, so getIssueId goes back to its null default; HelpDeskState
		// uses this when returning to state 0.
		editor.putString("issueId", issueId);
		editor.commit();		
	}
	
	public static void setSessionStartTime(long sessionStartTime) {
		SharedPreferences preferences = AppContext.getContext()
				.getSharedPreferences("HelpDeskPref",
						Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putLong("sessionStartTime", sessionStartTime);		
		editor.commit();				
	}
	
	public static void setSessionTime(long sessionTime) {
		SharedPreferences preferences = AppContext.getContext()
				.getSharedPreferences("HelpDeskPref",
						Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putLong("sessionTime", sessionTime);
		editor.commit();
		// A second, separate commit after the length is stored; the start is the moment of this
		// call, not a value the caller supplies.
		setSessionStartTime(Calendar.getInstance(Locale.getDefault()).getTimeInMillis());
	}

	public static void setHelpDeskToken(String helpDeskToken) {
		SharedPreferences preferences = AppContext.getContext()
				.getSharedPreferences("HelpDeskPref",
						Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("helpDeskToken", helpDeskToken);
		editor.commit();		
	}
	
	public static void setHelpDeskUrl(String helpDeskUrl) {
		SharedPreferences preferences = AppContext.getContext()
				.getSharedPreferences("HelpDeskPref",
						Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("helpDeskUrl", helpDeskUrl);
		editor.commit();		
	}
	
	public static void setSessionId(String sessionId) {
		SharedPreferences preferences = AppContext.getContext()
				.getSharedPreferences("HelpDeskPref",
						Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("sessionId", sessionId);
		editor.commit();
	}
}

/*
 * Process-wide static holder for the help desk's current numeric state and for references to its
 * screens, handed in through setters. setState stores the state and, for state 0, clears the
 * stored issue id in HelpDeskPrefs. The screen fields are plain static references, so each stays
 * held until it is replaced.
 */
package app.helpdesk;

import com.torlezo.android.helpdesk.AllowRequestActivity;
import com.torlezo.android.helpdesk.DialogActivity;
import com.torlezo.android.helpdesk.HelpDesk;
import com.torlezo.android.helpdesk.SessionClosedActivity;
import com.torlezo.android.helpdesk.SessionStartedActivity;
import com.torlezo.android.helpdesk.StartIssueActivity;
import com.torlezo.android.helpdesk.StartupActivity;
import com.torlezo.android.helpdesk.WaitSessionActivity;

public abstract class HelpDeskState {
	
	/**
	 * Starts at 0 by default without passing through setState, so the stored issue id is not
	 * cleared when the process starts.
	 */
	private static int	state;
	
	private static StartupActivity startupActivity;
	private static StartIssueActivity startIssueActivity;
	private static WaitSessionActivity waitSessionActivity;
	private static SessionStartedActivity sessionStartedActivity;
	private static SessionClosedActivity sessionClosedActivity;
	private static DialogActivity dialogActivity;
	private static HelpDesk helpDesk;
	private static AllowRequestActivity allowRequestActivity;
	
	
	public static int getState() {
		return state;
	}
	
	public static void setAllowRequestActivity(AllowRequestActivity allowRequestActivity) {
		HelpDeskState.allowRequestActivity = allowRequestActivity;
	}
	
	public static void setState( int state) {
		
		HelpDeskState.state = state;
		// Going back to the initial state forgets the current issue
		if (state == 0) {
			// Runs on every call with 0, even when the state was already 0.
			HelpDeskPrefs.setIssueId(null);			
			
		}
	}


	public static void setDialogActivity(DialogActivity dialogActivity) {
		HelpDeskState.dialogActivity = dialogActivity;
	}

	public static void setHelpDesk(HelpDesk helpDesk) {
		HelpDeskState.helpDesk = helpDesk;
	}
	
	public static void setSessionClosedActivity(
			SessionClosedActivity sessionClosedActivity) {
		HelpDeskState.sessionClosedActivity = sessionClosedActivity;
	}

	public static void setSessionStartedActivity(
			SessionStartedActivity sessionStartedActivity) {
		HelpDeskState.sessionStartedActivity = sessionStartedActivity;
	}

	public static void setStartIssueActivity(StartIssueActivity startIssueActivity) {
		HelpDeskState.startIssueActivity = startIssueActivity;
	}

	public static void setStartupActivity(StartupActivity startupActivity) {
		HelpDeskState.startupActivity = startupActivity;
	}

	public static void setWaitSessionActivity(
			WaitSessionActivity waitSessionActivity) {
		HelpDeskState.waitSessionActivity = waitSessionActivity;
	}
	

}

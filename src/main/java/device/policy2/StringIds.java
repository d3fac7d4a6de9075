/*
 * Collects Android string resource ids from the R class into static fields, so other code can
 * refer to message texts through one place. Each field is public and static but not final, so code
 * can assign a different id at run time.
 */
package device.policy2;

public abstract class StringIds {

	static public int adminNotActivated = R.string.admin_not_activated;
	static public int adminEnabledError = R.string.admin_enabled_error;
	/**
	 * RequestDispatcher uses this id for the toast it shows after the profile info request.
	 */
	static public int policySuccess = R.string.policy_success;
	static public int policyError = R.string.policy_error;
	static public int createMdmAccount = R.string.create_mdm_account;
	static public int createMdmAccountSuc = R.string.create_mdm_account_suc;
	static public int adminEnabledSuc = R.string.admin_enabled_suc;
	static public int wizardComplete = R.string.wizard_complete;
	static public int userRestrictionResult = R.string.user_restriction_result;
	static public int userRestrictionSuccessToast = R.string.user_restriction_success_toast;
	static public int alertTitle = R.string.alertTitle;
	static public int applyingPolicy = R.string.applyingPolicy;
	static public int downloadingApps = R.string.downloadingApps;
	static public int noDefaultPolicy = R.string.noDefaultPolicy;
	static public int policyChangeFailed = R.string.policyChangeFailed;
	static public int policyChangeFailedReason = R.string.policyChangeFailedReason;
	static public int productInstallFailed = R.string.productInstallFailed;
	static public int progressTitle = R.string.progressTitle;
}

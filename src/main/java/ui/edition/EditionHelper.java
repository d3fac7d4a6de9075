package ui.edition;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.torlezo.android.modeagent.services.ModeService;
import com.torlezo.android.modiverse.activities.AdvancedRegistrationActivity;

import java.util.Locale;

import app.syvemex.AfexModeChecker;
import kiosk.AccountStore;

/**
 * Static helpers that reset account registration and build a coloured edition label whose colour
 * and letter suffix depend on the current mode.
 */
public abstract class EditionHelper {

    /**
     * Read once at class load, so later changes to the device-owner flag are not seen.
     */
    private static final boolean isEnterprise = AfexModeChecker.deviceOwner;

    public static void resetRegistration(final Context ctx, final ModeService ms, final AdvancedRegistrationActivity activity) {
        // The account is removed first; then the activity gets applyBlockingPolicies(false), its
        // progress is dismissed and it returns to its first screen.
        AccountStore.removeAccount(ctx, ms);
        activity.applyBlockingPolicies(false);
        activity.dismissProgress();
        activity.returnToFirstActivity();
    }

    public static Spanned buildEditionLabel(final Context ctx, String edition) {
        String mode = AfexModeChecker.getAfexMode(ctx);
        String html;
        if (TextUtils.isEmpty(edition)) {
            // A null or empty edition becomes "", giving a bare suffix such as "-A".
            edition = "";
        }
        String LITE = "lite";
        String ADVANCED = "afex";
        String STANDART = "safex";
        if (ADVANCED.equals(mode)) {
            // Locale.US keeps the suffix letter the same whatever the device language; edition
            // "10" in this mode gives "10-A".
            html = "<font color=#008000>" + edition + "-" + "a".toUpperCase(Locale.US) + "</font>";
        } else if (STANDART.equals(mode)) {
            html = "<font color=#ff8c00>" + edition + "-" + "s".toUpperCase(Locale.US) + "</font>";
        } else if (LITE.equals(mode)) {
            // Lite mode gets letter E on an enterprise device and L otherwise, each in its own
            // colour.
            if (isEnterprise) {
                html = "<font color=#a52a2a>" + edition + "-" + "e".toUpperCase(Locale.US) + "</font>";
            } else {
                html = "<font color=\"blue\">" + edition + "-" + "l".toUpperCase(Locale.US) + "</font>";
            }
        } else {
            // Any unrecognised mode, including null, shows just the edition in red with no suffix.
            html = "<font color=\"red\">" + edition + "</font>";
        }
        return Html.fromHtml(html);
    }
}

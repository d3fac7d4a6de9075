/*
 * Starts the text and URL ad dialog activities from whatever context the caller supplies, with at
 * most one launch per kind in flight. Each show call first checks its inputs for null. It then
 * finishes and unregisters the dialog of the same kind held in AdAgentRegistry, and builds an
 * intent carrying the message id and an optional display time. The plain show methods pass -1,
 * which leaves the time extra out, and URL ads are never launched on Android Things.
 */
package app.adui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ads.AdAgentRegistry;
import appcontext.AppContext;
import com.torlezo.android.adagent.TextAdDialog;
import com.torlezo.android.adagent.URLAdDialog;
import com.torlezo.android.libamputils.systemutil.SystemUtil;

public abstract class AdDialogLauncher {
    public AdDialogLauncher() {
    }

    /**
     * A null text or context makes this a no-op, and the time argument of -1 means no display time
     * is sent.
     */
    public static void showTextAd(String text, Context context, String adMsg) {
        if (text != null && context != null) {
            showTextAdWithTime(text, context, adMsg, -1);
        }

    }

    public static void showTextAdWithTime(String text, Context context, String adMsg, int time) {
        if (text != null && context != null) {
            // Any text dialog already open is closed and its registry entry cleared before the new
            // one is launched.
            if (AdAgentRegistry.getTextAdDialog() != null) {
                AdAgentRegistry.getTextAdDialog().finish();
                AdAgentRegistry.setTextAdDialog(null);
            }

            // The intent is built against the application context, while the caller's context is
            // the one that starts it.
            Intent intent = new Intent(AppContext.getContext(), TextAdDialog.class);
            // NEW_TASK is needed when starting from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Used together with NEW_TASK, CLEAR_TASK clears any existing task of the target
            // activity before it starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("message", text);
            intent.putExtra("messageId", adMsg);
            // Only -1 suppresses the extra, so 0 or any negative value is still passed as
            // timeInScreen.
            if (time != -1) {
                intent.putExtra("timeInScreen", time);
            }

            context.startActivity(intent);
        }

    }

    public static void showUrlAd(String url, Context context, String adMsg) {
        if (url != null && context != null) {
            if (!SystemUtil.isOsAndroidThings(context)) {
                showUrlAdWithTime(url, context, adMsg, -1);
            }
        }

    }

    public static void showUrlAdWithTime(String url, Context context, String adMsg, int time) {
        if (url != null && context != null) {
            if (!SystemUtil.isOsAndroidThings(context)) {
                if (AdAgentRegistry.getUrlAdDialog() != null) {
                    AdAgentRegistry.getUrlAdDialog().finish();
                    AdAgentRegistry.setUrlAdDialog(null);
                }

                Intent intent = new Intent(AppContext.getContext(), URLAdDialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The URL travels as the intent's data URI, unlike the text ad, which carries its
                // message as an extra.
                intent.setData(Uri.parse(url));
                intent.putExtra("messageId", adMsg);
                if (time != -1) {
                    intent.putExtra("timeInScreen", time);
                }

                context.startActivity(intent);
            }
        }

    }
}

/*
 * Builds DeviceStatesUpdate reports for an ad under the sendAd push command and stamps them with a
 * state code and description. Each report method serializes the AdInfo to JSON, drops its msgId
 * field and wraps the rest as params under the ad's id. It then completes the report with code 200
 * and a fixed description. A null ad, an empty id or JSON that fails to parse yields no report,
 * and the report methods then do nothing.
 */
package app.adui;

import android.content.Context;
import android.text.TextUtils;

import ads.AdInfo;
import app.command.PushCommand;
import app.request.DeviceStatesUpdate;
import appcontext.AppContext;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdMessageHelper {
    public AdMessageHelper() {
    }

    public static DeviceStatesUpdate createMessage(Context context, String id, String params) {
        DeviceStatesUpdate msg = new DeviceStatesUpdate(context, id, PushCommand.sendAd.getCommandName(), params);
        return msg;
    }

    /**
     * Returns null for a null ad, an empty id or a JSONException, so every caller checks for null
     * before use.
     */
    public static DeviceStatesUpdate createMessageFromAd(AdInfo adInfo) {
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getId())) {
            DeviceStatesUpdate msg = null;
            String json = AdInfo.toJson(adInfo);

            try {
                JSONObject obj = new JSONObject(json);
                // msgId is stripped from the params, while the ad's own id is passed separately as
                // the message id.
                obj.remove("msgId");
                msg = createMessage(AppContext.getContext(), adInfo.getId(), obj.toString());
            } catch (JSONException e) {
                msg = null;
            }

            return msg;
        } else {
            return null;
        }
    }

    public static void reportClosedByUser(AdInfo adInfo) {
        DeviceStatesUpdate updateWP = createMessageFromAd(adInfo);
        if (updateWP != null) {
            completeWithMessage(updateWP, "Ad Closed by User");
        }
    }

    public static void reportDelayed(AdInfo adInfo) {
        DeviceStatesUpdate updateWP = createMessageFromAd(adInfo);
        if (updateWP != null) {
            completeWithMessage(updateWP, "Ad Delayed");
        }
    }

    public static void reportLimitReached(AdInfo adInfo) {
        DeviceStatesUpdate updateWP = createMessageFromAd(adInfo);
        if (updateWP != null) {
            completeWithMessage(updateWP, "Ad display limit is end");
        }
    }

    public static void reportDisplayed(AdInfo adInfo) {
        DeviceStatesUpdate updateWP = createMessageFromAd(adInfo);
        if (updateWP != null) {
            completeWithMessage(updateWP, "Ad Displayed");
        }
    }

    public static void reportUnknownType(AdInfo adInfo) {
        DeviceStatesUpdate updateWP = createMessageFromAd(adInfo);
        if (updateWP != null) {
            completeWithMessage(updateWP, "Unknown ad type");
        }
    }

    /**
     * Marks a failure with code 400, but does nothing unless both the message and the description
     * are non-null.
     */
    public static void failWithMessage(DeviceStatesUpdate msg, String stateDesc) {
        if (msg != null && stateDesc != null) {
            msg.setStateCode(400);
            msg.setStateDescription(stateDesc);
            msg.resetParams();
        }

    }

    /**
     * Unlike failWithMessage, a null description still sets code 200 and resets params, leaving
     * any earlier description in place.
     */
    public static void completeWithMessage(DeviceStatesUpdate msg, String stateDesc) {
        if (msg != null) {
            msg.setStateCode(200);
            if (stateDesc != null) {
                msg.setStateDescription(stateDesc);
            }

            msg.resetParams();
        }

    }
}

package com.torlezo.android.adagent;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlezo.android.modiverse.R;

import ads.AdAgentRegistry;
import ads.AdInfo;
import app.adui.AdMessageHelper;

/**
 * Shows a text ad (extra "message") until the user closes it or puts it off; the choice is
 * reported for the ad's message id. An extra "timeInScreen" (seconds) closes it on its own.
 */
public class TextAdDialog extends Activity {

    private AdInfo ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so the shown text dialog can be found through the registry.
        AdAgentRegistry.setTextAdDialog(this);
        setContentView(R.layout.ad_text_dialog);
        String message = getIntent().getStringExtra("message");
        ad = findAd(getIntent().getStringExtra("messageId"), message, "text");
        ((TextView) findViewById(R.id.adMessage)).setText(message);
        bindButtons(this, ad);
    }

    @Override
    protected void onDestroy() {
        // A newer dialog may already have registered; clearing only our own entry keeps that one.
        if (AdAgentRegistry.getTextAdDialog() == this) {
            AdAgentRegistry.setTextAdDialog(null);
        }
        super.onDestroy();
    }

    /**
     * The ad as the agent keeps it, or, once the agent has dropped the shown ad, one made from the
     * intent.
     */
    static AdInfo findAd(String messageId, String content, String type) {
        AdInfo ad = null;
        if (AdAgentRegistry.getAdAgentService() != null) {
            ad = AdAgentRegistry.getAdAgentService().findAd(messageId);
        }
        // Fallback ad: the id from the intent, the content as name, and the type ("text" or "url")
        // as text.
        if (ad == null) {
            ad = new AdInfo();
            ad.setId(messageId);
            ad.setName(content);
            ad.setText(type);
        }
        return ad;
    }

    static void bindButtons(final Activity activity, final AdInfo ad) {
        activity.findViewById(R.id.adCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdMessageHelper.reportClosedByUser(ad);
                activity.finish();
            }
        });
        activity.findViewById(R.id.adLaterButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdMessageHelper.reportDelayed(ad);
                activity.finish();
            }
        });
        // A missing, zero or negative timeInScreen keeps the dialog open until the user acts;
        // closing on time reports nothing. For example, 30 closes it after 30000 ms, and the long
        // multiply keeps large values from overflowing int.
        int seconds = activity.getIntent().getIntExtra("timeInScreen", -1);
        if (seconds > 0) {
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, seconds * 1000L);
        }
    }
}

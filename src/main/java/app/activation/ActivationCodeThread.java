/*
 * Asks the server to generate an activation code for one mail address and hands the code to a
 * TextListener. The constructor builds a VelvaVexSender whose body carries the request type, the
 * mail and the app key. run() registers a reply handler and sends the request. The reply's XML is
 * reduced to its return text by CloudUserManager.parseReturnValue, then read as JSON by
 * handleActivationResponse. Call setCallback before start(), since the listener is read only when
 * the reply arrives.
 */
package app.activation;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import callback.TextListener;
import velvavex.VelvaVexSender;
import app.intent.IntentHandler;

public class ActivationCodeThread extends Thread
{
    private static final String TAG = "a";

    private TextListener callback;

    private VelvaVexSender request;

    /**
     * The anonymous subclass captures mail, so the value is written into the body whenever the
     * sender calls fillBody.
     */
    public ActivationCodeThread(final Context context, final String mail, final String appKey)
    {
        this.request = new VelvaVexSender(context)
        {
            @Override
            protected void fillBody(final JSONObject body)
            {
                // A failing put is only printed, so the constructor still completes and the
                // request object is fully configured.
                try
                {
                    body.put("type", "generate_activation_code");

                    final JSONObject params = new JSONObject();
                    params.put("mail", mail);
                    body.put("params", params);

                }
                catch(final Exception e)
                {
                    e.printStackTrace();
                }
            }
        };

        this.request.setKeyType(VelvaVexSender.appKeyName);
        this.request.setAppKey(appKey);
        // forwardIntent acts only on replies carrying this same id, so replies with any other id
        // are ignored.
        this.request.setMessageId("100001");
    }

    /**
     * Succeeds only when result is "1", the users array has exactly one entry, and that entry's
     * activationCode is non-empty with activated false. Every other path reaches the final
     * onText(""). For example, {"result":"1","users":[{"activationCode":"X","activated":true}]}
     * yields "". A missing users key makes getJSONArray throw, which the outer catch turns into
     * the same empty result.
     */
    private void handleActivationResponse(final String response)
    {
        JSONObject mainResponse;

        try
        {
            mainResponse = new JSONObject(response);
            Log.d(TAG, response.toString());
            if(mainResponse.getString("result").equals("1"))
            {
                final JSONArray users = mainResponse.getJSONArray("users");
                if(users != null && users.length() == 1)
                {
                    try
                    {
                        final JSONObject activationCodeJson = users.getJSONObject(0);
                        final String activationCode = activationCodeJson.getString("activationCode");
                        final boolean isActive = activationCodeJson.getBoolean("activated");

                        if (activationCode != null && !activationCode.isEmpty() && !isActive)
                        {
                            if (this.callback != null)
                            {
                                this.callback.onText(activationCode);
                                // The return skips the trailing empty-string notification, so the
                                // listener hears exactly one outcome.
                                return;
                            }
                        }
                    }
                    catch (JSONException e)
                    {
                        Log.d(TAG, "JsonException: " + e);
                    }
                }
                else
                {
                    Log.d(TAG,"users null");
                }
            }
        }
        catch (Exception e)
        {
            Log.d(TAG,"Error: " + e);
        }

        if (this.callback != null)
        {
            this.callback.onText("");
        }
    }

    public void setCallback(final TextListener callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // This Thread was built without a Runnable, so Thread.run adds nothing and the real work
        // is below.
        super.run();

        this.request.setCallback(new IntentHandler()
        {
            @Override
            public void forwardIntent(final Intent intent)
            {
                final String message = intent.getStringExtra("extra_message");

                try
                {
                    Integer messageId = Integer.valueOf(intent.getStringExtra("extra_message_id"));
                    // A missing or non-numeric id makes Integer.valueOf throw
                    // NumberFormatException, which lands in the catch below.
                    if(messageId == 100001)
                    {
                        handleActivationResponse(CloudUserManager.parseReturnValue(message));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();

                    if (ActivationCodeThread.this.callback != null)
                    {
                        // Null, unlike the "" sent for a rejected response, tells the listener the
                        // reply itself could not be read.
                        ActivationCodeThread.this.callback.onText(null);
                    }
                }
            }

            @Override
            public void handleIntent2(final Intent intent)
            {

            }
        });

        this.request.send();
    }
}

/*
 * Creates an end user on the server and exposes the outcome through static state. createEndUser
 * sends create_enduser with the mail, identity number and names. The reply's XML return text is
 * extracted by this class's parseReturnValue, and handleEndUserResponse resets the stored user and
 * error text before filling them from the JSON. It then calls onCloudUserUpdate on success or
 * onCloudUserUpdateError otherwise. The user, the error text and the listener are static, so every
 * instance shares them, and listeners read getCloudUser and getErrorDesc from inside the callback.
 */
package app.activation;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.apps.AppState;
import app.apps.PackageInfo2;
import app.intent.IntentHandler;
import callback.LifecycleListener;
import velvavex.VelvaVexSender;

public class EndUserManager {

    private final static String TAG = EndUserManager.class.getSimpleName() + "========================>";
    private Context context;
    /**
     * Replaced by a fresh empty object on each response, so after a failure it is empty but never
     * null.
     */
    private static PackageInfo2 cloudUser = new PackageInfo2();
    private static LifecycleListener callback;
    /**
     * Set only when result is not "1" and the reply has a desc. It stays null on parse errors and
     * on success.
     */
    private static String errorDesc;

    public EndUserManager(Context context)
    {
        this.context = context;
    }

    private void handleEndUserResponse(final String endUserResponse)
    {
        JSONObject mainResponse;
        try
        {
            // Resetting first means a listener never sees the user or error of an earlier call.
            cloudUser = new PackageInfo2();
            errorDesc = null;
            // A null reply throws a NullPointerException here, and the outer catch reports it as a
            // failure.
            Log.d(TAG, "response: " + endUserResponse.toString());
            mainResponse = new JSONObject(endUserResponse);

            if(mainResponse.getString("result").equals("1"))
            {
                try
                {
                    if (mainResponse.has("endUser"))
                    {
                        // getString returns a nested object's JSON text, so endUser parses whether
                        // the server sends it as an object or as a JSON string.
                        JSONObject endUser = new JSONObject(mainResponse.getString("endUser"));
                        // All six keys must be present, although identityNo is only checked and
                        // not stored.
                        if(endUser.has("mail")
                                && endUser.has("firstName")
                                && endUser.has("lastName")
                                && endUser.has("identityNo")
                                && endUser.has("activationCode")
                                && endUser.has("activationDate")
                                )
                        {
                            cloudUser.packageName = endUser.getString("mail");
                            cloudUser.label = endUser.getString("firstName");
                            cloudUser.version = endUser.getString("lastName");
                            cloudUser.path = endUser.getString("activationCode");
                            // These are fixed values, unlike CloudUserManager, where pinned
                            // mirrors activated and enabled comes from the reply.
                            cloudUser.pinned = false;
                            cloudUser.enabled = true;
                            cloudUser.category = endUser.getString("activationDate");

                            notifySuccess();
                            // Returning skips notifyFailure. Every other path through this method
                            // ends in exactly one notifyFailure call.
                            return;
                        }
                        else
                        {
                            Log.d(TAG,"Warning: endUser has not one or more items");
                        }
                    }
                    else
                    {
                        Log.d(TAG,"Warning: Json has not endUser");
                    }
                }
                catch (JSONException e)
                {
                    Log.d(TAG,"JsonException: " + e);
                }
            }
            else
            {
                Log.d(TAG,"response error");
                if (mainResponse.has("desc"))
                {
                    errorDesc = mainResponse.getString("desc");
                }
            }
            notifyFailure();
        }
        catch (final Exception e)
        {
            Log.d(TAG,"Error: " + ExceptionUtils.getStackTrace(e));
            notifyFailure();
        }
    }

    public static PackageInfo2 getCloudUser()
    {
        return cloudUser;
    }

    public static String getErrorDesc()
    {
        return errorDesc;
    }

    /**
     * Same logic as CloudUserManager.parseReturnValue: the text of the last return element wins,
     * and null means none was found.
     */
    public static String parseReturnValue( final String message)
    {
        String response = null;

        try
        {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

            factory.setNamespaceAware(true);

            final XmlPullParser parser = factory.newPullParser();

            parser.setInput(new StringReader(message));

            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event)
                {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase(("return")))
                        {
                            final String temp = parser.nextText();

                            if(temp == null || message.equals(""))
                            {
                                response = null;
                                return response;
                            }

                            response = temp;
                        }
                        break;
                    default:
                        break;
                }

                event = parser.next();
            }
        }
        catch (XmlPullParserException e)
        {
        }
        catch (IOException e)
        {
        }

        // On a parse error the last value found so far is kept
        return response;
    }

    private void notifyFailure()
    {
        if (this.callback != null)
        {
            this.callback.onCloudUserUpdateError();
        }
    }

    private void notifySuccess()
    {
        if (this.callback != null)
        {
            this.callback.onCloudUserUpdate();
        }
    }

    public static void setCallback(LifecycleListener callback)
    {
        EndUserManager.callback = callback;
    }

    /**
     * Sends the four values as given under params. The result arrives later through the static
     * listener, not through a return value.
     */
    public void createEndUser(final String mail, final String identityNo, final String firstName, final String lastName)
    {

        VelvaVexSender request = new VelvaVexSender(context)
        {
            @Override
            protected void fillBody(final JSONObject body)
            {
                try
                {
                    body.put("type", "create_enduser");
                    JSONObject params = new JSONObject();
                    params.put("mail", mail);
                    params.put("identityNo", identityNo);
                    params.put("firstName", firstName);
                    params.put("lastName", lastName);
                    body.put("params", params);

                }
                catch(final Exception e)
                {
                    e.printStackTrace();
                }
            }

        };

        request.setKeyType(VelvaVexSender.appKeyName);
        request.setAppKey(AppState.getAppKey());
        request.setMessageId("100001");
        request.setCallback(new IntentHandler()
        {
            @Override
            public void forwardIntent(final Intent intent)
            {
                final String message = intent.getStringExtra("extra_message");

                try
                {

                    Integer messageId = Integer.valueOf(intent.getStringExtra("extra_message_id"));
                    // Replies with another id are ignored. A failure here is only printed, so no
                    // listener is called.
                    if(messageId == 100001)
                    {
                        handleEndUserResponse(parseReturnValue(message));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleIntent2(final Intent intent)
            {

            }
        });

        request.send();
    }
}

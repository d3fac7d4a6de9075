/*
 * Keeps a list of cloud users that is shared by the whole process, fetched from the server and
 * cached as raw JSON in SharedPreferences. fetchAvailableEndUsers first refills the list from the
 * cache without notifying anyone, then sends an available_enduser_list request. The reply's XML
 * return text is extracted by parseReturnValue. handleCloudUsersResponse then rebuilds the list,
 * notifies the static LifecycleListener and stores the JSON. The list and the listener are static
 * and so are shared by every instance, while each instance holds its own context and "CloudUsers"
 * preferences. getCloudUsers hands out the live list itself.
 */
package app.activation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.json.JSONArray;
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

public class CloudUserManager {

    private final static String TAG = CloudUserManager.class.getSimpleName() + "========================>";
    /**
     * Holds PackageInfo2 entries. It is cleared at the start of every parse, so a null or
     * malformed reply leaves it empty even if the cache had users.
     */
    private static List cloudUsers = new ArrayList();
    private static LifecycleListener callback;

    private Context context;
    private SharedPreferences preferences;

    public CloudUserManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("CloudUsers", 0);  // 0 - for private mode
    }

    /**
     * Appends to the shared list. The next response or cache load clears it again.
     */
    public static void addCloudUser(PackageInfo2 packageInfo2)
    {
        cloudUsers.add(packageInfo2);
    }

    /**
     * User fields are stored in reused PackageInfo2 fields: mail→packageName, firstName→label,
     * lastName→version, activationCode→path, activated→pinned, enabled→enabled,
     * activationDate→category. Readers of getCloudUsers must use the same mapping. Each user is
     * parsed in its own try, so an entry missing a key is skipped and the rest are kept. For
     * example, of three users where the second lacks "enabled", two end up in the list.
     */
    private void handleCloudUsersResponse(final String cloudUserAsJson, boolean updateCallback)
    {
        JSONObject mainResponse;
        Log.d(TAG, "activation response =" + cloudUserAsJson);
        try
        {
            cloudUsers.clear();
            mainResponse = new JSONObject(cloudUserAsJson);
            Log.d(TAG, "response: " + cloudUserAsJson.toString());
            if(mainResponse.getString("result").equals("1"))
            {
                final JSONArray users = mainResponse.getJSONArray("users");
                if(users != null)
                {
                    for(int i = 0; i < users.length(); i++)
                    {
                        try
                        {
                            final JSONObject userJson = users.getJSONObject(i);
                            PackageInfo2 cloudUser = new PackageInfo2();
                            cloudUser.packageName = userJson.getString("mail");
                            cloudUser.label = userJson.getString("firstName");
                            cloudUser.version = userJson.getString("lastName");
                            cloudUser.path = userJson.getString("activationCode");
                            cloudUser.pinned = userJson.getBoolean("activated");
                            cloudUser.enabled = userJson.getBoolean("enabled");
                            cloudUser.category = userJson.getString("activationDate");

                            cloudUsers.add(cloudUser);
                        }
                        catch (JSONException e)
                        {
                            Log.d(TAG,"JsonException: " + e);
                        }
                    }
                    if(updateCallback)
                    {
                        notifyCallback();
                    }
                    // The raw JSON is cached only after a users array was read, so error replies
                    // leave the previous cache untouched. The listener is notified before the
                    // write happens.
                    saveCloudUsersToPreferences(cloudUserAsJson);
                }
                else
                {
                    Log.d(TAG,"users null");
                    if(updateCallback)
                    {
                        notifyCallback();
                    }
                }
            }
            else
            {
                Log.d(TAG,"response error");
                if(updateCallback)
                {
                    notifyCallback();
                }
            }
        }
        catch (final Exception e)
        {
            Log.d(TAG, "Error: " + ExceptionUtils.getStackTrace(e));
            if(updateCallback)
            {
                notifyCallback();
            }
        }
    }

    /**
     * Reparses the cached JSON with updateCallback false, so no listener fires. A successful parse
     * writes the same string back.
     */
    private void loadCloudUsersFromPreferences()
    {
        String cloudUserAsJson = preferences.getString("CloudUserJson", null);
        if(cloudUserAsJson != null)
        {
            handleCloudUsersResponse(cloudUserAsJson, false);
        }
        else
        {
            Log.d(TAG, "checkCloudUsersInSharedPreferences Cloud user null");
        }

    }

    public static List getCloudUsers()
    {
        return cloudUsers;
    }

    /**
     * Walks the XML and takes the text of each element named return, compared case-insensitively,
     * so the last one wins. For example, <a><return>x</return><return>y</return></a> gives "y". It
     * returns null when there is no return element. An empty return element gives "", not null.
     */
    public static String parseReturnValue( final String message)
    {
        String response = null;

        try
        {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

            // Namespace awareness makes getName return the local name, so a prefixed element such
            // as ns:return still matches "return".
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

    /**
     * onCloudUserUpdate is called on both success and failure; the listener has to check getCloudUsers to
     * tell them apart.
     */
    private void notifyCallback()
    {
        if (this.callback != null)
        {
            this.callback.onCloudUserUpdate();
        }
    }

    public static void setCallback(LifecycleListener callback)
    {
        CloudUserManager.callback = callback;
    }

    /**
     * Null or empty input leaves the previous cached value in place. commit() writes
     * synchronously, and its boolean result is not checked.
     */
    private void saveCloudUsersToPreferences(String cloudUserAsJson)
    {
        if ((cloudUserAsJson == null) || (cloudUserAsJson.isEmpty()))
        {
            Log.d(TAG, "updateSharedPreferences cloudUserAsJson null or empty");
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("CloudUserJson", cloudUserAsJson);
        editor.commit();
    }

    /**
     * The cached list is available to getCloudUsers as soon as this returns, and is replaced when
     * the reply is handled. A null or empty mail sends an empty params object.
     */
    public void fetchAvailableEndUsers(final String mail)
    {
        loadCloudUsersFromPreferences();

        VelvaVexSender request = new VelvaVexSender(context)
        {
            @Override
            protected void fillBody(final JSONObject body)
            {
                try
                {
                    body.put("type", "available_enduser_list");
                    JSONObject params = new JSONObject();
                    if(!TextUtils.isEmpty(mail))
                    {
                        params.put("mail", mail);
                    }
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
                    // Only replies with the id set above are handled. A failure here is only
                    // printed, and the listener is not called.
                    if(messageId == 100001)
                    {
                        handleCloudUsersResponse(parseReturnValue(message), true);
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

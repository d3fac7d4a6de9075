/*
 * Records failure entries, each a reason plus a millisecond timestamp, through the afexfailures
 * URI built by PolicyProvider. A single instance, built from the first Context passed in, serves
 * every caller. Both insert paths write the same four columns and succeed only when the resolver
 * returns a row Uri. clearFailures removes every row at once.
 */
package policy.store;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.torlezo.android.policyagent.provider.PolicyProvider;

public final class AfexFailureStore {
    private static final String TAG = "g0";
    private static final Uri failuresUri = PolicyProvider.buildContentUri("afexfailures");
    /**
     * Created lazily under the class lock by getInstance; later calls reuse it and ignore their
     * Context argument.
     */
    private static AfexFailureStore instance;
    private final ContentResolver resolver;

    private AfexFailureStore(Context context) {
        resolver = context.getContentResolver();
    }

    public static synchronized AfexFailureStore getInstance(Context context) {
        if (instance == null) {
            instance = new AfexFailureStore(context);
        }
        return instance;
    }

    /**
     * Returns true only when at least one row was removed, so calling it on an empty table yields
     * false rather than an error.
     */
    public boolean clearFailures() {
        Log.d(TAG," flush ");

        int totalDeleted = resolver.delete(failuresUri, null, null);
        return totalDeleted > 0;
    }

    public boolean insertFailure(String failureReason) {
        // Epoch milliseconds rendered as decimal text, because the time column holds text.
        String failureTime = String.valueOf(System.currentTimeMillis());
        Log.d(TAG," insertItem failReason [" + failureReason+ "] failTime [" + failureTime +"]");
        boolean bSuccess = false;
        if (resolver != null) {
            ContentValues values = new ContentValues();
            // No product or profile applies to this failure, so both columns get the fixed marker
            // "VOID", letting it sit in the same table as the entries written by
            // insertProfileFailure.
            values.put("productname", "VOID");
            values.put("profilename", "VOID");
            values.put("reason", failureReason);
            values.put("time", failureTime);

            Uri newFailure = resolver.insert(failuresUri, values);
            if (newFailure != null) {
                bSuccess = true;
            } else {
                Log.d(TAG, " ERROR while inserting new fail item ");
            }
        }
        return bSuccess;
    }

    public boolean insertProfileFailure(String productName, String profileName, String failureReason) {
        String failureTime = String.valueOf(System.currentTimeMillis());
        Log.d(TAG, " insertItem  productName [" + productName + "] profileName [" + profileName + "] failReason [" + failureReason + "] failTime [" + failureTime + "]");
        boolean bSuccess = false;
        if (resolver != null) {
            ContentValues values = new ContentValues();
            values.put("productname", productName);
            values.put("profilename", profileName);
            values.put("reason", failureReason);
            values.put("time", failureTime);

            Uri newFailure = resolver.insert(failuresUri, values);
            if (newFailure != null) {
                bSuccess = true;
            } else {
                Log.d(TAG, " ERROR while inserting new fail item ");
            }
        }
        return bSuccess;
    }
}

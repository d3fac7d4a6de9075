/*
 * Persists the active product name and the active profile name as single string entries in two
 * separate private SharedPreferences files, behind one lazily created instance per process; each
 * getter returns "VOID" when nothing has been stored yet.
 */
package app.policy;

import android.content.Context;
import android.content.SharedPreferences;

public final class ActivePolicyStore {
    private static ActivePolicyStore instance=null;
    private final Context context;

    private ActivePolicyStore(final Context context){
        this.context = context;
    }

    /**
     * The Context given on the first call is kept for the life of the instance; Context arguments
     * on later calls are ignored.
     */
    public static synchronized ActivePolicyStore getInstance(final Context context) {
        if (instance == null) {
            instance = new ActivePolicyStore(context);
        }
        return instance;
    }

    public boolean setActiveProduct(final String productName){
        final SharedPreferences mSharedPref = context.getSharedPreferences("ActiveProduct", Context.MODE_PRIVATE);
        // commit() writes synchronously and returns whether the new value reached persistent
        // storage, so callers can check the boolean.
        return mSharedPref.edit().putString("Product", productName).commit();
    }

    public String getActiveProduct(){
        final SharedPreferences mSharedPref = context.getSharedPreferences("ActiveProduct", Context.MODE_PRIVATE);
        return mSharedPref.getString("Product", "VOID");
    }

    public boolean setActiveProfile(final String profileName){
        final SharedPreferences mSharedPref = context.getSharedPreferences("ActiveProfile", Context.MODE_PRIVATE);
        return mSharedPref.edit().putString("Profile", profileName).commit();
    }

    public String getActiveProfile(){
        final SharedPreferences mSharedPref = context.getSharedPreferences("ActiveProfile", Context.MODE_PRIVATE);
        return mSharedPref.getString("Profile", "VOID");
    }
}

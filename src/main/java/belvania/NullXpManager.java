/*
 * Implements XpManager without doing any real work: each call only logs an info message under one
 * fixed tag, and isDisconnected always answers true.
 */
package belvania;

import android.util.Log;

public class NullXpManager implements XpManager
{
    private String describe(String whichMethod)
    {
        return "We're in " + whichMethod + ". Is this correct?";
    }

    @Override
    public void broadcastStatus()
    {
        Log.i("NullARCSPXPManager", describe("broadcastStatus"));
    }

    @Override
    public boolean isDisconnected()
    {
        Log.i("NullARCSPXPManager", describe("isDisconnected"));
        return true;
    }
}

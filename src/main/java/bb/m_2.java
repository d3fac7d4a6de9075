/*
 * Used as g_2.b. Its c method returns a new v4_2 built from the given arguments and the fixed
 * string "locationServices".
 */
package bb;

import ab.v4_2;

import android.content.Context;
import android.os.Looper;

import ta.d1_2;

final class m_2 extends ra.a_2.b_2
{
    @Override
    public final ra.a_2.f_2 c(final Context context, final Looper looper, final d1_2 settings, final Object options, final ra.f_2.b_2 callbacks, final ra.f_2.c_2 listener) {
        return new v4_2(context, looper, callbacks, listener, "locationServices", settings);
    }
}

/*
 * Subclass of ra.e_2 built with g_2.c and a new t1_2. l and m forward to g_2.e's a and b, passing
 * this.i() as the client, and hand the result to f0_2.b.
 */
package bb;

import android.app.PendingIntent;
import android.content.Context;

import sa.t1_2;

import ta.f0_2;

public class d_2 extends ra.e_2
{
    public d_2(final Context context) {
        super(context, g_2.c, null, new t1_2());
    }
    
    public eb.e_2 l(final f_2 request, final PendingIntent pendingIntent) {
        return f0_2.b(g_2.e.a(this.i(), request, pendingIntent));
    }
    
    public eb.e_2 m(final PendingIntent pendingIntent) {
        return f0_2.b(g_2.e.b(this.i(), pendingIntent));
    }
}

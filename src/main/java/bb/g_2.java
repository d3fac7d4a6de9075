/*
 * Static holder that builds one ra.a_2 from a name string, an m_2 and a key, plus one shared
 * instance each for bb.a_2, c_2 and i_2. a(context) returns a new d_2.
 */
package bb;

import ab.b5_2;
import ab.l4_2;
import ab.m4_2;

import android.content.Context;

import sa.y1_2;

public abstract class g_2
{
    /**
     * Static fields are initialized in textual order, so a and b must stay above c, which reads
     * them.
     */
    private static final ra.a_2.g_2 a = new ra.a_2.g_2();
    private static final ra.a_2.b_2 b = new m_2();
    public static final ra.a_2 c = new ra.a_2("LocationServices.API", g_2.b, g_2.a);
    public static final bb.a_2 d = new l4_2();
    public static final c_2 e = new m4_2();
    public static final i_2 f = new b5_2();
    
    public static d_2 a(final Context context) {
        return new d_2(context);
    }
    
    public abstract static class a_2 extends y1_2
    {
        public a_2(final ra.f_2 client) {
            super(g_2.c, client);
        }
        
        /**
         * Casts to ra.i_2 before calling j; any other type throws ClassCastException.
         */
        @Override
        public final void a(final Object result) {
            super.j((ra.i_2) result);
        }
    }
}

/*
 * Two methods that each take a ra.f_2 client and a PendingIntent and return ra.g_2; a also takes
 * an f_2 request.
 */
package bb;

import android.app.PendingIntent;

public interface c_2
{
    ra.g_2 a(ra.f_2 client, f_2 request, PendingIntent intent);
    
    ra.g_2 b(ra.f_2 client, PendingIntent intent);
}

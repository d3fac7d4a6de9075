package testsupport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/**
 * Robolectric gives a receiver the pending result of an ordered broadcast when it queues the
 * broadcast, not when it delivers it: with two ordered broadcasts queued for one receiver, the
 * first delivery takes the second's result and the second then fails with "Broadcast already
 * finished", while the first broadcast never completes. A device hands each delivery its own
 * result; so does this shadow, by keeping the queued results in order.
 */
@Implements(BroadcastReceiver.class)
public class OrderedBroadcastShadow extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver realReceiver;

    private Deque<BroadcastReceiver.PendingResult> queued;
    private ThreadLocal<BroadcastReceiver.PendingResult> plain;

    @Implementation
    protected final synchronized void setPendingResult(BroadcastReceiver.PendingResult result) {
        // Created on first use. onReceive checks for null, since it can run before any result was
        // set.
        if (queued == null) {
            queued = new ArrayDeque<>();
            plain = new ThreadLocal<>();
        }
        // an ordered broadcast's result is set when it is queued, on the sender's thread, which
        // may be any; a plain one's right before its delivery (or a sticky one's, which is
        // delivered at once), on the delivering thread: only that one goes on the receiver now
        if (result != null && isOrdered(result)) {
            queued.addLast(result);
        } else {
            // Kept per thread, so a plain result set by one delivering thread is not taken by a
            // delivery on another.
            plain.set(result);
            setReal(result);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        BroadcastReceiver.PendingResult result;
        synchronized (this) {
            // This thread's plain result comes first. Otherwise the oldest queued ordered result
            // is used.
            result = plain == null ? null : plain.get();
            if (result == null && queued != null) {
                result = queued.pollFirst();
            }
            if (plain != null) {
                // Cleared so a later delivery on this thread does not reuse it.
                plain.remove();
            }
        }
        // With nothing pending, the receiver keeps the result it already holds.
        if (result != null) {
            setReal(result);
        }
        // Called after setReal, so the receiver's result calls act on this delivery's result.
        super.onReceive(context, intent, abort);
    }

    private static boolean isOrdered(BroadcastReceiver.PendingResult result) {
        try {
            // Reads a private framework field. If it is absent, every ordered check throws
            // IllegalStateException.
            Field hint = BroadcastReceiver.PendingResult.class.getDeclaredField("mOrderedHint");
            hint.setAccessible(true);
            return hint.getBoolean(result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setReal(BroadcastReceiver.PendingResult result) {
        try {
            Field field = BroadcastReceiver.class.getDeclaredField("mPendingResult");
            field.setAccessible(true);
            field.set(realReceiver, result);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

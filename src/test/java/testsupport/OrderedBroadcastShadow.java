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

    @Implementation
    protected final synchronized void setPendingResult(BroadcastReceiver.PendingResult result) {
        if (queued == null) {
            queued = new ArrayDeque<>();
        }
        // a plain broadcast's result is set right before its delivery (or a sticky one's, which
        // is delivered at once): none of them waits; an ordered one's is set when it is queued
        queued.removeIf(queuedResult -> !isOrdered(queuedResult));
        if (result != null) {
            queued.addLast(result);
        }
        // an ordered one waits for its delivery, which sets it: it may be queued on the sender's
        // thread while the main thread delivers another
        if (result == null || !isOrdered(result)) {
            setReal(result);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        BroadcastReceiver.PendingResult result;
        synchronized (this) {
            result = queued == null || queued.isEmpty() ? null
                    : isOrdered(queued.peekLast()) ? queued.pollFirst() : queued.pollLast();
        }
        if (result != null) {
            setReal(result);
        }
        super.onReceive(context, intent, abort);
    }

    private static boolean isOrdered(BroadcastReceiver.PendingResult result) {
        try {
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

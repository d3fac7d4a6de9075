/*
 * Delays events that must wait before becoming valid. schedule queues one EventTask per event on a
 * two-thread scheduled executor, keyed by payload, description and title, and skips any key
 * already pending. When the delay ends, the task looks up the event in CepStore as still WAITING
 * and asks the store to validate it. On success it marks the event VALID and reports it to
 * SensorDataProcessor listeners as new. The task then removes its own key through cancel2;
 * shutdown stops the executor and clears the singleton so the next getInstance builds a fresh one.
 */
package app.rules;

import android.content.Context;
import android.util.Log;

import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.cep.CepStore;
import app.logging2.CommonHelper;
import app.model3.ActionRecord;
import app.model3.ActionStatus;

public class EventScheduler {

    private static final String TAG = "c";
    /**
     * Created under the synchronized getInstance; the static executor is created only by the
     * constructor, so a new one exists only after a new instance is built.
     */
    private static volatile EventScheduler instance;
    private static volatile ScheduledExecutorService executor;
    /**
     * Maps each composite key string to the ScheduledFuture of its pending task.
     */
    private Hashtable scheduledTasks;

    private Context context;

    private EventScheduler(Context context) {
        scheduledTasks = new Hashtable<>();
        this.context = context;
        executor = Executors.newScheduledThreadPool(2);
    }

    private static void clearInstance() {
        instance = null;
    }

    private static void clearExecutor() {
        executor = null;
    }

    public static synchronized EventScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new EventScheduler(context);
        }
        return instance;
    }

    private static void shutdownExecutor() {
        if (executor != null) {
            // shutdownNow interrupts running tasks and drops queued ones without running them.
            executor.shutdownNow();
            clearExecutor();
        }
    }

    public void shutdown() {
        shutdownExecutor();
        clearInstance();
    }

    public void schedule(ActionRecord event) {
        // Key joins the three fields with '|', so payload n1, description s2 and title r give
        // n1|s2|r; cancel2 must build it the same way.
        String key = event.getPayload() + '|' + event.getDescription() + '|' + event.getTitle();
        if (!scheduledTasks.containsKey(key)) {
            try {
                CommonHelper.log(TAG, "EventTask for " + key + ", scheduled " + event.getTimeout());
                // The delay is the event's timeout in milliseconds; a rejected submission is
                // logged and stores no key, so a later call can try again.
                ScheduledFuture future = executor.schedule(new EventTask(event), event.getTimeout(), TimeUnit.MILLISECONDS);
                scheduledTasks.put(key, future);
            } catch (RejectedExecutionException e) {
                Log.e(TAG, "Could not schedule event task", e);
            }
        }
    }

    /**
     * Every stored event is passed to schedule, whatever its status; a task whose event is no
     * longer waiting finds nothing and only removes its key.
     */
    public void rescheduleAll() {
        for( ActionRecord event : (List<ActionRecord>) CepStore.getInstance(context).getAllEvents() ) {
            schedule(event);
        }
    }

    public void cancel2(ActionRecord event) {
        String key = event.getPayload() + '|' + event.getDescription() + '|' + event.getTitle();
        if (scheduledTasks.containsKey(key)) {
            try {
                CommonHelper.log(TAG, "EventTask for " + key + ", stopped ");
                ((ScheduledFuture) scheduledTasks.get(key)).cancel(true);
                scheduledTasks.remove(key);
            } catch (Exception e) {
                Log.e(TAG, "Could not stop schedule event task"+e);
            }    
        }
    }

    private class EventTask implements Runnable {
        ActionRecord event;

        EventTask(ActionRecord event) {
            this.event = event;
        }

        @Override
        public void run() {
            ActionRecord activatedEvent = CepStore.getInstance(context).findEventByStatus(event.getTitle(), event.getDescription(), event.getPayload(), ActionStatus.WAITING);
            if (activatedEvent != null) {
                // Listeners are notified only when the store reports the activation succeeded.
                if (CepStore.getInstance(context).validateEvent(activatedEvent)) {
                    activatedEvent.setStatus(ActionStatus.VALID);
                    SensorDataProcessor.getInstance(context).notifyListeners(activatedEvent, true);
                }
            }
            // The task removes its own key whatever it found, so a later match schedules again.
            cancel2(event);
        }
    }
}

package cloud.evtavia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.ping.PausableThreadPoolExecutor;

import command.CommandDispatcher;

import app.result.ResultCode;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Keeps a single instance that hands cloud messages to a small executor, fills in the stored
 * message body and passes unhandled commands on to the switch.
 */
public class CloudMessageRelay {

    private static final String TAG = "c";
    private static CloudMessageRelay instance;
    /**
     * Holds at most 20 waiting tasks; once it is full and both threads are busy, execute throws
     * RejectedExecutionException and the message is dropped.
     */
    private final ArrayBlockingQueue queue = new ArrayBlockingQueue(20);
    private Context context;
    private PausableThreadPoolExecutor executor = null;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    private CloudMessageRelay(Context mContext) {
        this.context = mContext;
        executor = new PausableThreadPoolExecutor(1,2,1000, TimeUnit.SECONDS, queue);
        prefs = context.getSharedPreferences("CLOUD_MESSAGES", Context.MODE_PRIVATE);
        editor = prefs.edit();

    }

    /**
     * Not synchronized, so two threads calling this at once on first use could each build an
     * instance; the first caller's context is kept for good.
     */
    public static CloudMessageRelay getInstance(Context mContext) {
        if (instance == null) {
            instance = new CloudMessageRelay(mContext);
        }
        return instance;
    }

    public void relayMessage(final Intent intent) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Looks up the stored body by the intent's msgId; a missing entry puts
                        // null into the "message" extra.
                        String message = prefs.getString(intent.getStringExtra("msgId"),null);
                        intent.putExtra("message",message);
                        // The removal is only staged on the editor; nothing here calls apply or
                        // commit, so the stored entry stays in prefs.
                        editor.remove(intent.getStringExtra("msgId"));
                        boolean itIsOnlyBelongsToCSFW = CommandDispatcher.dispatch(context,intent);
                        Log.d(TAG,"itIsOnlyBelongsToCSFW: " + itIsOnlyBelongsToCSFW + " command: " + intent.getStringExtra("command_name"));
                        // Commands not handled locally are passed on to the switch
                        if(!itIsOnlyBelongsToCSFW) {
                            // Sent as an ordered broadcast so resultReceiver runs last and can
                            // read the result data set by the receivers that hold this permission.
                            context.sendOrderedBroadcast(intent, "com.torlezo.android.permission.CLOUD2SWITCH",resultReceiver,null,0,null,null);
                        }
                        // A short pause after each message spaces out dispatches on the worker
                        // thread.
                        Thread.sleep(50);


                    } catch (InterruptedException e) {
                    }
                }
            });


        } catch (RejectedExecutionException e) {
            Log.d(TAG,"too much message in queue. Message rejected");
        }


    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            InsertDeviceResponse idr =  new InsertDeviceResponse(context,intent);

            ResultCode code;
            // Null result data means no receiver answered, which is reported as FAIL; any other
            // unknown value sends no response at all.
            if(getResultData() ==null ) {
                Log.d(TAG,"message did not received by switch");
                code = ResultCode.FAIL;
            } else if(getResultData().equals("broadcast_received_ok")){
                Log.d(TAG,"message received by switch");
                code = ResultCode.SUCCESS;
            } else {
                return;
            }

            idr.deliverResponse(code.getValue());
        }
    };




}

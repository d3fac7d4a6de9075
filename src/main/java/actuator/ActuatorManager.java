package actuator;

import android.content.Context;
import android.os.RemoteException;

import app.logging2.CommonHelper;
import app.model3.ActuatorCommand;
import app.service.CepClient;
import cep.ipc.EventCallback;
import cep.ipc.ICEPActionListener;

/**
 * Runs a flow's actuator command: the command's values go to the actuator thing through the CEP
 * remote service, which hands them to the thing as a "Set Value" action.
 */
public class ActuatorManager implements EventCallback {

    private static final String TAG = "ActuatorManager";

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static ActuatorManager instance = null;

    private final Context context;

    /**
     * One stub is shared by every command sent. It only logs the start and the stop.
     */
    private final ICEPActionListener.ActionListenerStub actionListener = new ICEPActionListener.ActionListenerStub() {
        @Override
        public void onActionStarted() throws RemoteException {
            CommonHelper.log(TAG, "Action started");
        }

        @Override
        public void onActionStopped() throws RemoteException {
            CommonHelper.log(TAG, "Action stopped");
        }
    };

    private ActuatorManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two first calls cannot build two instances. Only the first caller's
     * context is kept; later contexts are ignored.
     */
    public static synchronized ActuatorManager getInstance(Context context) {
        if (instance == null) {
            instance = new ActuatorManager(context);
        }
        return instance;
    }

    /**
     * ActionDao reads the action row with the sensor id under name and the values under sensorId.
     */
    @Override
    public void onEvent(ActuatorCommand command, long timeStamp) {
        CommonHelper.log(TAG, "Send action to " + command.getNodeId() + " | " + command.getName());
        // Arguments go in the order node id, name, sensor id, which is the row layout ActionDao
        // expects, as noted above.
        CepClient.getInstance(context).sendAction(command.getNodeId(), command.getName(), command.getSensorId(), actionListener);
    }
}

/*
 * Builds the DeviceFlowInventory payload: a JSON object whose flowList holds one entry per flow
 * added through addFlow. Each entry takes its id and version from the stored flow that matches the
 * outcome's code, and its desc and status from the outcome itself.
 */
package cloud.ixvatra;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.command.PushCommand;
import app.cep.CepStore;
import json.JsonArray2;
import json.JsonException;
import json.JsonObject2;
import app.logging2.CommonHelper;
import app.model3.ActionOutcome;
import app.model3.ActionResult;

public class DeviceFlowInventoryMessage extends CloudResponseMessage {

    private static final String TAG = "a";
	private JsonArray2 flowArray;
	private List flows;
	
	/**
	 * Constructor method;
	 *
	 * @param context the context
	 */
	public DeviceFlowInventoryMessage(Context context) {
		super(context);
		flows = new ArrayList();
		// The command name is fixed here, so callers only add flows and send.
		setCommandName(PushCommand.DeviceFlowInventory.getCommandName());
	}

	@Override
	protected String getExtras() {
		JsonObject2 message = new JsonObject2();
		try {			
			flowArray = new JsonArray2();
			Iterator it = flows.iterator();
			while (it.hasNext()) {
				ActionOutcome action = (ActionOutcome) it.next();
				JsonObject2 flowJson = new JsonObject2();
				// The stored flow is looked up once per entry; its detail becomes the id and its
				// finish time becomes the version.
				ActionResult result = CepStore.getInstance(getContext()).getFlow(action.getCode());
				flowJson.put("id", result.getDetail());
				flowJson.putLong("version", result.getFinishedAt());
				flowJson.put("desc", action.getMessage());
                flowJson.put("status", action.getResult().name());
				flowArray.add(flowJson);
			}
			message.put("flowList", flowArray);
			CommonHelper.log(TAG, "DeviceFlowInventoryMessage: " + message.toString());
			return message.toString();
		}
		catch (JsonException e) {
			Log.e(TAG, "DeviceFlowInventoryMessage error on getExtras :" + e);
		}
		// Reached only after a JsonException has been logged, so the extras are null.
		return null;
	}

	/**
	 * Adds a flow to the inventory to be sent
	 *
	 * @param flow the flow
	 */
	public void addFlow(ActionOutcome flow) {
		flows.add(flow);
	}
	
}

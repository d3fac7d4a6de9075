/*
 * Asks the ProductManagement service for the product catalog. The request body carries the product
 * id and hash from AppState plus two inventories built on each call: a Gson-serialized
 * configuration set from DataStore and a JSON array of flows from CepStore. buildMessageXml wraps
 * the body in a session-keyed XMPP stanza and a SOAP envelope. The last non-empty return text of
 * the response goes to the callback. To change the async flag, setAsync2 must be called before the
 * message is built.
 */
package app.activation;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.apps.AppState;
import app.cep.CepStore;
import app.config.ConfigurationSet;
import app.config.DefaultConfig;
import app.config.DeviceTypeEntry;
import app.config.SensorEntry;
import app.db.model.SensorMeta;
import app.db2.DataStore;
import app.model3.ActionResult;
import app.request.DeviceRequest;
import json.JsonArray2;
import json.JsonException;
import json.JsonObject2;

/***
 * Requests the product catalog, sending the device's configuration and flow
 * inventories together with the current product hash.
 */
public class ProductCatalogRequest extends DeviceRequest {

	private String returnText;

	private static final String logTag2 = "e";

	/**
	 * Sent as the async element; it is false unless setAsync2 changes it.
	 */
	private boolean async2 = false;

	/**
	 * The constructor
	 * 
	 * @param context
	 */
	public ProductCatalogRequest(Context context) {
		super(context);

	}

	/**
	 * Sorts each stored configuration into one of three kinds and returns the resulting set as
	 * JSON, or null when anything throws.
	 */
	private String getDeviceConfInventory() {

		String deviceConfInventory = null;

		try {

			List<SensorMeta> deviceConfs = DataStore.getInstance(getContext())
					.getAllConfigurations();

			List<DeviceTypeEntry> typeConfs = new ArrayList<DeviceTypeEntry>();

			List<SensorEntry> idConfs = new ArrayList<SensorEntry>();

			DefaultConfig defaultConf = null;

			for (SensorMeta config : deviceConfs) {

				// Each entry takes its version from the configuration's end time and its id from
				// its code.
				long version = config.getEndTime();

				String id = config.getCode();

				// A unit marks a device-type entry, and it takes precedence even when a key is
				// also set.
				if (config.getUnit() != null) {
					DeviceTypeEntry deviceTypeConf = new DeviceTypeEntry();
					deviceTypeConf.setVersion(version);
					deviceTypeConf.setId(id);
					deviceTypeConf.setType(config.getUnit());
					deviceTypeConf.setVendor(config.getFormat());
					typeConfs.add(deviceTypeConf);
					continue;
				}

				// Without a unit, a key marks a sensor entry whose node id comes from the title.
				if (config.getKey() != null) {
					SensorEntry idConf = new SensorEntry();
					idConf.setVersion(version);
					idConf.setId(id);
					idConf.setNodeId(config.getTitle());
					idConf.setSensorId(config.getKey());
					idConfs.add(idConf);
					continue;
				}

				// Entries with neither a unit nor a key are defaults, and only the last one is
				// kept.
				DefaultConfig defaultConfig = new DefaultConfig();
				defaultConfig.setVersion(version);
				defaultConfig.setId(id);
				defaultConf = defaultConfig;
			}
			ConfigurationSet confSet = new ConfigurationSet();
			// Empty lists and a missing default are not passed to the set, so those fields are
			// left as the set creates them.
			if (defaultConf != null) {
				confSet.setDefaultConf(defaultConf);
			}
			if (!idConfs.isEmpty()) {
				confSet.setIdConf(idConfs);
			}
			if (!typeConfs.isEmpty()) {
				confSet.setTypeConf(typeConfs);
			}
			deviceConfInventory = new Gson().toJson(confSet);
		} catch (Exception ex) {
			// Any exception, including one from the store or Gson, is only logged, and the method
			// returns null.
			Log.d(logTag2, "Error in getDeviceConfInventory: " + ex);
		}

		return deviceConfInventory;
	}

	/**
	 * Builds one JSON object per flow, taking id from the detail, flowName from the message and
	 * version from the finish time; only JSON errors are caught, and they leave the result null.
	 */
	private String getDeviceFlowInventory() {

		String deviceFlowInventory = null;

		try {

			List<ActionResult> flows = CepStore.getInstance(getContext())
					.getFlows();

			JsonArray2 array = new JsonArray2();
			for (ActionResult flow : flows) {

				JsonObject2 deviceConf = new JsonObject2();
				deviceConf.put("id", flow.getDetail());
				deviceConf.put("flowName", flow.getMessage());
				deviceConf.putLong("version", flow.getFinishedAt());

				array.put(deviceConf);

			}

			deviceFlowInventory = array.toString();

		} catch (JsonException ex) {
			Log.d(logTag2, "Error getDeviceFlowInventory :" + ex);
		}

		return deviceFlowInventory;

	}

	@Override
	protected void onParseComplete() {
		Intent intent = new Intent();
		// Unlike the device-profile requests, no msgId extra is added.
		intent.putExtra("message", returnText);
		if (getCallback() != null) {
			getCallback().handleIntent(intent);
		}
	}

	@Override
	protected void onStartTag(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		String nodeName = parser.getName();
		if (nodeName.equalsIgnoreCase("return")) {
			String desiredState_ = parser.nextText();
			// An empty return element does not overwrite text captured earlier.
			if ((desiredState_ != null) && !desiredState_.equals("")) {
				returnText = desiredState_;
			}
		}

	}

	public boolean isAsync2() {
		return async2;
	}

	public void setAsync2(boolean async2) {
		this.async2 = async2;
	}

	@Override
	protected String buildMessageXml() {

		// The key type is fixed to sessionId, and the key is read from AppState when the message
		// is built.
		StringBuilder msg = new StringBuilder();
		// XML tag
		msg.append("<data xmlns=\"urn:xmpp:arcsp\">");
		// service name tag
		msg.append("<ServiceName msgType=\"velvaVex\" keyType=\"sessionId\" key=\""
				+ AppState.getSessionKey()
				+ "\">"
				+ getServiceName()
				+ "</ServiceName>");
		// SOAP tags
		msg.append("<SOAPMessage>");
		msg.append("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:dat=\"" + getNamespace() + "\">");
		msg.append("<soapenv:Header/>");
		msg.append("<soapenv:Body>");
		appendRequestBody(msg);
		msg.append("</soapenv:Body>");
		msg.append("</soapenv:Envelope>");
		msg.append("</SOAPMessage>");
		// end XML tag
		msg.append("</data>");
		return msg.toString();
	}

	@Override
	protected void appendRequestBody(StringBuilder builder) {
		builder.append("<dat:getProductCatalog >");
		// The productId element is left out entirely when no product id is known.
		if (AppState.getProductId() != null)
			builder.append("<dat:productId>" + AppState.getProductId()
					+ "</dat:productId>");
		builder.append("<dat:deviceProductHashValue>" + AppState.getHash()
				+ "</dat:deviceProductHashValue>");
		// The configuration inventory is inserted as raw JSON; the flow inventory is XML-escaped.
		builder.append("<dat:deviceConfInventory>"
				+ getDeviceConfInventory() + "</dat:deviceConfInventory>");
		builder.append("<dat:deviceFlowInventory>"
				+ StringEscapeUtils.escapeXml10(getDeviceFlowInventory()) + "</dat:deviceFlowInventory>");
		// The flag is written as the literal true or false.
		builder.append("<dat:async>" + isAsync2() + "</dat:async>");
		builder.append("</dat:getProductCatalog>");
	}

	@Override
	protected String getNamespace() {
		return "http://product.platform.example";
	}

	@Override
	protected String getServiceName() {
		return "ProductManagement";
	}

}

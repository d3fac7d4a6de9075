/*
 * Reports the device's active product profile policy to the ProductProfilePolicy service.
 * appendRequestBody sends empty tenant and product elements and the device id. It also sends a
 * JSON object holding the active policy text, the id of the first profile stored for the active
 * product and the stored PolicyProfileHash parameter.
 */
package device.policy2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.torlezo.policychecker.policy.productdata.ProductProfile;

import app.policy.ActivePolicyStore;
import policy.store.ParameterDao;
import policy.store.PolicyDbHelper;
import policy.store.ProductProfileStore;

import java.util.List;

import json.JsonArray2;
import json.JsonException;
import json.JsonObject2;

public class ActiveProductPolicyRequest extends ProductProfileRequest {

	private Context context3;

	private JsonObject2 payload2 = new JsonObject2();

	private JsonArray2 array = new JsonArray2();

	private static final String logTag4 = "d";

	public ActiveProductPolicyRequest(Context context) {
		super(context);
		context3 = context;
	}

	@Override
	protected void appendRequestBody(StringBuilder sbuilder) {
		sbuilder.append("<dat:optSetDeviceActiveProductProfilePolicy>");
		sbuilder.append("<dat:tenantDomain/>");
		sbuilder.append("<dat:productId/>");
		sbuilder.append("<dat:deviceId>" + getDeviceId() + "</dat:deviceId>");
		String profile = ActivePolicyStore.getInstance(getContext())
				.getActiveProfile();
		// A missing active profile is sent as an empty policy string.
		if (profile == null)
			profile = "";
		
		JsonObject2 root = new JsonObject2();
		
		try {
			List<ProductProfile> profiles = ProductProfileStore.getInstance(getContext()).getProfilesByProduct(PolicyDbHelper.getInstance(getContext()).getWritableDatabase(), ActivePolicyStore.getInstance(getContext()).getActiveProduct());
			// When no profile exists for the active product, productProfileId is left out.
			if (profiles != null && profiles.size() > 0)
			  root.put("productProfileId", profiles.get(0).getId());
			root.put("policy", profile);
			root.put("hash", ParameterDao.getInstance(context3).getParamValue("PolicyProfileHash"));
		} catch (JsonException exception) {
			// After a JSON error the object built so far is still sent.
			Log.d(logTag4, exception.getMessage());
		}
		
		// The JSON is XML-escaped before it is inserted.
		sbuilder.append("<dat:activeProductProfilePolicy>" + TextUtils.htmlEncode(root.toString()) + "</dat:activeProductProfilePolicy>");
		sbuilder.append("</dat:optSetDeviceActiveProductProfilePolicy>");
	}
	

	@Override
	protected String getNamespace() {
		return "http://platform.example";
	}

}

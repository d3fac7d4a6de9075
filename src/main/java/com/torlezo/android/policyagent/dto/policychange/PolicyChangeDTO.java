/*
 * Gson mapping of a policy change with a "type" string and a "params" list; both fields carry
 * @Expose, so a Gson instance that requires that annotation still maps them.
 */
package com.torlezo.android.policyagent.dto.policychange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PolicyChangeDTO {

	@SerializedName("type")
	@Expose
	private String type;

	@SerializedName("params")
	@Expose
	private List<Param> params = new ArrayList<Param>();

	public List<Param> getParams() {
		return params;
	}

	public String getType() {
		return type;
	}

	public void setParams(List<Param> params) {
		this.params = params;
	}

	public void setType(String type) {
		this.type = type;
	}
}

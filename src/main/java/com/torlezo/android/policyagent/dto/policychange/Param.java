package com.torlezo.android.policyagent.dto.policychange;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Param {

	@SerializedName("name")
	@Expose
	private String name;

	public String getName() {
		return name;
	}
}

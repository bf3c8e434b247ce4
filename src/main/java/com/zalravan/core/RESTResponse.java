package com.zalravan.core;

import net.sf.json.JSONObject;

/**
 * A JSON reply: result code, message, source and extra data whose keys are written at the top level.
 */
public class RESTResponse {

	private int rc;
	private String msg;
	private String src;
	private JSONObject data;

	/**
	 * Keeps the given data object itself, so later changes to it still show in the reply.
	 */
	public RESTResponse(int rc, String msg, String src, JSONObject data) {
		this.rc = rc;
		this.msg = msg;
		this.src = src;
		this.data = data;
	}

	public int getRc() {
		return rc;
	}

	public String getMsg() {
		return msg;
	}

	public String getSrc() {
		return src;
	}

	public JSONObject getData() {
		return data;
	}
}

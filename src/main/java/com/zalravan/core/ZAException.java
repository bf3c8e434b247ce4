package com.zalravan.core;

/**
 * Checked exception that carries a result code beside its message.
 */
public class ZAException extends Exception {

	/**
	 * Result code for the reply, such as -9 for a missing parameter.
	 */
	private int rc;

	public ZAException(int rc, String msg) {
		super(msg);
		this.rc = rc;
	}

	public int getRc() {
		return rc;
	}
}

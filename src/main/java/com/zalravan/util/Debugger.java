/*
 * Throws a ZAException carrying the given code and message whenever cond is false.
 */
package com.zalravan.util;

import com.zalravan.core.ZAException;

public class Debugger {

	public static void doAssert(boolean cond, int rc, String msg) throws ZAException {
		if (!cond)
			throw new ZAException(rc, msg);
	}
}

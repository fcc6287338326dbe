// Replacement for the test agent's launcher API: one reported step of a test.
package com.zenrano.xagent.launcher;

import com.zenrano.xcommon.IConstantsResults;

import java.util.Date;

public class CExecutionStep implements IConstantsResults {

	private final Date time;
	private final short type;
	private final String message;

	public CExecutionStep(Date time, short type, String message) {
		this.time = time;
		this.type = type;
		this.message = message;
	}

	public CExecutionStep(short type, String message) {
		this(new Date(), type, message);
	}

	public String toString() {
		return (type == RESULT_TYPE_PASS ? "PASS" : "ERROR") + ": " + message;
	}
}

// Replacement for the test agent's launcher API: the status and steps a launcher call returns.
package com.zenrano.xagent.launcher;

import java.util.Vector;

public class CReturnStatus {

	private final short type;
	private final Vector<CExecutionStep> executionSteps;

	public CReturnStatus(short type, Vector<CExecutionStep> executionSteps) {
		this.type = type;
		this.executionSteps = executionSteps;
	}

	public short getType() {
		return type;
	}

	public Vector<CExecutionStep> getExecutionSteps() {
		return executionSteps;
	}
}

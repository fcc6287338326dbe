// Replacement for the test agent's API: a test found by a launcher's scan.
package com.zenrano.xagent;

public class CScannedTest {

	private final String path;
	private final String name;

	public CScannedTest(String path, String name) {
		this.path = path;
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}
}

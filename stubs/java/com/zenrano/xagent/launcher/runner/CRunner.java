// Replacement for the test agent's launcher API: starts a launcher's command line and waits for it.
package com.zenrano.xagent.launcher.runner;

import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xcommon.IConstantsResults;

import java.util.Vector;
import java.util.concurrent.TimeUnit;

public class CRunner implements IConstantsResults {

	private final String name;
	private final String commandLine;

	public CRunner(String name, String commandLine) {
		this.name = name;
		this.commandLine = commandLine;
	}

	public short requestAction(int action, long timeout) {
		trace(commandLine);
		Vector<String> arguments = new Vector<String>();
		StringBuilder argument = new StringBuilder();
		boolean quoted = false;
		for (char c : (commandLine + " ").toCharArray()) {
			if (c == '"')
				quoted = !quoted;
			else if (c != ' ' || quoted)
				argument.append(c);
			else if (argument.length() > 0) {
				arguments.add(argument.toString());
				argument.setLength(0);
			}
		}
		try {
			Process process = new ProcessBuilder(arguments).inheritIO().start();
			if (timeout == CLauncher.TIME_INFINITE)
				process.waitFor();
			else if (!process.waitFor(timeout, TimeUnit.MILLISECONDS)) {
				process.destroy();
				trace("timed out after " + timeout + " ms");
				return RESULT_TYPE_ERROR;
			}
			trace("exit code " + process.exitValue());
			return RESULT_TYPE_PASS;
		} catch (Exception e) {
			trace(e.toString());
			return RESULT_TYPE_ERROR;
		}
	}

	private void trace(String text) {
		System.out.println("{runner}  " + name + ": " + text);
	}
}

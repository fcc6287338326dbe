// Stand-in for the test agent that loads the launcher: reads a configuration file, runs every scanned test, prints the results.
package com.zenrano.xagent;

import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xlauncher.webui.CLauncherImpl;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CAgent implements IConstantsResults {

	public static void main(String[] args) {
		CLauncher launcher = new CLauncherImpl();
		NodeList params = CXmlDocumentFactory.getNodeObjListFromXPath(CXmlDocumentFactory.createXMLDoc(new File(args[0])), "/configuration/category/param");
		for (int i = 0; i < params.getLength(); i++) {
			Node param = params.item(i);
			launcher.setParamValue(CXmlDocumentFactory.getNodeStringValueFromXPath(param, "../@name"),
					CXmlDocumentFactory.getNodeStringValueFromXPath(param, "@name"), CXmlDocumentFactory.getNodeStringValueFromXPath(param, "."));
		}
		if (print(launcher.initialize(1, "agent", args[0])) == RESULT_TYPE_ERROR)
			return;
		Vector<CScannedTest> tests = launcher.canScanPhysicalTests() ? launcher.scanPhysicalTests() : new Vector<CScannedTest>();
		for (int testId = 1; testId <= tests.size(); testId++) {
			CScannedTest test = tests.get(testId - 1);
			print(launcher.preRun(testId, test.getPath(), test.getName(), new Vector<CTestAttribute>(), "agent"));
			short type = print(launcher.run(testId, test.getPath(), test.getName(), testId, 0, "", new Vector<CTestcaseParam>(), ""));
			print(launcher.postRun(testId, test.getPath(), test.getName()));
			for (File attachment : launcher.getTestcaseMessageAttachments())
				System.out.println("  attachment: " + attachment);
			launcher.getTestcaseMessageAttachments().clear();
			System.out.println(test.getPath() + ":" + test.getName() + " -> " + (type == RESULT_TYPE_PASS ? "PASS" : "ERROR"));
		}
		print(launcher.terminate());
	}

	private static short print(CReturnStatus status) {
		for (CExecutionStep step : status.getExecutionSteps())
			System.out.println("  " + step);
		return status.getType();
	}
}

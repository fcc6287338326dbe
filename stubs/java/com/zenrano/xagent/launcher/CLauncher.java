// Replacement for the test agent's launcher API: the base class the agent drives a launcher through.
package com.zenrano.xagent.launcher;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public abstract class CLauncher implements IConstantsResults {

	public final static int TRACE_ERROR = 1;
	public final static int TRACE_DETAIL = 2;
	public final static int ACTION_START_RUN = 1;
	public final static long TIME_INFINITE = -1;

	private final String traceHeader;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Vector<File> testcaseMessageAttachments = new Vector<File>();
	private int testPlanId;
	private String testPlanName;
	private String testPlanPath;

	public CLauncher(String traceHeader) {
		this.traceHeader = traceHeader;
	}

	public abstract CReturnStatus initialize(int testPlanId, String testPlanName, String testPlanPath);

	public abstract CReturnStatus preRun(int sysVarPackageId, String testPath, String testName, Vector<CTestAttribute> attributes, String procId);

	public abstract CReturnStatus run(int sysVarPackageId, String testPath, String testName, int testId, int uniqueDataId, String dataId,
			Vector<CTestcaseParam> testcaseParams, String message);

	public abstract CReturnStatus postRun(int testId, String testPath, String testName);

	public abstract CReturnStatus terminate();

	public abstract boolean canScanPhysicalTests();

	public abstract Vector<CScannedTest> scanPhysicalTests();

	public void traceln(int level, String text) {
		(level == TRACE_ERROR ? System.err : System.out).println(traceHeader + text);
	}

	public void setParamValue(String category, String name, String value) {
		params.put(paramKey(category, name), value);
	}

	public String getStringParamValue(String category, String name) throws CParamParsingException {
		String value = params.get(paramKey(category, name));
		if (value == null)
			throw new CParamParsingException("missing parameter " + paramKey(category, name));
		return value;
	}

	private static String paramKey(String category, String name) {
		return "[" + category + "] " + name;
	}

	public void printConfiguration() {
		traceln(TRACE_DETAIL, "test plan " + testPlanId + " " + testPlanName + " (" + testPlanPath + ")");
		for (Map.Entry<String, String> param : params.entrySet())
			traceln(TRACE_DETAIL, param.getKey() + " = " + param.getValue());
	}

	public void setSutDetails(int testPlanId, String testPlanName, String testPlanPath) {
		this.testPlanId = testPlanId;
		this.testPlanName = testPlanName;
		this.testPlanPath = testPlanPath;
	}

	public void addTestcaseMessageAttachment(File file) {
		testcaseMessageAttachments.add(file);
	}

	public Vector<File> getTestcaseMessageAttachments() {
		return testcaseMessageAttachments;
	}

	public void recursivelyScanFolderForTests(Vector<CScannedTest> tests, File folder, String folderRegex, String fileRegex,
			boolean removeExtension, String separator, String path) {
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName();
			int dot = name.lastIndexOf('.');
			if (file.isDirectory()) {
				if (name.matches(folderRegex))
					recursivelyScanFolderForTests(tests, file, folderRegex, fileRegex, removeExtension, separator,
							path.length() > 0 ? path + separator + name : name);
			} else if (name.matches(fileRegex))
				tests.add(new CScannedTest(path, removeExtension && dot >= 0 ? name.substring(0, dot) : name));
		}
	}
}

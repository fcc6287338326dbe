/*
 * Runs web UI test files through an external runner executable and turns the XML result file it
 * writes into pass or error execution steps. initialize must come first: it reads the test root
 * path and the install path from configuration into fields that run and scanPhysicalTests use
 * later. For each test, run clears older result files from the test's folder, starts the runner,
 * then finds the new result file, attaches it and hands it to parseResultFile. preRun, postRun and
 * terminate only report a pass status, and scanning lists the .aii files under the test root path.
 */
package com.zenrano.xlauncher.webui;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CLauncher;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xagent.launcher.runner.CRunner;
import com.zenrano.xcommon.CXmlDocumentFactory;
import com.zenrano.xcommon.IConstantsResults;
import com.zenrano.xcommon.type.CParamParsingException;
import com.zenrano.xcommon.type.CTestAttribute;
import com.zenrano.xcommon.type.CTestcaseParam;
import com.zenrano.xcommon.utils.CCalendarUtils;
import com.zenrano.xcommon.utils.CFileUtils;
import com.zenrano.xcommon.utils.CUtils;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * Implementation of class CLauncher for WebUI tests
 * </p>
 */
public class CLauncherImpl extends CLauncher implements IConstantsResults {

	final static String TRACE_HEADER = "{webui         }  ";

	/**
	 * Set only by initialize; run builds each test folder, .aii path and output path from it, and
	 * scanPhysicalTests scans from it.
	 */
	private String testRootPath;
	private String webUIInstallPath;
	/**
	 * Overwritten on every run with the current test's folder, so afterwards it holds the last
	 * test's folder.
	 */
	private File workingDir;

	/**
	 * Resolved once when the class loads; run places this name under the Bin folder of the install
	 * path.
	 */
	final private static String WEBUI_RUNNER = CUtils
			.getExecutableName("ArtOfTest.Runner");

	/****************************************************************************************************
	 * Constructor
	 ***************************************************************************************************/
	public CLauncherImpl() {
		super(TRACE_HEADER);
	}

	/****************************************************************************************************
	 * initialize: configure the launcher. Returns an error status in case of any problem.
	 ***************************************************************************************************/
	public CReturnStatus initialize(int testPlanId, String testPlanName, String testPlanPath) {
		setSutDetails(testPlanId, testPlanName, testPlanPath);

		traceln(TRACE_DETAIL, "launcher executing in " + CUtils.getCurrentLocation() + "...");

		printConfiguration();

		// parse parameters->throws exception if a param is missing!
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		try {
			// Both values are read in one try block, so a missing first parameter skips the
			// second. Either failure shows the user a dialog asking for a new configuration and
			// returns an error with one step carrying the exception message.
			testRootPath = getStringParamValue("General", "Test root path");
			webUIInstallPath = getStringParamValue("WebUI", "WebUI install path");
		} catch (CParamParsingException e) {
			traceln(TRACE_ERROR, "parsing error during initialization");
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_TYPE_ERROR, "Exception during initialize: " + e.getMessage()));
			CUtils.showErrorMessage(null, "Error: Outdated configuration",	"At least one launcher is requiring some missing configuration parameters."
					+ "<br/>This may happen when a launcher is updated and needs new or modified parameters.",
					"Please go to the <b>Configuration</b> tab and create a new configuration for the indicated category"
							+ "<br/>(and of course select this new configuration)", 0);
			return new CReturnStatus(RESULT_TYPE_ERROR, executionSteps);
		}

		return new CReturnStatus(RESULT_TYPE_PASS, executionSteps);
	}

	/****************************************************************************************************
	 * preRun: nothing to prepare, always succeeds.
	 ***************************************************************************************************/
	public CReturnStatus preRun(int sysVarPackageId, String testPath, String testName, Vector<CTestAttribute> attributes, String procId) {
		// Only logs; attributes and procId are not used and no step is recorded.
		traceln(TRACE_DETAIL, "preRun testId=" + sysVarPackageId + " testPath=" + testPath + " [" + testName + "]...");

		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		return new CReturnStatus(RESULT_TYPE_PASS, executionSteps);
	}

	/****************************************************************************************************
	 * run : launch the script file -> returns an error status in case of any problem.
	 ***************************************************************************************************/
	public CReturnStatus run(int sysVarPackageId, String testPath, String testName, int testId, int uniqueDataId, String dataId,
			Vector<CTestcaseParam> testcaseParams, String message) {
		traceln(TRACE_DETAIL, "run testId=" + sysVarPackageId + " testPath=" + testRootPath + "/" + testPath + "/" + testName
				+ " testcaseIndex=" + uniqueDataId + "...");

		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		String cmd;

		// For root "R" this gives "R/" when testPath is empty and "R/a/b/" when testPath is "a/b".
		String testDirPath = testRootPath + (testPath.length() > 0 ? "/" + testPath : "") + "/";

		workingDir = new File(testDirPath);
		// Old result files must go before the run, because the search after it takes any
		// .aairesult file in this folder; otherwise a stale file from an earlier test could be
		// parsed as this test's result.
		deleteResultfiles(workingDir);

		// The runner gets the .aii test file, an output folder and the working directory. For root
		// "R", path "p" and name "t", this gives aii="R/p/t.aii" and out="R/p". workingDir is
		// quoted too, so a path with spaces stays one argument.
		cmd = CFileUtils.quoteFilePath(webUIInstallPath + "/Bin/" + WEBUI_RUNNER) + " " + "aii="	+ CFileUtils.quoteFilePath(testRootPath
				+ (testPath.length() > 0 ? "/" + testPath : "") + "/" + testName + ".aii")
				+ " " + "out=" + CFileUtils.quoteFilePath(testRootPath + (testPath.length() > 0 ? "/" + testPath : "")) + " " + CFileUtils.quoteFilePath(workingDir.getPath());
		// The label joins the ids and names; for package 7, path "p", name "t" and data id 3 it
		// reads "[7] p:t.3".
		CRunner oRunner = new CRunner("[" + sysVarPackageId + "] " + testPath + ":" + testName + "." + uniqueDataId, cmd);
		short runStatus = oRunner.requestAction(ACTION_START_RUN, TIME_INFINITE);
		// Only RESULT_TYPE_ERROR stops here; any other status goes on to the result file search,
		// so a runner that ends without writing one still fails below.
		if (runStatus == RESULT_TYPE_ERROR) {
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_TYPE_ERROR, "script interpretation failed"));
			return new CReturnStatus(RESULT_TYPE_ERROR, executionSteps);
		}

		// Takes the first .aairesult file in the folder listing, matching the extension without
		// regard to case; subfolders are not searched.
		File myOutputFile = searchResultfiles(workingDir);
		if (myOutputFile != null) {
			executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_TYPE_PASS, "result file found: " + myOutputFile));
			addTestcaseMessageAttachment(myOutputFile);
			// parseResultFile appends to the same list, so the "result file found" step stays
			// first and the parsed steps follow it.
			return parseResultFile(myOutputFile, executionSteps);
		}
		// Reached when the runner did not report an error but left no result file in the test
		// folder.
		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_TYPE_ERROR, "result file not found!"));
		return new CReturnStatus(RESULT_TYPE_ERROR, executionSteps);
	}

	/****************************************************************************************************
	 * postRun : terminate run, always succeeds.
	 ***************************************************************************************************/
	public CReturnStatus postRun(int testId, String testPath, String testName) {
		traceln(TRACE_DETAIL, "postRun testId=" + testId + " testPath=" + testPath + ":" + testName + "...");

		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();

		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_TYPE_PASS, "postRun: succeeded"));
		return new CReturnStatus(RESULT_TYPE_PASS, executionSteps);
	}

	/****************************************************************************************************
	 * terminate : end of the launcher session
	 ***************************************************************************************************/
	public CReturnStatus terminate() {
		Vector<CExecutionStep> executionSteps = new Vector<CExecutionStep>();
		executionSteps.add(new CExecutionStep(CCalendarUtils.getCurrentTime(), RESULT_TYPE_PASS, "Terminate"));
		return new CReturnStatus(RESULT_TYPE_PASS, executionSteps);
	}

	/****************************************************************************************************
	 * canScanPhysicalTests
	 ***************************************************************************************************/
	public boolean canScanPhysicalTests() {
		return true;
	}

	/****************************************************************************************************
	 * scanPhysicalTests: collects the .aii files found under the test root path
	 ***************************************************************************************************/
	public Vector<CScannedTest> scanPhysicalTests() {
		Vector<CScannedTest> scannedTests = new Vector<CScannedTest>();
		File rootDir = new File(CFileUtils.getFilePathWithValidSeparator(testRootPath));
		if ((rootDir == null) || (!rootDir.exists()) || (!rootDir.isDirectory())) {
			traceln(TRACE_ERROR, "Test root path does not exist or is not a directory!");
			return scannedTests;
		}
		// The folder pattern accepts any name and the file pattern accepts names ending in ".aii",
		// where \x2e is a literal dot.
		recursivelyScanFolderForTests(scannedTests, rootDir, "^.*$", "^.*\\x2eaii$", true, "/", "");

		return scannedTests;
	}

	/**
	 * Checks only direct children of the given folder and deletes those files whose extension is
	 * aairesult in any case; a path that is not a directory is left alone.
	 */
	private void deleteResultfiles(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				File currentFile = files[i];
				if (currentFile.isFile() && CFileUtils.getExtension(currentFile).equalsIgnoreCase("aairesult")) {
					traceln(TRACE_DETAIL, "deleting former result file: " + currentFile);
					CFileUtils.deleteFile(currentFile);
				}
			}
		}
	}

	/**
	 * Returns null when the path is not a directory or holds no matching file, which run reports
	 * as a missing result.
	 */
	private File searchResultfiles(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				File currentFile = files[i];
				if (currentFile.isFile() && CFileUtils.getExtension(currentFile).equalsIgnoreCase("aairesult"))
					return currentFile;
			}
		}
		return null;
	}

	/**
	 * Static, so a result file can be parsed without a launcher instance. Each
	 * /RunResult/TestResults/Item is one test: it adds a step for that test's overall result, then
	 * one step per automation step result beneath it. Any result text other than "Pass", compared
	 * without case, makes that step an error and turns the returned status to error.
	 */
	public static CReturnStatus parseResultFile(File myOutputFile, Vector<CExecutionStep> executionSteps) {
		Document xmlDoc = CXmlDocumentFactory.createXMLDoc(myOutputFile);
		NodeList testItemList;
		boolean bError = false;

		System.out.println("xml = " + CFileUtils.FileToString(myOutputFile));

		testItemList = CXmlDocumentFactory.getNodeObjListFromXPath(xmlDoc, "/RunResult/TestResults/Item");

		for (int testItemCount = 0; testItemCount < testItemList.getLength(); testItemCount++) {
			Node testItem = testItemList.item(testItemCount);
			// The overall result is the text of the ResultType child whose Type attribute names
			// the common result type.
			String testResult = CXmlDocumentFactory.getNodeStringValueFromXPath(testItem, "ResultType[@Type='ArtOfTest.Common.Design.ResultType']");
			if (!testResult.equalsIgnoreCase("Pass"))
				bError = true;
			// The step text is the raw result string, so a test whose result is "Fail" gives an
			// error step reading "Fail".
			executionSteps.add(new CExecutionStep(testResult.equalsIgnoreCase("Pass") ? RESULT_TYPE_PASS : RESULT_TYPE_ERROR, testResult));

			NodeList itemsList = CXmlDocumentFactory.getNodeObjListFromXPath(testItem,	"AutomationStepResults/Item[@Type='ArtOfTest.WebAii.Design.AutomationStepResult']");
			for (int itemsCount = 0; itemsCount < itemsList.getLength(); itemsCount++) {
				Node item = itemsList.item(itemsCount);
				// testResult is reused here for each automation step's own result, read through
				// the same ResultType path.
				testResult = CXmlDocumentFactory.getNodeStringValueFromXPath(item, "ResultType[@Type='ArtOfTest.Common.Design.ResultType']");
				String message = CXmlDocumentFactory.getNodeStringValueFromXPath(item, "StepDescription");
				if (!testResult.equalsIgnoreCase("Pass"))
					bError = true;
				// Step lines are prefixed with " > " and carry the step description instead of the
				// result text, so they read as children of the test line above.
				executionSteps.add(new CExecutionStep(testResult.equalsIgnoreCase("Pass") ? RESULT_TYPE_PASS : RESULT_TYPE_ERROR, " > " + message));
			}
		}

		System.out.println("executionSteps=" + executionSteps);
		// For one test with result "Pass" and two steps "Pass" and "Fail", three steps are added
		// and the status is error; a file with no test items returns pass.
		return new CReturnStatus(bError ? RESULT_TYPE_ERROR : RESULT_TYPE_PASS, executionSteps);
	}

}

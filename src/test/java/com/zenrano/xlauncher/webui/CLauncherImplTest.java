/*
 * JUnit tests for CLauncherImpl that check its parameter handling, test scanning, result-file
 * parsing and full runs, each against files written into a fresh temporary folder. The helpers
 * build a configured launcher, write fixture files, and compose result XML that parse() hands to
 * the static parseResultFile. The run tests follow the order initialize, preRun, run, postRun, and
 * compare the returned status type and the printed list of execution steps.
 */
package com.zenrano.xlauncher.webui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenrano.xagent.CScannedTest;
import com.zenrano.xagent.launcher.CExecutionStep;
import com.zenrano.xagent.launcher.CReturnStatus;
import com.zenrano.xcommon.IConstantsResults;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CLauncherImplTest implements IConstantsResults {

	/**
	 * JUnit creates a new folder before each test and deletes it afterwards, so files written by
	 * one test never reach another.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Passing null for webUIInstallPath leaves the WebUI parameter unset, and
	 * initializeNeedsBothParameters relies on that to force an initialize error.
	 */
	private CLauncherImpl launcher(String testRootPath, String webUIInstallPath) {
		CLauncherImpl launcher = new CLauncherImpl();
		launcher.setParamValue("General", "Test root path", testRootPath);
		if (webUIInstallPath != null)
			launcher.setParamValue("WebUI", "WebUI install path", webUIInstallPath);
		return launcher;
	}

	/**
	 * The path is relative to the temporary root, and mkdirs creates any missing parent folders,
	 * so nested paths such as "p/q/t.aii" work; an existing file is overwritten.
	 */
	private File write(String path, String text) throws Exception {
		File file = new File(temp.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		return file;
	}

	/**
	 * The steps come in pairs of result type and description, so an odd count throws at steps[i +
	 * 1]; item("Pass", "Pass", "Log in") gives one result item holding one step item.
	 */
	private static String item(String result, String... steps) {
		String xml = "<Item><ResultType Type='ArtOfTest.Common.Design.ResultType'>" + result + "</ResultType><AutomationStepResults>";
		for (int i = 0; i < steps.length; i += 2)
			xml += "<Item Type='ArtOfTest.WebAii.Design.AutomationStepResult'><ResultType Type='ArtOfTest.Common.Design.ResultType'>" + steps[i]
					+ "</ResultType><StepDescription>" + steps[i + 1] + "</StepDescription></Item>";
		return xml + "</AutomationStepResults></Item>";
	}

	/**
	 * The items are wrapped in RunResult/TestResults, so parse("") yields a document with no test
	 * results; the step vector passed in starts empty.
	 */
	private CReturnStatus parse(String items) throws Exception {
		File file = write("r.aairesult", "<RunResult><TestResults>" + items + "</TestResults></RunResult>");
		return CLauncherImpl.parseResultFile(file, new Vector<CExecutionStep>());
	}

	@Test
	public void initializeNeedsBothParameters() {
		assertEquals(RESULT_TYPE_PASS, launcher("tests", "webui").initialize(1, "plan", "path").getType());

		// Only the test root path is set here, and the expected single step text is "ERROR: " from
		// CExecutionStep.toString followed by the message.
		CReturnStatus status = launcher("tests", null).initialize(1, "plan", "path");
		assertEquals(RESULT_TYPE_ERROR, status.getType());
		assertEquals(1, status.getExecutionSteps().size());
		assertTrue(status.getExecutionSteps().get(0).toString().startsWith("ERROR: Exception during initialize:"));
	}

	@Test
	public void scanListsAiiFilesRelativeToTheRoot() throws Exception {
		write("a.aii", "");
		write("p/q/t.aii", "");
		// Only the two .aii files are expected back; the .txt file checks that other extensions
		// are skipped.
		write("p/notes.txt", "");
		CLauncherImpl launcher = launcher(temp.getRoot().getPath(), "webui");
		launcher.initialize(1, "plan", "path");
		Vector<CScannedTest> tests = launcher.scanPhysicalTests();
		assertEquals(2, tests.size());
		// A file directly under the root has an empty path, so joining the path and name with "/"
		// gives "/a".
		assertEquals("/a", tests.get(0).getPath() + "/" + tests.get(0).getName());
		assertEquals("p/q/t", tests.get(1).getPath() + "/" + tests.get(1).getName());

		// A root folder that does not exist is expected to give an empty list rather than an
		// exception.
		launcher = launcher(new File(temp.getRoot(), "missing").getPath(), "webui");
		launcher.initialize(1, "plan", "path");
		assertEquals(0, launcher.scanPhysicalTests().size());
	}

	@Test
	public void parseReportsEachItemAndStep() throws Exception {
		CReturnStatus status = parse(item("Pass", "Pass", "Open the page", "Pass", "Log in"));
		assertEquals(RESULT_TYPE_PASS, status.getType());
		// The item's own result comes first, as "Pass", and then each step follows behind " > ",
		// which is why the text shows two spaces after the colon.
		assertEquals("[PASS: Pass, PASS:  > Open the page, PASS:  > Log in]", status.getExecutionSteps().toString());
	}

	@Test
	public void parseGivesErrorUnlessAllPass() throws Exception {
		assertEquals(RESULT_TYPE_ERROR, parse(item("Fail", "Pass", "Open the page")).getType());
		// One failing step is enough to make the whole status ERROR; index 2 is the item's entry
		// (0), then Open the page (1), then the failing Log in (2).
		CReturnStatus status = parse(item("Pass", "Pass", "Open the page", "Fail", "Log in"));
		assertEquals(RESULT_TYPE_ERROR, status.getType());
		assertEquals("ERROR:  > Log in", status.getExecutionSteps().get(2).toString());
		assertEquals(RESULT_TYPE_PASS, parse("").getType());
	}

	@Test
	public void runReportsTheRunnerResult() throws Exception {
		// Each line of the script pairs a result with a description, and the steps expected
		// further down mirror these lines.
		write("p/t.aii", "Pass Open the page\nPass Log in\n");
		CLauncherImpl launcher = launcher(temp.getRoot().getPath(), "stubs/webui");
		launcher.initialize(1, "plan", "path");
		assertEquals(RESULT_TYPE_PASS, launcher.preRun(1, "p", "t", null, "proc").getType());
		CReturnStatus status = launcher.run(1, "p", "t", 1, 0, "", null, "");
		assertEquals(RESULT_TYPE_PASS, status.getType());
		// The result file is expected to sit beside the script with the .aairesult extension, and
		// the same File is expected as the first attachment.
		File result = new File(temp.getRoot(), "p/t.aairesult");
		assertEquals("[PASS: result file found: " + result + ", PASS: Pass, PASS:  > Open the page, PASS:  > Log in]",
				status.getExecutionSteps().toString());
		assertEquals(result, launcher.getTestcaseMessageAttachments().get(0));
		assertEquals(RESULT_TYPE_PASS, launcher.postRun(1, "p", "t").getType());

		// A folder name that contains a space checks that such a test path still runs; CRunner
		// splits its command line at spaces outside double quotes.
		write("a b/t.aii", "Pass Log in\n");
		assertEquals(RESULT_TYPE_PASS, launcher.run(1, "a b", "t", 1, 0, "", null, "").getType());
	}

	@Test
	public void runDeletesStaleResultsAndNeedsANewOne() throws Exception {
		// The stale file has a different name from the test, and the test expects run to delete it
		// anyway; since no t.aii exists, no new result is written.
		File stale = write("x.aairesult", "<RunResult/>");
		CLauncherImpl launcher = launcher(temp.getRoot().getPath(), "stubs/webui");
		launcher.initialize(1, "plan", "path");
		// An empty testPath points the run at the root folder itself.
		CReturnStatus status = launcher.run(1, "", "t", 1, 0, "", null, "");
		assertTrue(!stale.exists());
		assertEquals(RESULT_TYPE_ERROR, status.getType());
		assertEquals("[ERROR: result file not found!]", status.getExecutionSteps().toString());
	}

	@Test
	public void runWithoutTheRunnerFails() throws Exception {
		write("t.aii", "Pass Open the page\n");
		// The install path is the temporary root, which holds no runner, so the only step expected
		// is the interpretation failure.
		CLauncherImpl launcher = launcher(temp.getRoot().getPath(), temp.getRoot().getPath());
		launcher.initialize(1, "plan", "path");
		CReturnStatus status = launcher.run(1, "", "t", 1, 0, "", null, "");
		assertEquals(RESULT_TYPE_ERROR, status.getType());
		assertEquals("[ERROR: script interpretation failed]", status.getExecutionSteps().toString());
	}
}

/*
 * Tests TestStepPerlExecutor.executeScript with a real Perl script from PerlScriptTest. The result
 * file is expected to be named after the step id inside the log directory. The run log is expected
 * to be named after the script. The verdict is expected in the TestStepResult rather than thrown.
 */
package net.sf.valvabex.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import net.sf.valvabex.configuration.PerlConfiguration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.testtoolinterfaces.testresult.TestResult;
import org.testtoolinterfaces.testresult.TestStepResult;
import org.testtoolinterfaces.testsuite.ParameterArrayList;
import org.testtoolinterfaces.testsuite.ParameterImpl;
import org.testtoolinterfaces.testsuite.TestStepScript;

public class TestStepPerlExecutorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by both tests: "-l" precedes the result file and no settings are passed.
     */
    private final TestStepPerlExecutor executor = new TestStepPerlExecutor(
            new PerlConfiguration("-l", false, null, null));

    @Test
    public void runsTheStepsScript() throws IOException {
        File script = PerlScriptTest.writeScript(tmp.getRoot(), "hello.pl",
                PerlScriptTest.PRINT_ARGS, true);
        ParameterArrayList parameters = new ParameterArrayList();
        parameters.add(new ParameterImpl("name", "Bob"));
        // "exit" is only an ordinary parameter, and sorting puts it before "name".
        parameters.add(new ParameterImpl("exit", "0"));
        TestStepResult result = new TestStepResult();

        File runLog = executor.executeScript(new TestStepScript("step1", parameters),
                script, result, tmp.getRoot());

        assertEquals(TestResult.PASSED, result.getResult());
        assertEquals(new File(tmp.getRoot(), "hello.pl_run.log"), runLog);
        // The result file is "step1.xml" from the step id, given as an absolute path in the log
        // directory.
        assertEquals(Arrays.asList("exit", "0", "name", "Bob", "-l",
                new File(tmp.getRoot(), "step1.xml").getAbsolutePath()),
                Files.readAllLines(runLog.toPath()));
    }

    @Test
    public void failureToRunGivesError() throws IOException {
        File script = PerlScriptTest.writeScript(tmp.getRoot(), "hello.pl",
                PerlScriptTest.PRINT_ARGS, false);
        TestStepResult result = new TestStepResult();

        File runLog = executor.executeScript(
                new TestStepScript("step1", new ParameterArrayList()), script,
                result, tmp.getRoot());

        assertEquals(TestResult.VERDICT.ERROR, result.getResult());
        assertTrue(result.getComment().startsWith("Execution Failed: Cannot execute file"));
        assertEquals(new File(tmp.getRoot(), "hello.pl_run.log"), runLog);
        assertTrue(runLog.isFile());
    }
}

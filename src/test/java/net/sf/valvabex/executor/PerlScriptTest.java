package net.sf.valvabex.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import net.sf.valvabex.configuration.PerlConfiguration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.testtoolinterfaces.testresult.TestResult;
import org.testtoolinterfaces.testsuite.ParameterArrayList;
import org.testtoolinterfaces.testsuite.ParameterImpl;

public class PerlScriptTest {
    static final String PRINT_ARGS = "print \"$_\\n\" for @ARGV;\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a Perl script into aDir, with its run bit set when anExecutable is true.
     */
    static File writeScript(File aDir, String aName, String aBody,
            boolean anExecutable) throws IOException {
        File script = new File(aDir, aName);
        Files.writeString(script.toPath(), "#!/usr/bin/perl\n" + aBody);
        script.setExecutable(anExecutable);
        return script;
    }

    private List<String> run(String aBody, PerlConfiguration aConfiguration,
            TestResult.VERDICT anExpected) throws IOException {
        File script = writeScript(tmp.getRoot(), "x.pl", aBody, true);
        File runLog = new File(tmp.getRoot(), "x.pl_run.log");
        assertEquals(anExpected, PerlScript.execute(script,
                new File(tmp.getRoot(), "r.xml"), runLog, aConfiguration));
        return Files.readAllLines(runLog.toPath());
    }

    @Test
    public void passesSortedParametersAndResultFileOption() throws IOException {
        File script = writeScript(tmp.getRoot(), "x.pl", PRINT_ARGS, true);
        File resultFile = new File(tmp.getRoot(), "r.xml");
        File runLog = new File(tmp.getRoot(), "x.pl_run.log");
        ParameterArrayList parameters = new ParameterArrayList();
        parameters.add(new ParameterImpl("b", "2"));
        parameters.add(new ParameterImpl("a", 1));

        assertEquals(TestResult.PASSED, PerlScript.execute(script, parameters,
                resultFile, runLog,
                new PerlConfiguration("-l --log", false, null, null)));

        String result = resultFile.getAbsolutePath();
        assertEquals(Arrays.asList("a", "1", "b", "2", "-l", "--log", result),
                Files.readAllLines(runLog.toPath()));
        assertEquals(Arrays.asList(script.getAbsolutePath()
                + " a 1 b 2 -l --log " + result), Files.readAllLines(
                new File(tmp.getRoot(), "x.pl_run_command.log").toPath()));
    }

    @Test
    public void positiveExitValueFails() throws IOException {
        run("exit 3;\n", new PerlConfiguration("-l", false, null, null),
                TestResult.FAILED);
    }

    @Test
    public void settingsArePassedOnlyWhenConfigured() throws IOException {
        File settings = new File(tmp.getRoot(), "settings.ini");
        List<String> passed = run(PRINT_ARGS,
                new PerlConfiguration("-l", true, "-s", settings), TestResult.PASSED);
        assertEquals(Arrays.asList("-s", settings.getAbsolutePath()),
                passed.subList(passed.size() - 2, passed.size()));

        List<String> notPassed = run(PRINT_ARGS,
                new PerlConfiguration("-l", false, "-s", settings), TestResult.PASSED);
        assertEquals(2, notPassed.size());
        assertFalse(notPassed.contains("-s"));
    }

    @Test
    public void failuresToRunAreReported() throws IOException {
        PerlConfiguration config = new PerlConfiguration("-l", false, null, null);
        File result = new File(tmp.getRoot(), "r.xml");
        File runLog = new File(tmp.getRoot(), "run.log");

        File notExecutable = writeScript(tmp.getRoot(), "n.pl", PRINT_ARGS, false);
        assertNotRun(notExecutable, result, runLog, config);
        assertTrue(Files.readString(runLog.toPath()).startsWith("Cannot execute file:"));

        File noInterpreter = new File(tmp.getRoot(), "i.pl");
        Files.writeString(noInterpreter.toPath(), "#!/no/such/perl\n");
        noInterpreter.setExecutable(true);
        assertNotRun(noInterpreter, result, runLog, config);
        assertTrue(Files.readString(runLog.toPath())
                .startsWith("Error while executing perl script:"));

        assertNotRun(tmp.getRoot(), result, runLog, config);

        try {
            PerlScript.execute(null, result, runLog, config);
            fail("a null script must throw");
        } catch (NullPointerException e) {
            // expected
        }
    }

    private static void assertNotRun(File aScript, File aResultFile, File aRunLog,
            PerlConfiguration aConfiguration) {
        try {
            PerlScript.execute(aScript, aResultFile, aRunLog, aConfiguration);
            fail(aScript + " must not run");
        } catch (FileNotFoundException e) {
            // expected
        }
    }
}

/*
 * Tests PerlScript.execute by writing small Perl scripts into a temporary folder and checking the
 * returned verdict, the run log and the command log. The expected argument order is the parameters
 * sorted by name as name and value pairs, then the log file option split into words, then the
 * absolute result file path, then the settings option and file only when configured. A positive
 * exit value is expected to give FAILED. A script that cannot be started is expected to throw
 * FileNotFoundException after writing a message to the run log.
 */
package net.sf.valvabex.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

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
    /**
     * Prints each command line argument on its own line, so the run log's lines equal the argument
     * list.
     */
    static final String PRINT_ARGS = "print \"$_\\n\" for @ARGV;\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a Perl script into aDir, with its run bit set when anExecutable is true.
     */
    static File writeScript(File aDir, String aName, String aBody,
            boolean anExecutable) throws IOException {
        File script = new File(aDir, aName);
        // The shebang line picks the interpreter, since the command log shows the script itself as
        // the command; the failure test writes a missing interpreter path here instead.
        Files.writeString(script.toPath(), "#!/usr/bin/perl\n" + aBody);
        // Passing false gives a script that cannot be started, which the failure tests rely on.
        script.setExecutable(anExecutable);
        return script;
    }

    /**
     * Runs aBody as x.pl with result file r.xml and returns the lines of its run log.
     */
    private List<String> run(ParameterArrayList aParameters, String aBody,
            PerlConfiguration aConfiguration, TestResult.VERDICT anExpected)
            throws IOException {
        File script = writeScript(tmp.getRoot(), "x.pl", aBody, true);
        File runLog = new File(tmp.getRoot(), "x.pl_run.log");
        assertEquals(anExpected, PerlScript.execute(script, aParameters,
                new File(tmp.getRoot(), "r.xml"), runLog, aConfiguration));
        return Files.readAllLines(runLog.toPath());
    }

    private String path(String aName) {
        return new File(tmp.getRoot(), aName).getAbsolutePath();
    }

    @Test
    public void passesSortedParametersAndResultFileOption() throws IOException {
        ParameterArrayList parameters = new ParameterArrayList();
        parameters.add(new ParameterImpl("b", "2"));
        // Added after "b" and with an Integer value, yet expected first and as text "1", so
        // parameters are sorted by name and values turned into strings.
        parameters.add(new ParameterImpl("a", 1));

        // "-l --log" is expected as two separate arguments, followed by the result file's absolute
        // path.
        assertEquals(Arrays.asList("a", "1", "b", "2", "-l", "--log", path("r.xml")),
                run(parameters, PRINT_ARGS,
                        new PerlConfiguration("-l --log", false, null, null),
                        TestResult.PASSED));
        // The command log beside the script holds one line: the script path and its arguments
        // joined by single spaces.
        assertEquals(Arrays.asList(path("x.pl") + " a 1 b 2 -l --log " + path("r.xml")),
                Files.readAllLines(new File(path("x.pl_run_command.log")).toPath()));
    }

    @Test
    public void positiveExitValueFails() throws IOException {
        // Exit value 3 is positive, so the verdict is expected to be FAILED.
        run(new ParameterArrayList(), "exit 3;\n",
                new PerlConfiguration("-l", false, null, null), TestResult.FAILED);
    }

    @Test
    public void settingsArePassedOnlyWhenConfigured() throws IOException {
        File settings = new File(path("settings.ini"));
        List<String> passed = run(new ParameterArrayList(), PRINT_ARGS,
                new PerlConfiguration("-l", true, "-s", settings), TestResult.PASSED);
        // With settings passing on, the last two arguments are the settings option and the
        // settings file's absolute path.
        assertEquals(Arrays.asList("-s", settings.getAbsolutePath()),
                passed.subList(passed.size() - 2, passed.size()));

        List<String> notPassed = run(new ParameterArrayList(), PRINT_ARGS,
                new PerlConfiguration("-l", false, "-s", settings), TestResult.PASSED);
        // With settings passing off, only "-l" and the result path remain, even though an option
        // and a file are configured.
        assertEquals(2, notPassed.size());
        assertFalse(notPassed.contains("-s"));
    }

    @Test
    public void failuresToRunAreReported() throws IOException {
        PerlConfiguration config = new PerlConfiguration("-l", false, null, null);
        File result = new File(path("r.xml"));
        File runLog = new File(path("run.log"));

        File notExecutable = writeScript(tmp.getRoot(), "n.pl", PRINT_ARGS, false);
        assertThrows(FileNotFoundException.class,
                () -> PerlScript.execute(notExecutable, result, runLog, config));
        // The run log is written even though execute throws.
        assertTrue(Files.readString(runLog.toPath()).startsWith("Cannot execute file:"));

        File noInterpreter = new File(path("i.pl"));
        // The named interpreter does not exist, so starting fails with a different run log
        // message.
        Files.writeString(noInterpreter.toPath(), "#!/no/such/perl\n");
        noInterpreter.setExecutable(true);
        assertThrows(FileNotFoundException.class,
                () -> PerlScript.execute(noInterpreter, result, runLog, config));
        assertTrue(Files.readString(runLog.toPath())
                .startsWith("Error while executing perl script:"));

        // A directory is rejected like an unstartable script, while a null script is expected to
        // throw NullPointerException.
        assertThrows(FileNotFoundException.class,
                () -> PerlScript.execute(tmp.getRoot(), result, runLog, config));
        assertThrows(NullPointerException.class,
                () -> PerlScript.execute(null, result, runLog, config));
    }
}

/*
 * Runs one Perl script as a test step from the command line. Name and value pairs from the
 * arguments become the step's parameters. The script and the log directory go to the executor,
 * which records the verdict in the step result and returns the run log. The verdict, any comment
 * and the run log's contents are then printed.
 */
import java.io.File;
import java.nio.file.Files;

import net.sf.valvabex.configuration.PerlConfiguration;
import net.sf.valvabex.executor.TestStepPerlExecutor;

import org.testtoolinterfaces.testresult.TestStepResult;
import org.testtoolinterfaces.testsuite.ParameterArrayList;
import org.testtoolinterfaces.testsuite.ParameterImpl;
import org.testtoolinterfaces.testsuite.TestStepScript;

/**
 * Does the part of the test tool that loads the executor: runs one Perl test step.
 * Usage: java -cp target/classes example/PerlStepExample.java SCRIPT LOGDIR [NAME VALUE]...
 */
public class PerlStepExample {
    public static void main(String[] args) throws Exception {
        File logDir = new File(args[1]);
        // The log directory must exist before the executor writes the result file and run log into
        // it.
        logDir.mkdirs();
        // Because settings passing is false, the settings option and file are not put on the
        // command line, so both can be null.
        PerlConfiguration config = new PerlConfiguration("-l", false, null, null);
        ParameterArrayList parameters = new ParameterArrayList();
        // Pairs start at index 2, and an unpaired trailing name is dropped: with five arguments,
        // i=2 takes arguments 2 and 3, then 5<5 ends the loop.
        for (int i = 2; i + 1 < args.length; i += 2) {
            parameters.add(new ParameterImpl(args[i], args[i + 1]));
        }
        TestStepScript step = new TestStepScript("step1", parameters);
        TestStepResult result = new TestStepResult();

        TestStepPerlExecutor executor = new TestStepPerlExecutor(config);
        File runLog = executor.executeScript(step, new File(args[0]), result, logDir);

        System.out.println("Type: " + executor.getType());
        System.out.println("Verdict: " + result.getResult());
        // addComment ends each comment with a newline, so print is used rather than println.
        if (!result.getComment().isEmpty()) {
            System.out.print("Comment: " + result.getComment());
        }
        System.out.println("Run log: " + runLog.getPath());
        System.out.print(Files.readString(runLog.toPath()));
    }
}

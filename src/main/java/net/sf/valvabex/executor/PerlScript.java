package net.sf.valvabex.executor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.StringTokenizer;

import net.sf.valvabex.configuration.PerlConfiguration;

import org.testtoolinterfaces.testresult.TestResult;
import org.testtoolinterfaces.testsuite.Parameter;
import org.testtoolinterfaces.testsuite.ParameterArrayList;
import org.testtoolinterfaces.testsuite.ParameterImpl;
import org.testtoolinterfaces.utils.StreamGobbler;
import org.testtoolinterfaces.utils.Trace;

/**
 * <p>Class that performs the following steps:</p>
 * <ol>
 * <li>Execute a Perl script.</li>
 * <li>Return a {@link TestResult#VERDICT} with <code>passed</code> if the exit value is not positive, else failed</li>
 * </ol>
 */
public class PerlScript {
    /**
     * Does the same as execute(aScript, new ParameterArrayList(), aResultFile, aRunLog, aConfiguration)
     * @param aScript the script to start
     * @param aResultFile {@link File} to write the TestResult details to
     * @param aRunLog {@link File} to write the output to
     * @param aConfiguration the Perl environment to use
     * @return {@link TestResult#VERDICT} with <code>passed</code> if the exit value is not positive, else failed
     * @throws FileNotFoundException the file that could not be found
     */
    public static TestResult.VERDICT execute(File aScript, File aResultFile,
            File aRunLog, PerlConfiguration aConfiguration)
            throws FileNotFoundException {
        return execute(aScript, new ParameterArrayList(), aResultFile, aRunLog,
                aConfiguration);
    }

    /**
     * Executes the script with the given parameters, writing its output to the run log.
     * @param aScript script to start
     * @param aParameters the parameters to give to the perl script
     * @param aResultFile {@link File} to write the TestResult details to
     * @param aRunLog {@link File} to write the output to
     * @param aConfiguration the Perl environment to use
     * @return {@link TestResult#VERDICT} with <code>passed</code> if the exit value is not positive, else failed
     * @throws FileNotFoundException the file that could not be found
     */
    public static TestResult.VERDICT execute(File aScript,
            ParameterArrayList aParameters, File aResultFile, File aRunLog,
            PerlConfiguration aConfiguration) throws FileNotFoundException {
        // Null arguments raise NullPointerException, and directories raise FileNotFoundException,
        // before any file is opened or created. aParameters is not checked here, so a null list
        // fails at the trace call below.
        if (aScript == null) {
            throw new NullPointerException("Script cannot be null");
        }
        if (aScript.isDirectory()) {
            throw new FileNotFoundException("Script cannot be a directory: "
                    + aScript.getPath());
        }
        if (aResultFile == null) {
          throw new NullPointerException("Result File cannot be null");
        }
        if (aResultFile.isDirectory()) {
          throw new FileNotFoundException(
                  "Result File cannot be a Directory: "
                          + aResultFile.getPath());
        }
        if (aRunLog == null) {
            throw new NullPointerException("Run log cannot be null");
        }
        if (aRunLog.isDirectory()) {
            throw new FileNotFoundException(
                    "Run log cannot be a Directory: "
                            + aRunLog.getAbsolutePath());
        }
        Trace.println(Trace.EXEC_PLUS, "execute( "
                + aScript.getPath()
                + ", " + aParameters.size() + " Parameters, "
                + aResultFile.getPath() + ", " + aRunLog.getPath() + ", "
                + "PerlConfiguration )", true);
        //
        // Open the run log.
        //
        String commandString;
        // The run log is created or truncated before the executable check, so the "Cannot execute
        // file" message below is written into it.
        FileOutputStream runLog = new FileOutputStream(aRunLog.getAbsolutePath());

        if (!aScript.canExecute()) {
            PrintWriter pw = new PrintWriter(runLog);
            pw.println("Cannot execute file:");
            pw.println(aScript.getAbsolutePath());
            pw.close();
            throw new FileNotFoundException("Cannot execute file: "
                    + aScript.getName());
        }

        // The run log name must contain a '.', otherwise substring gets -1 and throws. For
        // example, "x.pl_run.log" gives "x.pl_run", and the command log becomes
        // "x.pl_run_command.log".
        String baseLogName = aRunLog.getName().substring(0,
                aRunLog.getName().lastIndexOf('.'));

        ArrayList<String> command = new ArrayList<String>();
        // The script path is the first element of the command, so the operating system must be
        // able to run the script file directly.
        commandString = aScript.getAbsolutePath();
        command.add(aScript.getAbsolutePath());
        // Parameters are passed in sorted order as separate name and value arguments. Only
        // ParameterImpl entries are passed; other Parameter types are skipped.
        ArrayList<Parameter> params = aParameters.sort();
        for (int i = 0; i < params.size(); i++) {
            if (ParameterImpl.class.isInstance(params.get(i))) {
                ParameterImpl param = (ParameterImpl) params.get(i);
                commandString += " " + param.getName()
                        + " " + param.getValue().toString();
                command.add(param.getName());
                command.add(param.getValue().toString());
            }
        }
        Trace.println(Trace.EXEC_PLUS, "Executing " + commandString);
        Trace.println(Trace.EXEC_PLUS, "Writing result to "
                + aResultFile.getAbsolutePath());
        Trace.println(Trace.EXEC_PLUS, "Writing log to "
                + aRunLog.getAbsolutePath());

        //
        // Add the Log File Option
        //
        commandString += " " + aConfiguration.getLogFileOption();
        // commandString is only for tracing and the command log. The process is started from the
        // command list, so spacing or quoting in this text has no effect on the arguments.
        commandString += " " + aResultFile.getAbsolutePath();
        // The option text is split on whitespace, so an option such as "-l --log" becomes two
        // arguments.
        addTokens(command, aConfiguration.getLogFileOption());
        command.add(aResultFile.getAbsolutePath());
        if (aConfiguration.getPassSettings()) {
            commandString += " " + aConfiguration.getSettingsOption();
            commandString += " "
                    + aConfiguration.getSettingsFile().getAbsolutePath();
            addTokens(command, aConfiguration.getSettingsOption());
            command.add(aConfiguration.getSettingsFile().getAbsolutePath());
        }

        //
        // Store command line in log file
        //
        File commandLogFile = new File(aRunLog.getParent(), baseLogName
                + "_command.log");
        // If the command log cannot be written, the script still runs.
        try {
            BufferedWriter commandLog = new BufferedWriter(new FileWriter(
                    commandLogFile));
            commandLog.write(commandString + "\n");
            commandLog.close();
        } catch (IOException e) {
                    
        }

        try {
            Runtime rt = Runtime.getRuntime();
            // An array is passed to exec, so no shell parses the arguments. A failure to start the
            // process is handled by the catch below.
            Process proc = rt.exec(command.toArray(new String[command.size()]));

            // any error message?
            StreamGobbler errorGobbler =
                    new StreamGobbler(proc.getErrorStream(), runLog);

            // any output?
            StreamGobbler outputGobbler =
                    new StreamGobbler(proc.getInputStream(), runLog);

            // kick them off
            errorGobbler.start();
            // Both gobblers write to the same run log stream, so stdout and stderr lines may
            // interleave.
            outputGobbler.start();

            // any error???
            int exitVal = proc.waitFor();
            try {
              // The gobbler threads write the remaining output before runLog is closed.
              errorGobbler.join();
              outputGobbler.join();
            } catch (InterruptedException e) {
              // This Error is caught by the enclosing Throwable handler and reported as a
              // FileNotFoundException.
              throw new Error(e);
            }

            runLog.flush();
            runLog.close();

            Trace.println(Trace.EXEC_PLUS, "Exit value is " + exitVal);
            // Only a positive exit value fails the step. Zero or a negative value passes.
            if (exitVal > 0) {
                return TestResult.FAILED;
            } else {
                return TestResult.PASSED;
            }

        } catch (Throwable t) {
            long logSize = 0;

            // The failure message is written only when nothing has reached the run log yet, so
            // script output already logged is kept.
            if ((aRunLog.exists()) && (aRunLog.isFile())) {
                logSize = aRunLog.length();
            }

            if (logSize == 0) {
                PrintWriter pw = new PrintWriter(runLog);
                pw.println("Error while executing perl script:");
                pw.println(t.getMessage());
                pw.flush();
            }
            try {
                runLog.close();
            } catch (IOException e) {
            }
            // Every failure, including errors, is reported to callers as FileNotFoundException.
            throw new FileNotFoundException("Error while executing perl script: "
                    + t.getMessage());
        }
    }

    private static void addTokens(ArrayList<String> aList, String aText) {
        // A null option adds the literal "null", matching what string concatenation puts into
        // commandString. Empty or whitespace-only text adds no argument.
        if (aText == null) {
            aList.add("null");
            return;
        }
        StringTokenizer st = new StringTokenizer(aText);
        while (st.hasMoreTokens()) {
            aList.add(st.nextToken());
        }
    }
}

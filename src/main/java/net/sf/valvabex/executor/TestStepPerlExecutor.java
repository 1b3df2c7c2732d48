package net.sf.valvabex.executor;

import java.io.File;
import java.io.FileNotFoundException;

import net.sf.valvabex.configuration.PerlConfiguration;

import org.testtoolinterfaces.testresult.TestResult;
import org.testtoolinterfaces.testresult.TestStepResult;
import org.testtoolinterfaces.testsuite.TestStepScript;

/**
 * <p>Class that performs the following steps:</p>
 * <ol>
 * <li>Start a Perl script of a
 * {@link org.testtoolinterfaces.testsuite.TestStepScript}
 * using the Perl interpreter.</li>
 * <li>Return the file containing the run-log from Perl's stdout (report)</li>
 * </ol>
 */
public class TestStepPerlExecutor extends TestStepScriptAbstractExecutor {

  public static final String TYPE = "perl";

  private PerlConfiguration myConfiguration;

  /**
   * Constructor.
   *
   * @param aConfig Configuration that is to be used to execute the perl scripts
   */
  public TestStepPerlExecutor(PerlConfiguration aConfig) {
    super();
    myConfiguration = aConfig;
  }

  /**
   * Execute a {@link TestStepScript} 
   * using the Perl interpreter.
   *
   * @param aStep The TestStep belonging to the script
   * @param aPerlScript The script
   * @param aResult the {@link TestStepResult} for this step
   * @param aLogDir the directory to write a runlog to
   * @return the file containing the run-log from Perl's stdout (report)
   */
  public File executeScript(final TestStepScript aStep,
          final File aPerlScript, final TestStepResult aResult,
          final File aLogDir) {
    // step Id is used to store files
    String stepId;
    File runLog;
    File resultFile;
    // The run log is named after the script file, so steps that run the same script in the same
    // log directory overwrite each other's run log. The result file is named by step id.
    runLog = new File (aLogDir, aPerlScript.getName() + "_run.log");
    stepId = aStep.getId();
    resultFile = new File (aLogDir, stepId+".xml");

    try {
      // Only FileNotFoundException is turned into an ERROR verdict with a comment. Other
      // exceptions propagate to the caller.
      aResult.setResult(PerlScript.execute(aPerlScript, aStep.getParameters(),
              resultFile, runLog, myConfiguration));
    } catch (FileNotFoundException e) {
      aResult.addComment("Execution Failed: " + e.getMessage());
      aResult.setResult(TestResult.VERDICT.ERROR);
    }

    // The run log file is returned even when execution failed, because it may hold the failure
    // message.
    return runLog;
  }

  /**
   * Get the type of this executor, that is, perl.
   * @return "perl"
   */
  @Override
  public String getType() {
    return TYPE;
  }

}

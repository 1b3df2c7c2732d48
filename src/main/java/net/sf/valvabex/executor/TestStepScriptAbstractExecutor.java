package net.sf.valvabex.executor;

import java.io.File;

import org.testtoolinterfaces.testresult.TestStepResult;
import org.testtoolinterfaces.testsuite.TestStepScript;

/**
 * Base of the executors that a test tool calls for the script steps of one type.
 */
public abstract class TestStepScriptAbstractExecutor {

  /**
   * Execute the script of a {@link TestStepScript}.
   *
   * @param aStep The TestStep belonging to the script
   * @param aScript The script
   * @param aResult the {@link TestStepResult} for this step
   * @param aLogDir the directory to write a runlog to
   * @return the file containing the run-log
   */
  abstract public File executeScript(TestStepScript aStep, File aScript,
          TestStepResult aResult, File aLogDir);

  /**
   * @return the type of scripts this executor executes
   */
  abstract public String getType();
}

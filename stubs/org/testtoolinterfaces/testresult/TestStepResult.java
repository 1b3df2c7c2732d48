// Stand-in for the test tool interfaces library, written from this project's calls alone.
package org.testtoolinterfaces.testresult;

public class TestStepResult extends TestResult {
    public TestStepResult() {
    }
}

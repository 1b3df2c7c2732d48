// Stand-in for the test tool interfaces library, written from this project's calls alone.
package org.testtoolinterfaces.testresult;

public class TestResult {
    public enum VERDICT { PASSED, FAILED, ERROR }

    public static final VERDICT PASSED = VERDICT.PASSED;
    public static final VERDICT FAILED = VERDICT.FAILED;

    private VERDICT myResult;
    private String myComment = "";

    public void setResult(VERDICT aResult) {
        myResult = aResult;
    }

    public VERDICT getResult() {
        return myResult;
    }

    public void addComment(String aComment) {
        myComment += aComment + "\n";
    }

    public String getComment() {
        return myComment;
    }
}

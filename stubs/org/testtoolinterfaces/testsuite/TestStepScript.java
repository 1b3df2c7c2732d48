// Stand-in for the test tool interfaces library, written from this project's calls alone.
package org.testtoolinterfaces.testsuite;

public class TestStepScript {
    private String myId;
    private ParameterArrayList myParameters;

    public TestStepScript(String anId, ParameterArrayList aParameters) {
        myId = anId;
        myParameters = aParameters;
    }

    public String getId() {
        return myId;
    }

    public ParameterArrayList getParameters() {
        return myParameters;
    }
}

// Stand-in for the test tool interfaces library, written from this project's calls alone.
package org.testtoolinterfaces.testsuite;

public class ParameterImpl implements Parameter {
    private String myName;
    private Object myValue;

    public ParameterImpl(String aName, Object aValue) {
        myName = aName;
        myValue = aValue;
    }

    public String getName() {
        return myName;
    }

    public Object getValue() {
        return myValue;
    }
}

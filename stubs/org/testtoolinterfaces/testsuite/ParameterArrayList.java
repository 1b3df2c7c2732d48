// Stand-in for the test tool interfaces library, written from this project's calls alone.
package org.testtoolinterfaces.testsuite;

import java.util.ArrayList;
import java.util.Comparator;

public class ParameterArrayList extends ArrayList<Parameter> {
    /**
     * @return a new list of the same parameters, ordered by name
     */
    public ArrayList<Parameter> sort() {
        ArrayList<Parameter> sorted = new ArrayList<Parameter>(this);
        sorted.sort(Comparator.comparing(Parameter::getName));
        return sorted;
    }
}

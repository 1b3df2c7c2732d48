// Stand-in for the test tool interfaces library, written from this project's calls alone.
package org.testtoolinterfaces.testsuite;

public interface Parameter {
    String getName();
}

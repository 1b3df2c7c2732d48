// Stand-in for the test tool interfaces library, written from this project's calls alone.
package org.testtoolinterfaces.utils;

public class Trace {
    public static final int EXEC_PLUS = 1;

    public static void println(int aLevel, String aText) {
        System.out.println(aText);
    }

    public static void println(int aLevel, String aText, boolean aFlag) {
        println(aLevel, aText);
    }
}

// Stand-in for the test tool interfaces library, written from this project's calls alone.
package org.testtoolinterfaces.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Copies each line of a stream to an output stream, which other gobblers may share.
 */
public class StreamGobbler extends Thread {
    private InputStream myInput;
    private OutputStream myOutput;

    public StreamGobbler(InputStream anInput, OutputStream anOutput) {
        myInput = anInput;
        myOutput = anOutput;
    }

    @Override
    public void run() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(myInput));
            String line;
            while ((line = reader.readLine()) != null) {
                byte[] bytes = (line + "\n").getBytes();
                synchronized (myOutput) {
                    myOutput.write(bytes);
                }
            }
        } catch (IOException e) {
            // the copy ends here
        }
    }
}

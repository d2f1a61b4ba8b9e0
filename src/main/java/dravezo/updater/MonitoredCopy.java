/*
 * Copies an input stream to an output stream in 1024-byte chunks on its own thread, while another
 * thread polls getValue for the bytes copied and done for completion.
 */
package dravezo.updater;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MonitoredCopy implements Runnable {
    private int accum;
    private boolean done = false;
    private InputStream input;
    private OutputStream output;

    public MonitoredCopy(InputStream input, OutputStream output) {
        this.input = input;
        this.output = output;
    }

    public int getValue() {
        return accum;
    }

    public boolean done() {
        return done;
    }

    public void run() {
        accum = 0;
        byte[] buff = new byte[1024];
        int read = 0;
        try {
            while (-1 != (read = input.read(buff, 0, 1024))) {
                output.write(buff, 0, read);
                accum += read;
            }
            input.close();
            output.close();
            // Set only after end of stream is reached and both streams are closed.
            done = true;
        } catch (IOException e) {
        }
    }
}

// Stand-in for the DODS runtime: the log.
package com.lutris.logging;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Writes messages up to a level (3 error, 4 warning, 7 debug) to a stream.
 */
public class LogChannel {

    private final int level;
    private final PrintStream out;

    /**
     * @param level the highest level written
     * @param out where messages go
     */
    public LogChannel(int level, PrintStream out) {
        this.level = level;
        this.out = out;
    }

    /**
     * Writes a message when its level is written.
     *
     * @param msgLevel the message's level
     * @param msg the message
     */
    public void write(int msgLevel, String msg) {
        if (msgLevel <= level) {
            out.println("[" + msgLevel + "] " + msg);
        }
    }

    /**
     * @param msgLevel the level of what will be written
     * @return a writer to the log when that level is written, else one that drops everything
     */
    public PrintWriter getLogWriter(int msgLevel) {
        return new PrintWriter((msgLevel <= level) ? new PrintWriter(out, true) : Writer.nullWriter(), true);
    }
}

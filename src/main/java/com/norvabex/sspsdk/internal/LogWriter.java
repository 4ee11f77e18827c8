/*
 * Holds one shared AdLogFileWriter created when the class is first loaded.
 */
package com.norvabex.sspsdk.internal;

public abstract class LogWriter {
    public static final AdLogFileWriter writer = new AdLogFileWriter();
}

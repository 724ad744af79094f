package com.letv.indexreport.common.logger;

/**
 * A node in a log chain.
 */
public interface LogNode {


    /**
     * Instructs LogNode implementation log something.
     *
     * @param priority The log level
     * @param tag      The tag to use to identify the source of a log message.
     * @param msg      The message to add to the log
     * @param tr       An exception to log (may be null)
     */
    void println(int priority, String tag, String msg, Throwable tr);
}

/*
 * Logger wrapper that formats messages, optionally prefixes them and adds stack traces. It
 * forwards each message to a LogSink with a fixed tag and the current wall-clock time. Debug
 * output is gated by the sink's level; info, warn and error are always forwarded.
 */
package app.core;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class TaggedLogger {
    private final LogSink backend;
    private final String tag;
    private final String prefix;

    public TaggedLogger(LogSink logSink, String s) {
        this(logSink, s, null);
    }

    public TaggedLogger(LogSink logSink, String s, String s1) {
        backend = logSink;
        tag = s;
        prefix = s1;
    }

    /**
     * Renders the full stack trace of t into a String through ThrowableHelper and an in-memory
     * writer.
     */
    private static String stackTraceOf(Throwable t) {
        StringWriter stringWriter = new StringWriter();
        ThrowableHelper.printStackTrace(t, new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    /**
     * String.format runs only when arguments are given, so a literal percent sign passes through
     * unchanged from info, warn and error. With prefix "db" and message "open", the result is "db
     * - open"; a null prefix returns the message unchanged.
     */
    private final String formatMessage(String s, Object... aobj) {
        if (aobj.length > 0)
            s = String.format(s, aobj);
        String s1 = prefix;
        if (s1 == null)
            return s;
        s1 = String.valueOf(s1);
        s = String.valueOf(s);
        return (new StringBuilder(s1.length() + 3 + s.length())).append(s1).append(" - ").append(s).toString();
    }

    public final void info(String s) {
        backend.log(LogLevel.INFO, tag, formatMessage(s), System.currentTimeMillis());
    }

    public final void debug(String s, Throwable throwable, Object... aobj) {
        if (isDebugEnabled()) {
            s = formatMessage(s, aobj);
            if (throwable != null) {
                String s1 = stackTraceOf(throwable);
                s = String.valueOf(s);
                s1 = String.valueOf(s1);
                // Message and trace are joined by a newline; the builder capacity counts that one
                // extra character.
                s = (new StringBuilder(s.length() + 1 + s1.length())).append(s).append("\n").append(s1).toString();
            }
            backend.log(LogLevel.DEBUG, tag, s, System.currentTimeMillis());
        }
    }

    public final boolean isDebugEnabled() {
        // True when the sink's level is declared at or before DEBUG in LogLevel's enum order.
        return backend.getLevel().ordinal() <= LogLevel.DEBUG.ordinal();
    }

    public final void error(String s, Throwable throwable) {
        s = formatMessage(s);
        String s1 = stackTraceOf(throwable);
        s = String.valueOf(s);
        s1 = String.valueOf(s1);
        backend.log(LogLevel.ERROR, tag, (new StringBuilder(s.length() + 1 + s1.length())).append(s).append("\n").append(s1).toString(), System.currentTimeMillis());
    }

    public final void warn(String s, Throwable throwable) {
        s = formatMessage(s);
        backend.log(LogLevel.WARN, tag, s, System.currentTimeMillis());
    }
}

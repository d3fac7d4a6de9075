/*
 * ThrowablePrinter that hands both printStackTrace overloads straight to the Throwable's own
 * printStackTrace for the given stream or writer.
 */
package app.core;

import java.io.PrintStream;
import java.io.PrintWriter;

final class StackTracePrinter extends ThrowablePrinter {
    @Override
    public final void printStackTrace(Throwable t, PrintStream printStream) {
        t.printStackTrace(printStream);
    }

    @Override
    public final void printStackTrace(Throwable t, PrintWriter printWriter) {
        t.printStackTrace(printWriter);
    }
}

/*
 * Base log sink that decides whether a message is emitted and where it goes. log applies the level
 * and tag filters, calls the subclass's format, then passes the formatted text to the handler for
 * that level. Subclasses supply format and the four per-level outputs. The minimum level and the
 * tag set are fixed at construction.
 */
package app.core;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class LogHandler implements LogSink {
    private final Set allowedTags;
    private final LogLevel minLevel;

    protected abstract String format(LogLevel level, String str, String str2, long j);

    protected abstract void onDebug(String str, String str2);

    protected abstract void onError(String str, String str2);

    protected abstract void onInfo(String str, String str2);

    protected abstract void onWarn(String str, String str2);

    public LogHandler(LogLevel level, List<String> list) {
        if (list != null) {
            // The list is copied into a set, so later changes to the caller's list do not affect
            // filtering, and duplicate tags collapse.
            this.allowedTags = new HashSet(list);
        } else {
            // A null list turns tag filtering off, so every tag passes.
            this.allowedTags = null;
        }
        this.minLevel = level;
    }

    @Override
    public final LogLevel getMinLevel() {
        return this.minLevel;
    }

    // Tag filtering applies only to DEBUG and lower levels.
    @Override
    public final void log(LogLevel level, String str, String str2, long j) {
        // A message is kept only if its level is at or above minLevel and, when a tag set exists
        // and the level is DEBUG or lower, its tag is in the set. For example, with minLevel INFO
        // a DEBUG message is dropped. With minLevel DEBUG, a DEBUG message tagged "net" is dropped
        // unless "net" is allowed.
        boolean z = true;
        if (level.ordinal() < this.minLevel.ordinal()) {
            z = false;
        } else if (!(this.allowedTags == null || level.ordinal() > LogLevel.DEBUG.ordinal() || this.allowedTags.contains(str))) {
            z = false;
        }
        if (z) {
            String format = format(level, str, str2, j);
            switch (level) {
                case DEBUG:
                    onDebug(str, format);
                    return;
                case INFO:
                    onInfo(str, format);
                    return;
                case WARN:
                    onWarn(str, format);
                    return;
                case ERROR:
                    onError(str, format);
                    return;
                // Any other level that gets past both filters ends up here and throws.
                default:
                    throw new RuntimeException("Should not reach here!");
            }
        }
    }
}

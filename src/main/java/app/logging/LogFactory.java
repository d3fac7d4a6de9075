/*
 * Builds loggers that write to the Android log at info or warning level, each tagged with the
 * simple name of the class given to newLogger.
 */
package app.logging;

import android.util.Log;

import query.LogDetail;

public abstract class LogFactory {

    public static TaggedLogger newLogger(Class c) {
        return new TaggedLogger(c.getSimpleName());
    }

    public static class TaggedLogger {

        private String tag = null;

        protected TaggedLogger(String tag) {
            this.tag = tag;
        }

        public void info(String msg) {
            Log.i(tag, msg);
        }

        public void warn(String msg, LogDetail code) {
            Log.w(tag, msg);
        }

    }
}

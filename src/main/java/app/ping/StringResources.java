package app.ping;

import com.torlezo.android.modiverse.R;

/**
 * String resource ids of the messaging core.
 */
public abstract class StringResources {

    /** Head of the uploaded log, with the app version, model, release, kernel and build. */
    public static final int logHeaderFormat = R.string.log_header_format;
}

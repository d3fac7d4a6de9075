package app.counter;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One start of the communicator service without an intent, kept as an empty file named after its
 * time.
 */
public class CounterFiles {

    /**
     * The milliseconds keep two starts in the same second apart. The fields are fixed width with
     * the largest first, so names sort in time order.
     */
    private static final String FORMAT = "yyyyMMdd-HHmmss-SSS";

    private final File file;
    private final Date date;

    private CounterFiles(File file, Date date) {
        this.file = file;
        this.date = date;
    }

    private static SimpleDateFormat format() {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(FORMAT, Locale.US);
    }

    /** The counter that the file holds; a name that is no time is no counter. */
    public static CounterFiles fromFile(File file) throws ParseException {
        // parse reads only a leading time, so a name with extra text after a valid time still
        // parses.
        return new CounterFiles(file, format().parse(file.getName()));
    }

    /** A new counter for now in the given folder. */
    public static CounterFiles newEntry(File dir) {
        Date now = new Date();
        return new CounterFiles(new File(dir, format().format(now)), now);
    }

    public void write() throws IOException {
        // An existing file is left as it is, so writing twice is harmless.
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("could not create " + file);
        }
    }

    public Date getDate() {
        return date;
    }

    public boolean delete() {
        return file.delete();
    }
}

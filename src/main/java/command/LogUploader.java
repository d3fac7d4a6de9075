/*
 * Collects device logs on request, bundles them with local log files into a zip and uploads it.
 * scheduleUpload broadcasts a request for logs, then after a ten-second delay loads a device id
 * and runs logcat on a background task; its output is trimmed, headed with device details and
 * handed to collectAndUpload, which appends it to a text log, gathers more files, zips and
 * timestamps them and calls upload. The upload callback reports success or failure through the
 * command's state parameters when there are any, and deletes the uploaded file only on success.
 * logContent, logFile and deviceId carry data between these steps, so they hold meaningful values
 * only in that order.
 */
package command;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import callbacks.UploadCallback;
import app.monitor.ConfigStore;
import app.ping.StringResources;
import app.request.DeviceStatesUpdate;
import util.DateUtils;
import upload.LogUploadTask;
import app.util.FileUtils;
import cloud.branetix.IntentActions;
import belvania.LogStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogUploader {

    /**
     * Upper bound on collected logcat text, in characters; deliver keeps only the last this many.
     */
    final int maxLogSize = 1000000;
    /**
     * At most this many .gz archives go into the zip.
     */
    final int maxArchives = 5;
    protected Context context;
    protected Intent intent;
    protected DeviceStatesUpdate params;
    protected ConfigStore settings;

    private static final String TAG = LogUploader.class.getName();
    private StringBuilder logContent;
    private File logFile;
    private static final String NEWLINE = System.getProperty("line.separator");
    private String header = null;

    private String logFormat, buffer;
    private String[] filters;

    private String deviceId;
    private Timer timer;

    /**
     * Shared by every upload from this instance; params is null when built with the context-only
     * constructor, so no state is reported then.
     */
    private UploadCallback uploadCallback = new UploadCallback() {

        @Override
        public void onSuccess() {
            Log.d(TAG, "log uploaded successfully");

            if (params != null) {
                params.setState("success");
                params.resetParams();
            }

            // Removes the file that was uploaded, which is the timestamped zip when zipping
            // succeeded.
            logFile.delete();
        }

        @Override
        public void onFailure(String error) {
            Log.d(TAG, "log upload failed");

            if (params != null) {
                params.setState("failed");
                params.resetParams();
            }
        }
    };


    /**
     * Leaves intent and params null, so uploads from this instance report no command state.
     */
    public LogUploader(Context ctx) {
        this.context = ctx;
        settings = ConfigStore.getInstance(context);
        // Header text built once from the app version, device model, OS release, kernel string and
        // build display id.
        header = context.getString(StringResources.logHeaderFormat, appVersion(context), Build.MODEL, Build.VERSION.RELEASE, readKernelVersion(), Build.DISPLAY);
        logFormat = "time"; // Defaults to "time"
    }

    public LogUploader(Context c, Intent i) {
        this.context = c;
        this.intent = i;
        this.params = new DeviceStatesUpdate(context, intent);
        settings = ConfigStore.getInstance(context);
        header = context.getString(StringResources.logHeaderFormat, appVersion(context), Build.MODEL, Build.VERSION.RELEASE, readKernelVersion(), Build.DISPLAY);
        logFormat = "time"; // Defaults to "time"
    }

    private void cancelTimer() {
        // Cancelling and nulling lets scheduleUpload restart the delay and lets the timer task end
        // its own timer after one run.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private File zipFiles(List<File> files) throws IOException {
        File zipFile = new File(context.getCacheDir() + "log" + ".zip");

        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(zipFile));

        for (File f : files) {
            byte[] buffer = new byte[1024];
            int count;
            FileInputStream in = new FileInputStream(f);
            ZipEntry entry = new ZipEntry(f.getName());
            zipOut.putNextEntry(entry);
            // Copies each file in 1024-byte chunks until end of file.
            while ((count = in.read(buffer)) > 0)
                zipOut.write(buffer, 0, count);

            in.close();
            // Only the local text log is removed; other gathered files stay where they are.
            if (f.getName().equals("log.txt")) {
                // the plain log file is not needed once it is zipped
                f.delete();
            }
        }

        zipOut.closeEntry();
        zipOut.close();
        return zipFile;
    }

    private void loadDeviceId(Context context) {
        // Whatever LogStore dumps is appended after the logcat text in collectAndUpload when it is
        // not null.
        deviceId = LogStore.getInstance(context).dump();
    }

    final private String readKernelVersion() {

        try {
            // Reads only the first line of /proc/version.
            BufferedReader reader = new BufferedReader(new FileReader("/proc/version"), 256);

            try {
                String version = reader.readLine();

                // Captures four groups: the kernel release after two leading words, the builder in
                // the first parentheses (up to an @ and a host cut at its first dot), the token
                // after the second parenthesised part, such as "#1", and the rest of the line
                // after an optional PREEMPT.
                Pattern proc_version_regex = Pattern
                        .compile("\\w+\\s+\\w+\\s+([^\\s]+)\\s+\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+\\([^)]+\\)\\s+([^\\s]+)\\s+(?:PREEMPT\\s+)?(.+)");

                Matcher m = proc_version_regex.matcher(version);

                if (!m.matches()) {
                    Log.e(TAG, "Regex did not match on /proc/version: " + version);
                    return "Unavailable";
                } else if (m.groupCount() < 4) {
                    Log.e(TAG, "Regex match on /proc/version only returned " + m.groupCount() + " groups");
                    return "Unavailable";
                } else {
                    // Joins them as release, newline, builder, space, build token, newline,
                    // remainder; a mismatch or read error gives "Unavailable" instead.
                    return (new StringBuilder(m.group(1)).append("\n" + m.group(2)).append(" " + m.group(3)).append("\n" + m.group(4))).toString();
                }

            } finally {
                reader.close();
            }

        } catch (IOException e) {
            Log.e(TAG, "IO Exception when getting kernel version for Device Info screen", e);

            return "Unavailable";
        }
    }

    private String todayStamp() {
        return DateUtils.format("yyyy-MM-dd");
    }

    /**
     * Falls back to "?" when the package lookup fails.
     */
    private static String appVersion(Context context) {
        String result = "?";

        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {}

        return result;
    }

    private File timestampFile(File f) {
        // Prefixes the name with the current time in the same folder, so a file X becomes
        // "<stamp>_X"; if the rename fails the original file is returned unchanged.
        String timeStamp = DateUtils.format("yyyy.MM.dd-HH.mm.ss");
        String filePath = f.getParent();
        String fileName = f.getName();

        File renamedFile = new File(filePath, timeStamp + "_" + fileName);

        if (f.renameTo(renamedFile))
            return renamedFile;
        else
            return f;
    }

    private void collectAndUpload() {
        FileWriter fileWriter;
        BufferedWriter bufferedWriter;

        // The text log lives in the app's files directory and is opened for appending, so text
        // left by an earlier run that never reached zipping stays in front.
        logFile = new File(context.getFilesDir().getAbsolutePath() + "/" + "log" + ".txt");

        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            fileWriter = new FileWriter(logFile, true);
            bufferedWriter = new BufferedWriter(fileWriter);

            // Writes the trimmed logcat text, then the device id dump if any, then a line break.
            bufferedWriter.append(logContent.toString());
            if (deviceId != null) {
                bufferedWriter.append(deviceId.toString());
            }
            bufferedWriter.newLine();
            bufferedWriter.flush();
            bufferedWriter.close();

            File logFolder = null;
            List<File> files = new ArrayList<File>();
            File[] lfiles = context.getFilesDir().listFiles();

            // Picks every file in the files directory whose path ends in "log.txt", the fresh text
            // log included.
            for (File file : lfiles) {
                String sFilePath = file.getPath();

                if (file.isFile() && sFilePath.endsWith("log" + ".txt")) {
                    Log.d(TAG, "filepath" + sFilePath);
                    files.add(file);
                }
            }

            // From the shared log folder, .gz files become candidate archives, .conf files are
            // always added, and the contents of any subfolder whose path contains today's date in
            // yyyy-MM-dd form are added.
            if (FileUtils.fileExists("/data/local/tmp/log")) {
                List<File> archives = new ArrayList();
                logFolder = new File("/data/local/tmp/log");
                File[] afiles = logFolder.listFiles();

                if (afiles != null) {
                    for (File file : afiles) {
                        String sFilePath = file.getPath();
                        if (file.isFile() && sFilePath.endsWith("gz")) {
                            Log.i(TAG, "archive filepath " + sFilePath);
                            archives.add(file);
                        } else if (file.isFile() && sFilePath.endsWith("conf")) {
                            Log.i(TAG, "conf filepath " + sFilePath);
                            files.add(file);
                        } else if (file.isDirectory() && sFilePath.contains(todayStamp())) {
                            File[] todays = file.listFiles();
                            for (File tFile : todays) {
                                Log.i(TAG, "today filepath " + sFilePath);
                                files.add(tFile);
                            }
                        }
                    }
                    if (!archives.isEmpty()) {
                        // Reverse path-name order, then the first five: with seven archives, the
                        // five that sort last by name are added.
                        Collections.sort(archives, Collections.reverseOrder());
                        files.addAll(archives.size() > maxArchives ? archives.subList(0, maxArchives) : archives);
                    }
                }
            }

            if (FileUtils.fileExists("/data/local/tmp/log/Flog.txt")) {
                files.add(new File("/data/local/tmp/log/Flog.txt"));
            }

            // logFile now points to the zip, then to its timestamped name; if an IOException came
            // earlier it still points to the text log.
            File zipFile = zipFiles(files);
            logFile = zipFile;
            logFile = timestampFile(logFile);
        } catch (IOException e) {
            Log.d(TAG, e.getMessage());
        }
        // Upload runs even after an IOException, with whatever logFile holds at that point.
        upload();
    }

    private void upload() {

        LogUploadTask uploadTask;
        uploadTask = new LogUploadTask(context, logFile.getAbsolutePath(), "logs");
        uploadTask.setCallback(uploadCallback);
        uploadTask.upload();
    }

    protected void clearLogs() {
        DateUtils.reset();
    }

    protected void startLogcat() {
        ArrayList<String> args = new ArrayList<String>();

        // Each logcat option is added only when its field is non-null; with the defaults the final
        // command is "logcat -d -v time".
        if (logFormat != null) {
            args.add("-v");
            args.add(logFormat);
        }

        if (buffer != null) {
            args.add("-b");
            args.add(buffer);
        }

        if (filters != null) {
            for (String filter : filters)
                args.add(filter);
        }

        new LogcatCollector().execute(args);
    }

    public void scheduleUpload() {

        // The broadcast goes out at once, while the collection itself starts only after the
        // ten-second delay below.
        Intent getIntent = new Intent(IntentActions.GET_LOGS_ACTION);
        context.sendBroadcast(getIntent);

        clearLogs();

        // Cancelling first means a second request within ten seconds replaces the pending
        // collection rather than adding another.
        cancelTimer();

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The one-shot task ends its own timer before doing its work.
                cancelTimer();
                loadDeviceId(context);
                startLogcat();
            }
        }, 10000);
    }

    private class LogcatCollector extends AsyncTask<ArrayList<String>, Void, StringBuilder> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected StringBuilder doInBackground(ArrayList<String>... params) {
            return collect(params);
        }

        @Override
        protected void onPostExecute(StringBuilder result) {
            deliver(result);
        }

        /**
         * logcat -d dumps the current buffer and exits, so the read loop ends when the output
         * does.
         */
        protected StringBuilder collect(ArrayList<String>... params) {
            StringBuilder log = new StringBuilder();

            try {
                ArrayList<String> command = new ArrayList<String>();
                command.add("logcat");
                command.add("-d");

                ArrayList<String> actualParams = null;

                if (params != null && params.length > 0)
                    actualParams = params[0];

                if (actualParams != null)
                    command.addAll(actualParams);

                Process process = Runtime.getRuntime().exec(command.toArray(new String[] {}));
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    log.append(line);
                    log.append(NEWLINE);
                }
            } catch (IOException e) {
                // On an IOException the text read so far, possibly empty, is returned and still
                // goes on to be uploaded.
                Log.e(TAG, "CollectLogTask.doInBackground failed", e);
            }

            return log;
        }

        protected void deliver(StringBuilder result) {
            if (result != null) {
                // Keeps only the tail: 1,200,000 characters lose the first 200,000, while anything
                // up to 1,000,000 is kept whole.
                int keepOffset = Math.max(result.length() - maxLogSize, 0);

                if (keepOffset > 0)
                    result.delete(0, keepOffset);

                // The header is inserted after trimming, so it is never cut and not counted in the
                // limit; the two inserts at 0 leave header, then newline.
                if (header != null) {
                    result.insert(0, NEWLINE);
                    result.insert(0, header);
                }

                logContent = result;
                // onPostExecute runs on the main thread, so collectAndUpload and its file work run
                // there as well.
                collectAndUpload();
            } else
                Log.d(TAG, "failed to get log messages");
        }
    };
}

package com.torlezo.csfw.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import callbacks.UploadCallback;
import util.DateUtils;
import app.request.DeviceStatesUpdate;
import upload.LogUploadTask;
import app.util.FileUtils;

import service.PermissionService;
import service.ServiceRegistry;

public class FileUploaderService extends PermissionService {

    private static final String TAG = FileUploaderService.class.getName();

    private BroadcastReceiver receiver = null;
    private Object uploadLock = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        Log.i(TAG, "onCreate()");

        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.FILE_UPLOADER_SERVICE, true);
        receiver = new UploadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torlezo.android.csfw.UPLOAD_FILE");
        registerReceiver(receiver, filter, "com.torlezo.android.permission.TORLEZO_SHARED_PERMISSION", null);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        unregisterReceiver(receiver);

        ServiceRegistry.setRunning(ServiceRegistry.ServiceType.FILE_UPLOADER_SERVICE, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);

        return START_STICKY;
    }

    private class UploadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "Received: " + intent.getAction());

            if (intent.getAction().equals("com.torlezo.android.csfw.UPLOAD_FILE")) {

                // get file path
                String filePath;

                if (!intent.hasExtra("filePath")) {
                    Log.d(TAG, "filePath could not be found");
                    return;
                } else {
                    filePath = intent.getStringExtra("filePath");
                }

                // get type of file
                String type;

                if (!intent.hasExtra("type")) {
                    Log.d(TAG, "type could not be found");
                    return;
                } else {
                    type = intent.getStringExtra("type");
                }

                // get is compress is required
                boolean compress = intent.getBooleanExtra("compress", true);

                String messageId = null;
                // get messageId
                if (intent.hasExtra("messageId")) {
                    messageId = intent.getStringExtra("messageId");
                }

                Log.d(TAG, "filePath: " + filePath);
                Log.d(TAG, "type: " + type);
                Log.d(TAG, "messageId: " + messageId);

                UploadTask task = new UploadTask();
                task.execute(new String[]{filePath, type, messageId, String.valueOf(compress)});
            }
        }
    }

    private File compressFile(File sourceFile) throws IOException {

        String filePath = sourceFile.getAbsolutePath();
        String fileName = sourceFile.getName();

        byte[] buffer = new byte[1024];

        File fileToDelete = new File(filePath);

        File fileToZip = new File(filePath);
        String absolutePathToZip = buildZipPath(fileToZip, ".zip");
        File zippedFile = new File(absolutePathToZip);

        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zippedFile));
        FileInputStream in = new FileInputStream(fileToZip);

        ZipEntry ze = new ZipEntry(fileName);
        zos.putNextEntry(ze);

        int len;
        while ((len = in.read(buffer)) > 0) {
            zos.write(buffer, 0, len);
        }

        zos.closeEntry();
        in.close();
        zos.close();

        // delete unzipped file
        fileToDelete.delete();

        return zippedFile;
    }

    private String buildZipPath(File sourceFile, String suffix) {
        String name = getCacheDir() + "_" + sourceFile.getName() + suffix;
        File file = new File(name);
        return file.getAbsolutePath();
    }

    private File renameWithTimestamp(File file) {
        String timeStamp = DateUtils.formatNow("yyyy.MM.dd-HH.mm.ss");
        File renamed = moveFile(file, file.getParent(), timeStamp + "_" + file.getName());
        return renamed;
    }

    private File moveFile(File file, String newPath, String newFilename) {
        File copied = new File(newPath, newFilename);

        boolean renamed = file.renameTo(copied);
        if (!renamed) {
            renamed = file.renameTo(copied);
        }

        if (renamed) {
            return copied;
        } else {
            return file;
        }
    }

    private synchronized void uploadFile(final File file, final String messageId, String type) {

        final Intent intent = new Intent();
        intent.putExtra("msgId", messageId);

        final DeviceStatesUpdate statesUpdate = new DeviceStatesUpdate(this, intent);

        final LogUploadTask uploadTask = new LogUploadTask(this, file.getAbsolutePath(), type);
        uploadTask.setCallback(new UploadCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "file uploaded successfully: " + file.getAbsolutePath());
                if (messageId != null) {
                    statesUpdate.setState("success");
                    statesUpdate.resetParams();
                }
                FileUtils.deleteFile(file);
            }

            @Override
            public void onFailure(String errorMessage) {
                Log.d(TAG, "file uploaded failed: " + file.getAbsolutePath());
                if (messageId != null) {
                    statesUpdate.setState("failed");
                    statesUpdate.resetParams();
                }
                FileUtils.deleteFile(file);
            }
        });

        //upload and delete file

        uploadTask.upload();
    }

    private class UploadTask extends AsyncTask {

        private String filePath;
        private String type;
        private String messageId;
        private boolean compress;

        protected File processFile(String... params) {

            filePath = params[0];
            type = params[1];
            messageId = params[2];
            compress = Boolean.valueOf(params[3]);

            // process one file at a time
            synchronized (uploadLock) {

                // check if file exists
                if (!FileUtils.fileExists(filePath)) {
                    Log.d(TAG, filePath + " could not be found on path");
                    return null;
                }

                //create file object
                File sourceFile = new File(filePath);

                File processedFile = sourceFile;

                // compress file
                if (compress) {
                    try {
                        processedFile = compressFile(sourceFile);
                    } catch (IOException e) {
                        Log.d(TAG, "Compress file error: " + e);
                        return null;
                    }
                }

                // rename with timestamp
                processedFile = renameWithTimestamp(processedFile);

                return processedFile;
            }
        }

        protected void uploadResult(File outputFile) {
            super.onPostExecute(outputFile);

            if (outputFile == null) {
                /* Processing failed (already logged in processFile()) */
                return;
            }

            /* Proceed with upload procedures */

            uploadFile(outputFile, messageId, type);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return processFile((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            uploadResult((File) result);
        }
    }
}

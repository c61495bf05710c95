/*
 * Streams the big map from "maps/" under Values.serverUrl into a ".part" file beside
 * Values.mapFileBigLocal, reporting percent of Values.mapSize on the main thread, and renames the
 * file when the stream ends; the outcome goes to downloadResult as a Boolean.
 */
package com.eltetro.async_task;

import android.os.AsyncTask;

import com.eltetro.results.DownloadResult;
import com.eltetro.values.Values;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the big map from the content server to Values.mapFileBigLocal, with percent progress.
 * The file gets its name only when complete, so a broken download never counts as a loaded map.
 */
public class LoadMapTask extends AsyncTask<Void, Integer, Boolean> {
    private DownloadResult downloadResult;

    public LoadMapTask(DownloadResult downloadResult) {
        this.downloadResult = downloadResult;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File target = new File(Values.mapFileBigLocal);
        File part = new File(target.getPath() + ".part");
        try {
            InputStream in = new URL(new URL(Values.serverUrl), "maps/" + Values.mapFileFromNet).openStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                long loaded = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    loaded += n;
                    // Percent of the expected size, e.g. 94208 of 188416 bytes gives 50; the long
                    // keeps loaded * 100 from overflowing.
                    publishProgress((int) (loaded * 100 / Values.mapSize));
                }
            } finally {
                in.close();
                out.close();
            }
            // A failed rename makes the result false.
            return part.renameTo(target);
        } catch (IOException e) {
            e.printStackTrace();
            // A broken download leaves no partial file behind for the next try.
            part.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        downloadResult.publishDownloadProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Cleared before notifying, so the receiver already sees no map download running.
        Values.mapLoadingNow = false;
        downloadResult.publishResult(result);
    }
}

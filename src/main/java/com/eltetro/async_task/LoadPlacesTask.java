package com.eltetro.async_task;

import android.os.AsyncTask;

import com.eltetro.ElteTroApplication;
import com.eltetro.db.DBAdapter;
import com.eltetro.model.ImageInGal;
import com.eltetro.model.Showplace;
import com.eltetro.results.DownloadResult;
import com.eltetro.values.Values;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads every place's picture, gallery pictures and sound that are still on the content server
 * into the files dir, points the places at those files and stores them in the database. Progress is
 * in percent of the files.
 */
public class LoadPlacesTask extends AsyncTask<Void, Integer, ArrayList<Showplace>> {
    public DownloadResult downloadResult;
    private ArrayList<Showplace> places;

    public LoadPlacesTask(ArrayList<Showplace> places) {
        this.places = places;
    }

    @Override
    protected ArrayList<Showplace> doInBackground(Void... params) {
        File dir = new File(ElteTroApplication.getSharedContext().getFilesDir(), "places");
        dir.mkdirs();
        int total = 0;
        for (Showplace place : places) {
            total += 2 + place.gallery.size();
        }
        int done = 0;
        try {
            for (Showplace place : places) {
                place.image = "file://" + download(place.image.replace("file://", ""), dir);
                publishProgress(++done * 100 / total);
                for (ImageInGal image : place.gallery) {
                    image.img_url = download(image.img_url, dir);
                    publishProgress(++done * 100 / total);
                }
                place.sound.src = download(place.sound.src, dir);
                publishProgress(++done * 100 / total);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        DBAdapter dbAdapter = new DBAdapter();
        dbAdapter.open();
        dbAdapter.recreate();
        dbAdapter.putPlaces(places);
        Values.loaded = true;
        return places;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        downloadResult.publishDownloadProgress(values[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<Showplace> result) {
        downloadResult.publishResult(result);
    }

    /**
     * Saves the file at url in dir under its own name and returns the local path; a local path is
     * kept as it is.
     */
    private static String download(String url, File dir) throws IOException {
        if (!url.contains("://")) {
            return url;
        }
        File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
        save(new URL(url).openStream(), file);
        return file.getPath();
    }

    static void save(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}

package com.eltetro.async_task;

import android.content.Context;
import android.os.AsyncTask;

import com.eltetro.ElteTroApplication;
import com.eltetro.manager.PlaceManager;
import com.eltetro.results.BaseResult;
import com.eltetro.storage.Storage;
import com.eltetro.utils.OperationResult;
import com.eltetro.values.Values;

import java.io.File;
import java.io.IOException;

/**
 * Start-up check: restores the premium and downloaded state, puts the bundled small map into the
 * files dir and reads downloaded places from the database. baseResult is told on the main thread.
 */
public class CheckTask extends AsyncTask<Void, Void, Void> {
    public BaseResult baseResult;

    @Override
    protected Void doInBackground(Void... params) {
        Context context = ElteTroApplication.getSharedContext();
        Values.premium = new Storage().readPremium();
        PlaceManager placeManager = PlaceManager.getInstance();
        Values.loaded = placeManager.isLoaded();

        File littleMap = new File(context.getFilesDir(), "little_map.mbtiles");
        if (!littleMap.exists()) {
            try {
                LoadPlacesTask.save(context.getAssets().open("little_map.mbtiles"), littleMap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (Values.loaded) {
            placeManager.loadPlaces(new OperationResult() {
                @Override
                public void completitionHandler(Object result) {
                }
            });
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        baseResult.publishResult(null);
    }
}

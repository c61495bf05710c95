/*
 * Downloads the place list for the saved language as JSON and turns each entry into a Showplace
 * with its sound and gallery, resolving every picture and sound path against Values.serverUrl.
 * execute does blocking network work and must finish before getList returns the new places. The
 * list is swapped in only after every entry has parsed, so a failure keeps the previous list.
 */
package com.eltetro.api;

import android.content.Context;

import com.eltetro.model.Audio;
import com.eltetro.model.ImageInGal;
import com.eltetro.model.Showplace;
import com.eltetro.values.Values;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the places in the saved language ("lang" in the "eltetro" preferences) from the content
 * server. Paths in the answer are relative to the server's base URL.
 */
public class PlacesRequest {
    private Context context;
    private ArrayList<Showplace> list = new ArrayList<Showplace>();

    public PlacesRequest(Context context) {
        this.context = context;
    }

    public void execute() throws IOException, JSONException {
        // "en" is used when no language was saved; the same preferences file holds the premium
        // flag kept by Storage.
        String lang = context.getSharedPreferences("eltetro", Context.MODE_PRIVATE).getString("lang", "en");
        URL base = new URL(Values.serverUrl);
        JSONArray places = new JSONArray(read(new URL(base, "places_" + lang + ".json")));
        ArrayList<Showplace> result = new ArrayList<Showplace>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject json = places.getJSONObject(i);
            Showplace place = new Showplace();
            place.uid = json.getString("uid");
            place.name = json.getString("name");
            place.annotation = json.getString("annotation");
            place.text = json.getString("text");
            // A relative path such as "images/a.png" becomes the base plus that path; an absolute
            // URL in the answer is kept as it is.
            place.image = new URL(base, json.getString("image")).toString();
            place.lt = json.getDouble("lat");
            place.lg = json.getDouble("lng");
            place.free = json.getBoolean("free");
            JSONObject sound = json.getJSONObject("sound");
            place.sound = new Audio();
            place.sound.src = new URL(base, sound.getString("src")).toString();
            place.sound.size = sound.getInt("size");
            JSONArray gallery = json.getJSONArray("gallery");
            for (int j = 0; j < gallery.length(); j++) {
                ImageInGal image = new ImageInGal();
                image.img_url = new URL(base, gallery.getString(j)).toString();
                // position is the picture's index in the answer's gallery array, starting at 0.
                image.position = j;
                place.gallery.add(image);
            }
            result.add(place);
        }
        list = result;
    }

    public ArrayList<Showplace> getList() {
        // Returns the list itself, which is empty before the first successful execute.
        return list;
    }

    private static String read(URL url) throws IOException {
        InputStream in = url.openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole body is held in memory and decoded as UTF-8; the finally closes the stream
            // on failure too.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

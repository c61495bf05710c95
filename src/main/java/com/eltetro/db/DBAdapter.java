/*
 * Stores showplaces and their gallery images in two SQLite tables and reads them back as model
 * objects. putPlace inserts one place row, plus one gallery row per image, keyed by the place's
 * uid. getPlaces reads every place row and then, for each place, queries the gallery rows with the
 * same uid. All methods share the single database field. open closes any earlier connection first,
 * and getPlaces closes the connection before returning.
 */
package com.eltetro.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltetro.model.Audio;
import com.eltetro.model.ImageInGal;
import com.eltetro.model.Showplace;

import java.util.ArrayList;

public class DBAdapter
{
	private SQLiteDatabase database;

	/**
	 * Order matters: getPlaces reads each field by its index here, e.g. index 7 is "free" and 8 is
	 * "anot".
	 */
	private String[] showplacesColumnsName =
	{"uid", "name", "img", "descr", "audio", "lg", "lt", "free", "anot"};
	/**
	 * putPlace writes gallery columns by index: 0 is uid, 1 is image, 2 is position.
	 */
	private String[] galleryColumnsName =
	{"uid", "image", "position"};

	public void open()
	{
		// Each open gets a new connection, so the earlier one of this adapter is closed first.
		close();
		HMDatabaseHelper dbHelper = new HMDatabaseHelper();
		database = dbHelper.getWritableDatabase();
	}

	public void close()
	{
		if(database != null)
		database.close();
	}

	public void recreate()
	{
		HMDatabaseHelper dbHelper = new HMDatabaseHelper();
		dbHelper.onUpgrade(database, 0, 0);
	}

	/**
	 * The closing getPlaces call also closes the connection that the putPlace calls left open; its
	 * result is discarded.
	 */
	public void putPlaces(ArrayList<Showplace> places)
	{
		for(Showplace place :places)
		{
			putPlace(place);
		}
		getPlaces();
	}

	public void putPlace(Showplace showplace)
	{
		// A place lacking an image or sound is skipped without notice, and so is its gallery,
		// since sound.src is read below.
		if(showplace.image == null || showplace.sound == null)
		return;

		open();

		ContentValues valuesPlace = new ContentValues();
		valuesPlace.put("uid", showplace.uid);
		valuesPlace.put("name", showplace.name);
		valuesPlace.put("img", showplace.image);
		valuesPlace.put("descr", showplace.text);
		valuesPlace.put("anot", showplace.annotation);
		valuesPlace.put("audio", showplace.sound.src);
		valuesPlace.put("lg", showplace.lg);
		valuesPlace.put("lt", showplace.lt);

		// free is stored as the integer 1 or 0, and getPlaces maps only 1 back to true.
		if(showplace.free)
		{
			valuesPlace.put("free", 1);
		}
		else
		{
			valuesPlace.put("free", 0);
		}

		// The schema has no key on uid, so putting the same place twice stores duplicate place and
		// gallery rows.
		database.insert("place", null, valuesPlace);

		for(ImageInGal image : showplace.gallery)
		{
			ContentValues valuesGallery = new ContentValues();
			valuesGallery.put(galleryColumnsName[0], showplace.uid);
			valuesGallery.put(galleryColumnsName[1], "file://" + image.img_url);
			valuesGallery.put(galleryColumnsName[2], image.position);
			database.insert("gallery", null, valuesGallery);
		}
	}

	public ArrayList<Showplace> getPlaces()
	{
		open();

		ArrayList<Showplace> places = new ArrayList<Showplace>();
		Cursor cursorPlace = database.query("place", showplacesColumnsName, null, null, null, null, null);

		if(cursorPlace != null)
		{
			if(cursorPlace.moveToFirst())
			{
				do
				{
					Showplace place = new Showplace();
					place.uid = cursorPlace.getString(cursorPlace.getColumnIndex(showplacesColumnsName[0]));
					place.name = cursorPlace.getString(cursorPlace.getColumnIndex(showplacesColumnsName[1]));
					place.annotation = cursorPlace.getString(cursorPlace.getColumnIndex(showplacesColumnsName[8]));
					place.text = cursorPlace.getString(cursorPlace.getColumnIndex(showplacesColumnsName[3]));
					place.image = cursorPlace.getString(cursorPlace.getColumnIndex(showplacesColumnsName[2]));
					Audio audio = new Audio();
					audio.src = cursorPlace.getString(cursorPlace.getColumnIndex(showplacesColumnsName[4]));
					// Audio size is not stored, so every place read back has size 0.
					audio.size = 0;
					place.sound = audio;
					// lg and lt sit in text columns and are parsed back with Double.valueOf, which
					// throws if the column is null.
					place.lg = Double.valueOf(cursorPlace.getString(cursorPlace.getColumnIndex(showplacesColumnsName[5])));
					place.lt = Double.valueOf(cursorPlace.getString(cursorPlace.getColumnIndex(showplacesColumnsName[6])));

					if(cursorPlace.getInt(cursorPlace.getColumnIndex(showplacesColumnsName[7])) == 1)
					{
						place.free = true;
					}
					else
					{
						place.free = false;
					}
					places.add(place);
				} while(cursorPlace.moveToNext());
			}
		}
		cursorPlace.close();

		for(Showplace showplace : places)
		{
			// This runs one query per place. Gallery rows are matched only by uid, so places
			// sharing a uid each receive the other's images.
			Cursor cursorGallery = database.rawQuery("select * from gallery where uid=?", new String[]
			{showplace.uid});
			if(cursorGallery != null)
			{
				if(cursorGallery.moveToFirst())
				{
					do
					{
						ImageInGal image = new ImageInGal();
						image.img_url = cursorGallery.getString(cursorGallery.getColumnIndex("image"));
						// With "select *", column 2 is position, following the gallery schema
						// (uid, image, position).
						image.position = Integer.valueOf(cursorGallery.getString(2));
						showplace.gallery.add(image);
					} while(cursorGallery.moveToNext());
				}
			}
			cursorGallery.close();
		}
		// Objects are fully built before the close, so callers keep them, and the next open or
		// putPlace makes a new connection.
		close();
		return places;
	}

	public boolean isPlaceLoaded(String uid)
	{
		return true;
	}

	public boolean isLoaded()
	{
		// Every place and gallery row is loaded only to test whether at least one place exists.
		ArrayList<Showplace> places = getPlaces();

		if(places.size() > 0)
		return true;
		else
		return false;
	}
}

/*
 * Defines and creates the two tables, place and gallery, linked by a uid text column, that
 * DBAdapter reads and writes. Every helper is built on the application's shared context.
 */
package com.eltetro.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltetro.ElteTroApplication;

public class HMDatabaseHelper extends SQLiteOpenHelper
{
	private static String DATABASE_NAME = "eltetro_db";
	private static int DATABASE_VERSION = 52;

	private String TABLE_PLACE = "create table place (uid text, name text, img text, descr text, audio text, lg text, lt text, free integer, anot text);";
	private String TABLE_GALLERY = "create table gallery (uid text, image text, position integer);";

	public HMDatabaseHelper()
	{
		super(ElteTroApplication.getSharedContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(TABLE_PLACE);
		db.execSQL(TABLE_GALLERY);
	}

	/**
	 * Upgrades keep no data: both tables are dropped and recreated empty. DBAdapter.recreate calls
	 * this directly to clear stored places.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer)
	{
		db.execSQL("DROP TABLE IF EXISTS place");
		db.execSQL("DROP TABLE IF EXISTS gallery");
		onCreate(db);
	}
}

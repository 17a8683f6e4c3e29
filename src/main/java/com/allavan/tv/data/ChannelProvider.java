/*
 * Serves a single SQLite table of channel rows as a content provider, matching two URI shapes: the
 * whole channels collection and one row addressed by its numeric _id. Queries, inserts, updates
 * and deletes all go through the nested ChannelDbHelper, and each successful write notifies the
 * content resolver so cursors registered on the URI reload. A single-row URI can also be opened as
 * a plain-text stream: openTypedAssetFile queries the row and hands the positioned cursor to
 * openPipeHelper, which calls back into writeDataToPipe on another thread. applyBatch wraps the
 * base class's per-operation dispatch in one database transaction.
 */
package com.allavan.tv.data;

import android.annotation.SuppressLint;
import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class ChannelProvider extends ContentProvider implements ContentProvider.PipeDataWriter {
	/**
	 * Created in onCreate; the database itself is opened lazily by each getReadableDatabase or
	 * getWritableDatabase call.
	 */
	private ChannelDbHelper dbHelper;
	/**
	 * Maps client column names to table columns for SQLiteQueryBuilder; a requested column absent
	 * from it is rejected, and a null projection selects all of its values.
	 */
	private static HashMap<String, String> projectionMap;
	/**
	 * Columns fetched when a row is streamed; writeCursorToPipe reads indexes 1 and 2, which here
	 * are id and cid, so reordering this array changes the streamed text.
	 */
	private static final String[] projection = new String[] {
		   "_id" ,"id","cid","name", "pid","icon"
	,"epg","cdnlive","replay","item_name","item_tn","sid","os","playurl","vid","default_os"
	};

	/**
	 * Match codes returned by uriMatcher: CHANNELS for the collection path, CHANNELS_ID for
	 * channels followed by a numeric segment.
	 */
	private static final int CHANNELS = 1;
	private static final int CHANNELS_ID = 2;
	private static final UriMatcher uriMatcher;
	private static final String TAG = "ChannelProvider";

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// The # wildcard matches digits only, so a path like channels/abc yields NO_MATCH and the
		// provider methods throw IllegalArgumentException for it.
		uriMatcher.addURI("com.allavan.provider.ChannelInfos.android", "channels",CHANNELS);
		uriMatcher.addURI("com.allavan.provider.ChannelInfos.android", "channels/#",CHANNELS_ID);
		projectionMap = new HashMap<String,String>();
		projectionMap.put("_id", "_id");
		
		projectionMap.put("id", "id");
		projectionMap.put("cid", "cid");
		projectionMap.put("name", "name");
		projectionMap.put("pid", "pid");
		projectionMap.put("icon", "icon");
		projectionMap.put("epg", "epg");
		projectionMap.put("cdnlive", "cdnlive");
		projectionMap.put("replay", "replay");
		projectionMap.put("tn", "tn");
		projectionMap.put("item_name", "item_name");
		projectionMap.put("item_tn", "item_tn");
		projectionMap.put("sid", "sid");
		projectionMap.put("os", "os");
		projectionMap.put("playurl", "playurl");
		projectionMap.put("vid", "vid");
		projectionMap.put("default_os", "default_os");
		
		// Advertises text/plain as the one stream type; getStreamTypes filters requested types
		// against it.
		plainTextClip = new ClipDescription(null, new String[] { ClipDescription.MIMETYPE_TEXT_PLAIN });
	}

	static ClipDescription plainTextClip;
	

		@Override
		public void writeDataToPipe(ParcelFileDescriptor output, Uri uri, String mimeType, Bundle opts,
				Object args) {
			// The cursor arrives as the args object that openTypedAssetFile passed to
			// openPipeHelper.
			writeCursorToPipe(output, uri, mimeType, opts, (Cursor) args);
		}
	

	@Override
	public boolean onCreate() {
		this.dbHelper = new ChannelDbHelper(getContext());
		return ((dbHelper == null) ? false : true);
	}

	// 读取数据
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(ChannelDbHelper.TABLE_NAME);

		// For a single row the id segment is appended to the WHERE clause as an escaped literal,
		// and the builder ANDs the caller's selection with it.
		switch (uriMatcher.match(uri)) {
			case CHANNELS:
				qb.setProjectionMap(projectionMap);
				break;

			case CHANNELS_ID:
				qb.setProjectionMap(projectionMap);
				qb.appendWhere("_id" + "=");
				qb.appendWhereEscapeString(uri.getPathSegments().get(1));
				break;

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String orderBy = "";

		// A null or empty sortOrder falls back to ascending _id so results come back in a stable
		// order.
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = "_id ASC";
		} else {
			orderBy = sortOrder;
		}
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb.query(
				db,
				projection,
				selection,
				selectionArgs,
				null, /* don't group the rows */
				null, /* don't filter by row groups */
				orderBy);
		// Registers the cursor on this URI so the notifyChange calls in insert, update and delete
		// make it report content changes.
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;

	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case CHANNELS:
				return "vnd.android.cursor.dir/vnd.allavan.channel.dir";

			case CHANNELS_ID:
				return "vnd.android.cursor.item/vnd.allavan.channel.item";

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
	@Override
	public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {

		// The collection has no stream form, so null makes openTypedAssetFile defer to the base
		// class; a single row offers text/plain, and filterMimeTypes returns null when the
		// requested filter does not match it.
		switch (uriMatcher.match(uri)) {
			case CHANNELS:
				return null;
			case CHANNELS_ID:
				return plainTextClip.filterMimeTypes(mimeTypeFilter);

			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri url, String mimeType,
			Bundle opts) throws FileNotFoundException {

		String[] mimeTypes = getStreamTypes(url, mimeType);
		if (mimeTypes != null) {
			// 读取数据库中资源的信息
			Cursor c = query(url, ChannelProvider.projection, null, null, null);
			// A missing row or a null cursor ends in FileNotFoundException; the cursor is closed
			// here because no writer will take ownership of it.
			if (c == null || !c.moveToFirst()) {
				if (c != null) {
					c.close();
				}
				throw new FileNotFoundException("Unable to query " + url);
			} else {

				// The cursor stays on its first row and is handed over; writeCursorToPipe closes
				// it after writing. The length is unknown because the text is produced while the
				// reader consumes it.
				return new AssetFileDescriptor(openPipeHelper(url, mimeTypes[0],
						opts, c, this), 0, AssetFileDescriptor.UNKNOWN_LENGTH);

			}
		}
		return super.openTypedAssetFile(url, mimeType, opts);
	}

	/**
	 * Writes the row's id, an empty line and its cid as UTF-8 text lines, reading columns 1 and 2
	 * of the cursor positioned by openTypedAssetFile.
	 */
	public void writeCursorToPipe(ParcelFileDescriptor output, Uri uri,
			String mimeType, Bundle bundle, Cursor  cursor) {

		FileOutputStream fileOutputStream = new FileOutputStream(
		                output.getFileDescriptor() );
		PrintWriter writer = null;
		try {
			writer = new PrintWriter( new OutputStreamWriter(
			                    fileOutputStream, "UTF-8" ) );
			writer.println(cursor.getString(1));
			writer.println("");
			writer.println(cursor.getString(2));
		} catch (UnsupportedEncodingException e) {
			Log.w( TAG, "Ooops", e );
		} finally {
			cursor.close();
			if (writer != null) {
				writer.flush();
			}
			try {
				fileOutputStream.close();
			} catch (IOException e) { }
		}
			
	}

	
	@Override
	public Uri insert(Uri uri, ContentValues initialValues)
	{

		// Rows can only be added through the collection URI; a row URI is rejected.
		if (uriMatcher.match(uri) != CHANNELS) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;
		// Works on a copy so the caller's ContentValues are not changed by the defaults added
		// below.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// Each column missing from the values is filled with an empty string, so new rows store
		// empty text rather than NULL in those columns.
		if (values.containsKey("id") == false) {
				values.put("id", "");
		}

		if (values.containsKey("cid") == false) {
				values.put("cid", "");
		}

		if (values.containsKey("name") == false) {
				values.put("name", "");
		}

		if (values.containsKey("pid") == false) {
			values.put("pid", "");
		}

		if (values.containsKey("icon") == false) {
			values.put("icon", "");
		}

		if (values.containsKey("epg") == false) {
			values.put("epg", "");
		}

		if (values.containsKey("cdnlive") == false) {
			values.put("cdnlive", "");
		}

		if (values.containsKey("replay") == false) {
			values.put("replay", "");
		}
		if (values.containsKey("tn") == false) {
			values.put("tn", "");
		}

		if (values.containsKey("item_name") == false) {
			values.put("item_name", "");
		}
		if (values.containsKey("item_tn") == false) {
			values.put("item_tn", "");
		}
		if (values.containsKey("sid") == false) {
			values.put("sid", "");
		}
		if (values.containsKey("os") == false) {
			values.put("os", "");
		}
		if (values.containsKey("playurl") == false) {
			values.put("playurl", "");
		}
		if (values.containsKey("vid") == false) {
			values.put("vid", "");
		}
		if (values.containsKey("default_os") == false) {
			values.put("default_os", "");
		}

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
		// success; the new row's URI is built from it and broadcast.
		long rowId = db.insert(ChannelDbHelper.TABLE_NAME,
				"id", values);
		if (rowId > 0) {
			Uri channelUri = ContentUris.withAppendedId(
					ChannelContract.Channels.CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(channelUri, null);
			return channelUri;
		}
		throw new SQLException("Failed to insert row into " + uri);

	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		 int count = 0;

	        SQLiteDatabase db = dbHelper.getWritableDatabase();

	        // On the collection URI the caller's where clause applies to the whole table, and a
	        // null clause deletes every row.
	        switch (uriMatcher.match(uri)) {
	            case CHANNELS:
	                count = db.delete(ChannelDbHelper.TABLE_NAME, where, whereArgs);
	                break;

	            case CHANNELS_ID:
	                String noteId = uri.getPathSegments().get(1);
	                // The row id is bound to the first placeholder and prependArg shifts the
	                // caller's arguments after it; for example where name = ? with args [News] on
	                // channels/5 becomes _id = ? AND name = ? with [5, News].
	                String whereId = "_id" + " = ?";
	                if (where != null) {
	                    whereId += " AND " + where;
	                }
	                count = db.delete(ChannelDbHelper.TABLE_NAME, whereId, prependArg(noteId, whereArgs));
	                break;

	            default:
	                throw new IllegalArgumentException("Unknown URI " + uri);
	        }

	        // Notifies even when no row was deleted.
	        getContext().getContentResolver().notifyChange(uri, null);
	        return count;
		
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		  SQLiteDatabase db = dbHelper.getWritableDatabase();
	        int count = 0;

	        switch (uriMatcher.match(uri)) {
	            case CHANNELS:
	                count = db.update(ChannelDbHelper.TABLE_NAME, values, where, whereArgs);
	                break;

	            case CHANNELS_ID:
	                // Built the same way as in delete, so the row id always binds to the first ?
	                // placeholder.
	                String noteId = uri.getPathSegments().get(1);
	                String whereId = "_id" + " = ?";
	                if (where != null) {
	                    whereId += " AND " + where;
	                }
	                count = db.update(ChannelDbHelper.TABLE_NAME, values, whereId, prependArg(noteId, whereArgs));
	                break;

	            default:
	                throw new IllegalArgumentException("Unknown URI " + uri);
	        }

	        getContext().getContentResolver().notifyChange(uri, null);
	        return count;
		
	}

	/**
	 * Returns a new array with first at index 0 followed by args; null args gives a one-element
	 * array.
	 */
	private static String[] prependArg(String first, String[] args) {
		if (args == null) {
			return new String[] { first };
		}
		String[] result = new String[args.length + 1];
		result[0] = first;
		System.arraycopy(args, 0, result, 1, args.length);
		return result;
	}

	/**
	 * Creates and versions channels.db; TABLE_NAME is shared with the provider methods above.
	 */
	static class ChannelDbHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "channels.db";
		private static final int DATABASE_VERSION = 2;
		public static final String TABLE_NAME = "channels";
		

		ChannelDbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id INTEGER PRIMARY KEY aliases SQLite's rowid, the value insert returns and row
			// URIs carry; every other column is TEXT.
			db.execSQL("CREATE TABLE IF NOT EXISTS "
						+ TABLE_NAME + " (" 
						+ "_id" + " INTEGER PRIMARY KEY,"
						+ "id" + " TEXT," 
						+ "cid" + " TEXT," 
						+ "name" + " TEXT," 
						+ "pid" + " TEXT," 
						+ "icon" + " TEXT," 
						+ "epg" + " TEXT," 
						+ "cdnlive" + " TEXT," 
						+ "replay" + " TEXT," 
						+ "tn" + " TEXT," 
						+ "item_name" + " TEXT," 
						+ "item_tn" + " TEXT," 
						+ "sid" + " TEXT," 
						+ "os" + " TEXT," 
						+ "playurl" + " TEXT," 
						+ "vid" + " TEXT," 
						+ "default_os" + " TEXT"
						+ ");"

						);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Any version change drops the table and recreates it empty, so stored channels do not
			// survive an upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	
	
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		
		// The base applyBatch calls this provider's insert, update and delete, which get the same
		// database from the helper, so their writes join this transaction.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		
		Log.e(TAG, "Start beginTransaction-------->>>");
		ContentProviderResult[] results;
		try {
			// If any operation throws, setTransactionSuccessful is skipped and endTransaction
			// rolls back every change made in the batch.
			results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			Log.e(TAG, "Start setTransactionSuccessful-------->>>");
		}finally {
			db.endTransaction();
			Log.e(TAG, "Start endTransaction-------->>>");
		}
		
		return results;
	}

}

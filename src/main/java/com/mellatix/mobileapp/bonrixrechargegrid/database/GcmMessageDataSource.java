/*
 * Wraps one SQLite database that holds the fcm_message table. open must run before insertMessage
 * or get, because both use the database that open stores, and close releases it through the
 * helper. Each row gets an autoincrement _id, which get uses to list the newest first.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mellatix.mobileapp.bonrixrechargegrid.model.FcmMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The received push notifications, kept in SQLite.
 */
public class GcmMessageDataSource {

    private static final String DATABASE_NAME = "notifications.db";
    private static final String TABLE = "fcm_message";
    /**
     * The order matters: get reads the cursor by position, 0 for title through 4 for datetime.
     */
    private static final String[] COLUMNS = {"title", "message", "sender", "icon", "datetime"};

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase database;

    public GcmMessageDataSource(Context context) {
        // Built on the application context, so the helper does not keep an activity alive. The
        // schema is version 1, and onUpgrade does nothing, so raising the version leaves the table
        // as it is.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, message TEXT, sender TEXT, icon TEXT, datetime TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * Returns the new row's id, or -1 when SQLite reports an insert error, as
     * SQLiteDatabase.insert does.
     */
    public long insertMessage(FcmMessage message) {
        ContentValues values = new ContentValues();
        values.put("title", message.getTitle());
        values.put("message", message.getMessage());
        values.put("sender", message.getSender());
        values.put("icon", message.getIcon());
        values.put("datetime", message.getDateTime());
        return database.insert(TABLE, null, values);
    }

    /**
     * At most limit messages, newest first; an empty list when there are none.
     */
    public List<FcmMessage> get(String limit) {
        List<FcmMessage> messages = new ArrayList<>();
        // limit goes in as SQL LIMIT text: "20" returns the 20 highest ids, and null returns every
        // row.
        Cursor cursor = database.query(TABLE, COLUMNS, null, null, null, null, "_id DESC", limit);
        try {
            while (cursor.moveToNext()) {
                FcmMessage message = new FcmMessage();
                message.setTitle(cursor.getString(0));
                message.setMessage(cursor.getString(1));
                message.setSender(cursor.getString(2));
                message.setIcon(cursor.getString(3));
                message.setDateTime(cursor.getString(4));
                messages.add(message);
            }
        } finally {
            // Closed in finally, so a failure while reading still closes the cursor.
            cursor.close();
        }
        return messages;
    }
}

/*
 * Fixes the database file name at fleamarket.db. Instead of copying a prebuilt file as the parent
 * does, its onCreate builds a fresh database by running the SQL script in the init_db.sql asset.
 * onUpgrade is empty, so only that first build shapes the schema.
 */
package com.elrimex.fleamarket.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MyDatabaseHelper extends DatabaseHelper {
    private static final String DATABASE_NAME = "fleamarket.db";

    public MyDatabaseHelper(Context context) {
        super(context, DATABASE_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            inputStream = new BufferedInputStream(mContext.getAssets().open("init_db.sql"));

            byte[] buffer = new byte[1024];
            int count;
            // read returns -1 only at the end of the stream, so the whole script is collected
            // before any SQL runs.
            while ((count = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, count);
            }

            String sql = outputStream.toString();
            // The script is decoded with the platform default charset and cut at every ';', so no
            // single statement may contain a semicolon, such as inside a string literal or a
            // trigger body.
            String[] tableScripts = sql.split(";");
            for (String tableScript : tableScripts) {
                db.execSQL(tableScript);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // a failed build is rolled back, so the next open builds the tables again
            throw new SQLException("Error creating database");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

/*
 * Opens one SQLite database file and maps its rows to and from entity objects by reflection,
 * matching fields to columns by name. Callers first call open to get a readable or writable
 * handle, may call beginTransaction, run select, insert, update or delete, call commit to mark
 * success, and finish with close, which is where the transaction really ends. select finds the
 * entity class from the table name in its SQL. insert, update and delete take the table from the
 * entity and build WHERE clauses from its key fields.
 */
package com.elrimex.fleamarket.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrimex.fleamarket.database.entity.Entity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatabaseHelper extends SQLiteOpenHelper {
    protected final Context mContext;
    protected SQLiteDatabase mDatabase;
    protected final String mDatabaseName;

    public DatabaseHelper(Context context, String dbFileName) {
        super(context, dbFileName, null, 1);
        mContext = context;
        mDatabaseName = dbFileName;
    }

    public void onCreate(SQLiteDatabase db) {
        createDatabase();
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Copies the asset named after the database file only when that file cannot be opened. An
     * IOException during the copy becomes an Error, which ordinary Exception handlers do not
     * catch.
     */
    public void createDatabase() {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            try {
                copyDataBase();
            } catch (IOException e) {
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Tries a read-only open of the database path. An SQLiteException, for example from a missing
     * file, leaves checkDB null and so returns false; a handle that does open is closed at once,
     * since only whether it opens matters.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = mContext.getDatabasePath(mDatabaseName).getPath();
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Replaces whatever is at the database path with the asset of the same name. It creates the
     * parent directories, deletes any old file, then copies bytes in 1024-byte chunks until read
     * reports the end.
     */
    private void copyDataBase() throws IOException {
        File parentFile = mContext.getDatabasePath(mDatabaseName);
        parentFile.getParentFile().mkdirs();
        if (parentFile.exists()) {
            parentFile.delete();
        }
        InputStream myInput = mContext.getAssets().open(mDatabaseName);
        OutputStream myOutput = new FileOutputStream(parentFile);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Gets a handle only if none is held: true asks for a writable database and false for a
     * readable one. A later call keeps the first handle, so open(false) followed by open(true)
     * still uses the handle from open(false) until close.
     */
    public void open(boolean transaction) {
        if (mDatabase == null) {
            if (!transaction) {
                mDatabase = getReadableDatabase();
            } else {
                mDatabase = getWritableDatabase();
            }
        }
    }

    public void beginTransaction() {
        if (mDatabase != null && !mDatabase.isReadOnly()) {
            mDatabase.beginTransaction();
        }
    }

    /**
     * Only marks the transaction as successful; the commit happens when close calls
     * endTransaction, and without this call close rolls the writes back.
     */
    public void commit() {
        if (mDatabase != null && mDatabase.inTransaction()) {
            mDatabase.setTransactionSuccessful();
        }
    }

    @Override
    public void close() {
        if (mDatabase != null) {
            if (mDatabase.inTransaction()) {
                mDatabase.endTransaction();
            }
            mDatabase.close();
            mDatabase = null;
            super.close();
        }
    }


    /**
     * Runs SQL held in a string resource. The table name between FROM and WHERE, or the end when
     * there is no WHERE, picks the entity class: "select * from Goods where id=?" maps to
     * <package>.database.entity.GoodsEntity.
     */
    public List<? extends Entity> select(int resId, String[] selectArgs) {
        Cursor cursor = null;
        String statement = mContext.getString(resId);
        List<Entity> entities = new ArrayList<Entity>();

        // Group 1 is everything lazily matched between FROM and either the first WHERE or the end
        // of the string. So "select * from Goods order by id" yields "Goods order by id", and no
        // entity class is found for it.
        Pattern pattern = Pattern.compile("\\s+from\\s+(.+?)(\\s+where|\\s*$)", Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(statement);
        if (matcher.find()) {
            cursor = mDatabase.rawQuery(statement, selectArgs);
            setCursorToList(matcher.group(1), cursor, entities);
        }

        return entities;
    }

    /**
     * Loads <app package>.database.entity.<table>Entity and creates one instance per row with its
     * no-argument constructor, filling each declared field from the column of the same name and
     * skipping fields that have no column. Any exception, such as a missing class, is printed and
     * ends the loop, so the list keeps only the rows already mapped.
     */
    private void setCursorToList(String className, Cursor cursor, List<Entity> entities) {

        try {
            Class<? extends Entity> clazz = (Class<? extends Entity>) Class.forName(mContext.getPackageName() + ".database.entity." + className + "Entity");
            Field[] fields = clazz.getDeclaredFields();

            while (cursor.moveToNext()) {
                Entity entity = clazz.newInstance();
                for (Field field : fields) {
                    field.setAccessible(true);
                    int columnIndex = cursor.getColumnIndex(field.getName());
                    if (columnIndex == -1) {
                        continue;
                    }
                    String type = field.getType().getSimpleName();
                    if ("String".equals(type)) {
                        field.set(entity, cursor.getString(columnIndex));
                    } else if ("int".equals(type) || "Integer".equals(type)) {
                        field.set(entity, cursor.getInt(columnIndex));
                    } else if ("double".equals(type) || "Double".equals(type)) {

                        field.set(entity, cursor.getDouble(columnIndex));
                    } else if ("long".equals(type) || "Long".equals(type)) {

                        field.set(entity, cursor.getLong(columnIndex));
                    } else if ("byte[]".equals(type)) {

                        field.set(entity, cursor.getBlob(columnIndex));
                    } else {
                        field.set(entity, null);
                    }
                }
                entities.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
    }

    public void insert(Entity entity) {
        ContentValues values = new ContentValues();
        setEntityToValues(entity, values);
        mDatabase.insert(entity.getTableName(), null, values);
    }

    /**
     * Rewrites all field columns of the rows matched by the entity's key fields. The key values
     * are already written into the clause, so no where args are passed.
     */
    public void update(Entity entity) {
        ContentValues values = new ContentValues();
        setEntityToValues(entity, values);
        mDatabase.update(entity.getTableName(), values, getWhereClause(entity), null);
    }

    public void update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        mDatabase.update(tableName, values, whereClause, whereArgs);
    }

    public void delete(String tableName, String whereClause, String[] whereArgs) {
        mDatabase.delete(tableName, whereClause, whereArgs);
    }

    public void delete(Entity entity) {
        mDatabase.delete(entity.getTableName(), getWhereClause(entity), null);
    }

    public void deleteAll(String tableName) {
        mDatabase.execSQL("DELETE FROM " + tableName);
    }

    /**
     * Builds key='value' pairs joined by AND. For example, keys id and name holding 5 and it's
     * give " AND id='5' AND name='it''s'", and substring(4) removes the leading " AND" to leave "
     * id='5' AND name='it''s'". getDeclaredField reads only fields declared on the entity's own
     * class, and with null keys the result is empty.
     */
    private String getWhereClause(Entity entity) {
        StringBuilder whereClause = new StringBuilder();
        if (entity.getKeys() != null) {
            for (String keyName : entity.getKeys()) {
                whereClause.append(" AND ").append(keyName).append("='");
                try {
                    Field field = entity.getClass().getDeclaredField(keyName);
                    field.setAccessible(true);
                    // quotes in the key value are doubled so they stay inside the SQL literal
                    whereClause.append(String.valueOf(field.get(entity)).replace("'", "''")).append("'");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return whereClause.length() > 0 ? whereClause.substring(4) : whereClause.toString();
    }

    /**
     * Puts every declared field, static or not, into values under the field's name, so each field
     * needs a column of that name in the table. field.get returns primitives boxed, which lets the
     * casts to Integer, Long and Double work, and types not listed are stored as NULL. On an
     * exception, the fields already copied are still written by the caller.
     */
    private void setEntityToValues(Entity entity, ContentValues values) {
        try {
            Field[] fields = entity.getClass().getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                String type = field.getType().getSimpleName();
                if ("String".equals(type)) {
                    values.put(field.getName(), (String) field.get(entity));
                } else if ("int".equals(type) || "Integer".equals(type)) {
                    values.put(field.getName(), (Integer) field.get(entity));
                } else if ("double".equals(type) || "Double".equals(type)) {
                    values.put(field.getName(), (Double) field.get(entity));
                } else if ("byte[]".equals(type)) {
                    values.put(field.getName(), (byte[]) field.get(entity));
                } else if ("long".equals(type) || "Long".equals(type)) {
                    values.put(field.getName(), (Long) field.get(entity));
                } else {
                    values.put(field.getName(), (String) null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

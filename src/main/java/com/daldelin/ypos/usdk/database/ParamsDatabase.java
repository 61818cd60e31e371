/*
 * Stores terminal parameters as tag and value text pairs in one SQLite table, with an
 * autoincrement id for each row. The helper creates the table on first open, and drops and
 * recreates it when the version changes. Each method opens the helper's database when it is called
 * and runs one query, insert, delete or update, returning the framework's row id or affected-row
 * count. Tags are not declared unique, so one tag can sit in several rows: tag-based update and
 * delete touch all of them, while readParam returns the value from the first row the cursor
 * yields.
 */
package com.daldelin.ypos.usdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldelin.ypos.usdk.log.Z32Log;

/**
 * 终端参数表
 */

public class ParamsDatabase extends SQLiteOpenHelper {
    public static final String TAG_LOG = "DBPARAM"; //日志

    public static final String PARAM_TAG = "param_tag"; //TAGNAME
    public static final String PARAM_VULUE = "param_value"; //值
    public static final String PARAM_ID = "param_id"; //ID递增

    private static final String DATABASE_NAME = "paramsodo.db"; //数据库名
    private static final String TABLE_NAME = "param_table"; //表名
    /**
     * Raising this number makes onUpgrade run on the next open, which discards every stored
     * parameter.
     */
    private static final int DATABASE_VERSION = 1; //数据库版本

    public ParamsDatabase(Context context) {
        // The null factory selects the default cursor factory; the database file is only opened on
        // the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 数据库初始化
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //SQL语句
        String sql = "CREATE TABLE " + TABLE_NAME + " ("
                    + PARAM_ID + " INTEGER primary key autoincrement, "
                    + PARAM_TAG + " text, "
                    + PARAM_VULUE + " text);";
        //执行语句
        db.execSQL(sql);
        Z32Log.i(TAG_LOG, TABLE_NAME + " database create");
    }

    /**
     * 数据库升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading does not migrate anything: the table and all its rows are dropped, then
        // onCreate rebuilds the empty schema.
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }

    //读取表
    public Cursor select() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns all columns with no filter or ordering, so rows come back in whatever order
        // SQLite yields; the caller owns the cursor and must close it.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        return cursor;
    }

    /**
     * 参数表插入项
     * @param tagName 参数标签
     * @param value 参数值
     * @return -- 数据库行号
     */
    public long insert(String tagName, String value) {
        Z32Log.d(TAG_LOG, "insert");

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(PARAM_TAG, tagName);
        cv.put(PARAM_VULUE, value);

        // Returns the new row's id (the autoincrement param_id), or -1 if the insert fails;
        // inserting an existing tag again adds another row.
        long row = db.insert(TABLE_NAME, null, cv);
        return row;
    }

    //删除
    public int delete(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = PARAM_ID + " = ?";
        // 删除的条件
        String[] whereValue = { Integer.toString(id) };
        // Returns how many rows were removed, which is 0 when no row has that id.
        int row = db.delete(TABLE_NAME, where, whereValue);
        return row;
    }

    //通过参数名删除
    public int deleteTag(String tagname) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = PARAM_TAG + " = ?";
        // 删除的条件
        String[] whereValue = { tagname };
        // Every row carrying this tag is removed, so duplicated tags are all cleared at once.
        int row = db.delete(TABLE_NAME, where, whereValue);
        return row;
    }

    //更新
    public int update(int id, String tagname, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = PARAM_ID + " = ?";
        // 修改的条件
        String[] whereValue = { Integer.toString(id) };

        ContentValues cv = new ContentValues();
        cv.put(PARAM_TAG, tagname);
        cv.put(PARAM_VULUE, value);
        // Overwrites both the tag and the value of the row with this id; if the id does not exist
        // the result is 0 and no row is added.
        int row = db.update(TABLE_NAME, cv, where, whereValue);
        return row;
    }

    //通过参数名更新
    public int update(String tagname, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = PARAM_TAG + " = ?";
        // 修改的条件
        String[] whereValue = { tagname };

        ContentValues cv = new ContentValues();
        // Only the value column is set, so the tag is kept; every row with the tag changes, and
        // nothing is inserted when none match, so a 0 result means insert must be called instead.
        cv.put(PARAM_VULUE, value);
        int row = db.update(TABLE_NAME, cv, where, whereValue);
        return row;
    }

    /**
     * 读取参数值
     * @param tagname 参数名
     * @return 参数值
     */
    public String readParam(String tagname) {
        String value = null;

        Z32Log.d(TAG_LOG, "database readParam 1");
        SQLiteDatabase db = this.getReadableDatabase();
        // The tag is passed as a bound argument, so its text is matched literally.
        Cursor c = db.rawQuery("select * from " + TABLE_NAME + " where +" + PARAM_TAG + "=?", new  String[]{tagname});
        Z32Log.d(TAG_LOG, "database readParam 2");

        if(c.getColumnCount() == 0){
            c.close();
            return null;
        }
        Z32Log.d(TAG_LOG, "database readParam 3");

        // Only the first matching row is read; with no match the method returns null, the same
        // result a stored null value gives.
        if(c.moveToFirst()){
            Z32Log.v(TAG_LOG, "database readParam 3");
            value = c.getString(c.getColumnIndex(PARAM_VULUE));
            c.close();
            return value;
        }
        c.close();
        return null;
    }
}

/*
 * Keeps a local log of transactions in one SQLite table, with one text column each for number,
 * batch, date, time, amount and an extra value, keyed by an autoincrement id. The helper creates
 * the table on first open, and drops and recreates it, losing all rows, when the version changes.
 * Writers open the writable database on each call. The generic methods take column names as plain
 * strings that go into the SQL text, while the compared value is passed as a bound argument.
 * Readers return a raw cursor, one value, a list of one column, or ConsumeResult objects built
 * from five of the columns.
 */
package com.daldelin.ypos.usdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldelin.ypos.usdk.log.Z32Log;
import com.daldelin.ypos.usdk.status.ConsumeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易流水库
 */

public class TransDatabase extends SQLiteOpenHelper{
    public static final String TAG_LOG = "DBTRANS";

    public static final String COL_ID = "trans_id";
    public static final String COL_TRANSNO = "trans_no";
    public static final String COL_BATCHNO = "trans_batch";
    public static final String COL_TRANSDATE = "trans_date";
    public static final String COL_TRANSTIME = "trans_time";
    public static final String COL_TRANSAMT = "trans_amt";
    /**
     * Stored by insert but not read back by getConsumeRecords.
     */
    public static final String COL_TRANSVALUE = "trans_value";

    private static final String DATABASE_NAME = "trans.db";
    private static final String TABLE_NAME = "trans_table";
    /**
     * Raising this drops the table through onUpgrade, erasing every logged transaction.
     */
    private static final int DATABASE_VERSION = 1;

    public TransDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE_NAME + " ("
                    + COL_ID + " INTEGER primary key autoincrement, "
                    + COL_TRANSNO + " text, "
                    + COL_BATCHNO + " text, "
                    + COL_TRANSDATE + " text, "
                    + COL_TRANSTIME + " text, "
                    + COL_TRANSAMT + " text, "
                    + COL_TRANSVALUE + " text);";
        db.execSQL(sql);
        Z32Log.i(TAG_LOG, TABLE_NAME + " database create");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }

    //读取表
    public Cursor select() {
        SQLiteDatabase db = this.getReadableDatabase();
        // The caller owns the returned cursor and must close it.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        return cursor;
    }

    public long insert(String transNO, String transBatch, String transDate, String transTime, String transAMT, String transValue) {
        Z32Log.v(TAG_LOG, "insert");

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COL_TRANSNO, transNO);
        cv.put(COL_BATCHNO, transBatch);
        cv.put(COL_TRANSDATE, transDate);
        cv.put(COL_TRANSTIME, transTime);
        cv.put(COL_TRANSAMT, transAMT);
        cv.put(COL_TRANSVALUE, transValue);

        // Returns the new trans_id, or -1 on failure; trans_no is not checked for uniqueness, so
        // the same number can be logged twice.
        long row = db.insert(TABLE_NAME, null, cv);
        return row;
    }

    //删除
    public int delete(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = COL_ID + " = ?";
        // 删除的条件
        String[] whereValue = { Integer.toString(id) };
        int row = db.delete(TABLE_NAME, where, whereValue);
        return row;
    }

    //通过列名删除
    public int deleteTag(String colName, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        // colName becomes part of the SQL text itself, so it must name a real column such as a
        // COL_ constant; only value is bound.
        String where = colName + " = ?";
        // 删除的条件
        String[] whereValue = { value };
        int row = db.delete(TABLE_NAME, where, whereValue);
        return row;
    }

    //删除所有表中信息
    public int deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row and returns the count; AUTOINCREMENT keeps its
        // counter, so new ids continue past the deleted ones.
        int row = db.delete(TABLE_NAME, null, null);
        return row;
    }

    //更新
    public int update(int id, String colName, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = COL_ID + " = ?";
        // 修改的条件
        String[] whereValue = { Integer.toString(id) };

        ContentValues cv = new ContentValues();
        // Changes one column of one row; colName must name an existing column or the update fails.
        cv.put(colName, value);
        int row = db.update(TABLE_NAME, cv, where, whereValue);
        return row;
    }

    //通过列名更新
    public int update(String colName, String colValue, String whereTag, String whereValue) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = whereTag + " = ?";
        // 修改的条件
        String[] whereValues = { whereValue };

        ContentValues cv = new ContentValues();
        cv.put(colName, colValue);
        // Every row whose whereTag column equals whereValue is updated; the result is the count,
        // which is 0 when none match.
        int row = db.update(TABLE_NAME, cv, where, whereValues);
        return row;
    }

    //读取数值
    public String readParam(String colName, String whereTag, String whereValue) {
        String value = null;

        Z32Log.v(TAG_LOG, "database readParam 1");
        SQLiteDatabase db = this.getReadableDatabase();
        // Only colName is selected, so the cursor has that single column and
        // getColumnIndex(colName) below finds it.
        Cursor c = db.rawQuery("select " + colName + " from " + TABLE_NAME + " where +" + whereTag + "=?", new  String[]{whereValue});
        Z32Log.v(TAG_LOG, "database readParam 2");

        if(c.getColumnCount() == 0){
            c.close();
            return null;
        }
        Z32Log.v(TAG_LOG, "database readParam 3");

        // Only the first match is returned; with no match the result is null.
        if(c.moveToFirst()){
            Z32Log.v(TAG_LOG, "database readParam 3");
            value = c.getString(c.getColumnIndex(colName));
            c.close();
            return value;
        }
        c.close();
        return null;
    }

    //获取交易记录
    public List<String> getRecord(String colName, String whereTag, String whereValue) {
        String value = null;
        // An empty list means no row matched; null is only returned by the column-count check
        // below.
        List<String> lstRecords = new ArrayList<String>();

        Z32Log.v(TAG_LOG, "database getRecord 1");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select " + colName + " from " + TABLE_NAME + " where +" + whereTag + "=?", new  String[]{whereValue});
        Z32Log.v(TAG_LOG, "database getRecord 2");

        if(cur.getColumnCount() == 0){
            cur.close();
            return null;
        }
        // The index is looked up once before the loop because every row shares the same column
        // layout.
        int colIndex = cur.getColumnIndex(colName);
        // The cursor starts before the first row, so moveToNext visits every matching row in
        // SQLite's order.
        while (cur.moveToNext()){
            value = cur.getString(colIndex);
            lstRecords.add(value);
        }
        cur.close();
        Z32Log.v(TAG_LOG, "database getRecord 3");
        return lstRecords;
    }

    public List<ConsumeResult> getConsumeRecords(String whereTag, String whereValue) {
        String transno = null;
        String transbatch = null;
        String date = null;
        String time = null;
        String strAmt = null;


        List<ConsumeResult> lstRecords = new ArrayList<ConsumeResult>();

        Z32Log.v(TAG_LOG, "database getConsumeRecords 1");

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "select * from " + TABLE_NAME;
        // A null or empty whereTag leaves out the filter, so every transaction is returned.
        if (whereTag != null && ! whereTag.isEmpty()) {
            sql += " where +" + whereTag + "=?";
        }
        String whereValues[] = {};
        // The value is bound only when both the tag and the value are non-empty; otherwise the
        // argument array stays empty.
        if ((whereTag != null && ! whereTag.isEmpty()) && (whereValue != null && ! whereValue.isEmpty())) {
            String tmp[] = {whereValue};
            whereValues = tmp;
        }

        Cursor cur = db.rawQuery(sql, whereValues);
        Z32Log.v(TAG_LOG, "database getConsumeRecords 2");

        if(cur.getColumnCount() == 0){
            cur.close();
            return null;
        }

        while (cur.moveToNext()){
            transno = cur.getString(cur.getColumnIndex(COL_TRANSNO));
            transbatch = cur.getString(cur.getColumnIndex(COL_BATCHNO));
            date = cur.getString(cur.getColumnIndex(COL_TRANSDATE));
            time = cur.getString(cur.getColumnIndex(COL_TRANSTIME));
            strAmt = cur.getString(cur.getColumnIndex(COL_TRANSAMT));

            // trans_value is not read; each ConsumeResult gets the other five text fields, with
            // the amount still as text.
            ConsumeResult consumeResult = new ConsumeResult(transno, transbatch, date, time, strAmt);
            lstRecords.add(consumeResult);
        }
        cur.close();
        Z32Log.v(TAG_LOG, "database getConsumeRecords 3");
        return lstRecords;

    }
}

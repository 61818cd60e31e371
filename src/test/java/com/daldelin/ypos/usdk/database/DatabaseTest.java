/*
 * Exercises the transaction journal and the parameter table on the application context. The tests
 * insert rows, read them by column, update and delete them by row id and by matching value, and
 * check the row count each call returns. A last test installs a StrictMode leak listener to catch
 * cursors over param_table that readParam leaves open.
 */
package com.daldelin.ypos.usdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.StrictMode;

import com.daldelin.ypos.usdk.status.ConsumeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void journalKeepsTransactions() {
        TransDatabase db = new TransDatabase(RuntimeEnvironment.getApplication());
        // insert returns the new row id as a long; it is kept as int for the id-based update and
        // delete below.
        int first = (int) db.insert("000001", "000002", "20261212", "101500", "25.00", "sale");
        int second = (int) db.insert("000002", "000002", "20261212", "102000", "12.50", "sale");
        db.insert("000003", "000003", "20261213", "090000", "8.00", "sale");

        // Null column and value select every row; index 1 is the second insert, so rows come back
        // in insertion order.
        List<ConsumeResult> all = db.getConsumeRecords(null, null);
        assertEquals(3, all.size());
        ConsumeResult record = all.get(1);
        assertEquals("000002 000002 20261212 102000 12.50", record.getTrans_NO() + " " + record.getTrans_Batch() + " "
                + record.getTrans_Date() + " " + record.getTrans_Time() + " " + record.getTrans_Amount());
        assertEquals(2, db.getConsumeRecords(TransDatabase.COL_BATCHNO, "000002").size());
        assertEquals("12.50", db.readParam(TransDatabase.COL_TRANSAMT, TransDatabase.COL_TRANSNO, "000002"));
        // getRecord lists one column's values over all matching rows, again in insertion order.
        assertEquals(List.of("25.00", "12.50"), db.getRecord(TransDatabase.COL_TRANSAMT, TransDatabase.COL_BATCHNO, "000002"));

        // Changes by row id and returns the number of rows changed, here 1.
        assertEquals(1, db.update(first, TransDatabase.COL_TRANSAMT, "30.00"));
        assertEquals("30.00", db.readParam(TransDatabase.COL_TRANSAMT, TransDatabase.COL_TRANSNO, "000001"));
        // Matches by column value instead of by id.
        assertEquals(1, db.update(TransDatabase.COL_TRANSVALUE, "void", TransDatabase.COL_TRANSNO, "000002"));
        assertEquals("void", db.readParam(TransDatabase.COL_TRANSVALUE, TransDatabase.COL_TRANSNO, "000002"));

        assertEquals(1, db.delete(second));
        assertEquals(1, db.deleteTag(TransDatabase.COL_BATCHNO, "000003"));
        assertEquals(1, db.getConsumeRecords(null, null).size());
        // Only the 000001 row is left after the two deletes, so deleteAll reports 1.
        assertEquals(1, db.deleteAll());
        assertNull(db.readParam(TransDatabase.COL_TRANSAMT, TransDatabase.COL_TRANSNO, "000001"));
    }

    @Test
    public void parametersAreKeptByTag() {
        ParamsDatabase db = new ParamsDatabase(RuntimeEnvironment.getApplication());
        // An absent tag reads as null rather than throwing.
        assertNull(db.readParam("terminalId"));
        int id = (int) db.insert("terminalId", "00000001");
        db.insert("batchNo", "000001");
        assertEquals("00000001", db.readParam("terminalId"));

        assertEquals(1, db.update("batchNo", "000002"));
        assertEquals("000002", db.readParam("batchNo"));
        // Updating an absent tag changes 0 rows and does not insert it, as the null read after it
        // shows.
        assertEquals(0, db.update("merchantId", "M1"));
        assertNull(db.readParam("merchantId"));
        // Updates by row id, rewriting that row's tag and value.
        assertEquals(1, db.update(id, "terminalId", "00000009"));
        assertEquals("00000009", db.readParam("terminalId"));

        assertEquals(1, db.delete(id));
        assertNull(db.readParam("terminalId"));
        assertEquals(1, db.deleteTag("batchNo"));
        assertNull(db.readParam("batchNo"));
    }

    @Test
    public void readingAParameterLeavesNoCursorOpen() {
        List<String> leaks = new ArrayList<>();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, violation -> {
                    if (String.valueOf(violation.getMessage()).contains("param_table")) {
                        leaks.add(violation.getMessage()); // a cursor over the parameters left open
                    }
                }).build());
        ParamsDatabase db = new ParamsDatabase(RuntimeEnvironment.getApplication());
        db.insert("terminalId", "00000001");
        assertEquals("00000001", db.readParam("terminalId"));
        // Both a hit and a miss are read, since a cursor can be left open on either path.
        assertNull(db.readParam("merchantId"));
        // Repeated collection and finalization give abandoned cursors' finalizers the chance to
        // run and report the leak.
        for (int i = 0; i < 5; i++) {
            System.gc();
            System.runFinalization();
        }
        // Restored before asserting, so a failure here does not leave the strict policy on for
        // later tests.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        assertEquals(List.of(), leaks);
    }
}

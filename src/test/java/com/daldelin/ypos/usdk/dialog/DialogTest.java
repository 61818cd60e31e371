/*
 * Shows two dialogs over a plain activity and drives their buttons. The record dialog must display
 * a journal row's fields and close on back. The alert must close on either button and start
 * SigninActivity only on confirm.
 */
package com.daldelin.ypos.usdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.daldelin.ypos.usdk.R;
import com.daldelin.ypos.usdk.SigninActivity;
import com.daldelin.ypos.usdk.database.TransDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads the text of a TextView found by id inside the dialog.
     */
    private String text(DisplayConsumeResultDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void consumeResultShowsTheRecordUntilBack() {
        TransDatabase journal = new TransDatabase(activity);
        journal.insert("000007", "000002", "20261212", "101500", "25.00", "sale");
        // The record is read back from the journal rather than built by hand, so it carries
        // exactly what getConsumeRecords returns.
        DisplayConsumeResultDialog dialog = new DisplayConsumeResultDialog(activity, R.style.common_dialog, 0);
        dialog.setConsumeResult(journal.getConsumeRecords(TransDatabase.COL_TRANSNO, "000007").get(0));
        dialog.show();
        assertEquals("000007", text(dialog, R.id.txt_transNO));
        assertEquals("000002", text(dialog, R.id.txt_transBatch));
        // Date and time share one field, joined by a single space.
        assertEquals("20261212 101500", text(dialog, R.id.txt_transDateTime));
        assertEquals("25.00", text(dialog, R.id.txt_transAmt));
        dialog.findViewById(R.id.viewBack).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alertConfirmOpensSigninAndCancelOnlyCloses() {
        PBOCAlertDialog dialog = new PBOCAlertDialog(activity, R.style.common_dialog);
        dialog.show();
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        // Null means cancel started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog.show();
        dialog.findViewById(R.id.confirm).performClick();
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SigninActivity.class.getName(), started.getComponent().getClassName());
        // The flag is tested as a bit, so other flags may be set as well.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}

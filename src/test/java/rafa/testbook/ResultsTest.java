/*
 * Tests the results screen of a history session and reporting a question from it. openSession
 * saves rows for two sessions and taps the first one in history. The report tests then log in,
 * open the question that was answered wrongly, type a text and press send. They check what reached
 * the test service through the log it appends to.
 */
package rafa.testbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import rafa.testbook.Models.History;

public class ResultsTest extends AppTest {
    /**
     * The test service appends each report it receives to this file.
     */
    private static final File REPORTS = new File("target/stub/reports.log");

    /** Opens session 7 from the history screen, as a tap there does. */
    private static ResultActivity openSession() {
        // Session 7 holds one correct, one wrong and one unanswered question (empty answer).
        // Session 8 is only there to check that its row stays out.
        new History(7, 101, 1, 11, 5, "2+2?", "4", "4", "2026-12-01", 1).save();
        new History(7, 102, 1, 11, 5, "3+3?", "5", "6", "2026-12-01", 2).save();
        new History(7, 103, 1, 11, 5, "1+1?", "", "2", "2026-12-01", 3).save();
        new History(8, 104, 1, 11, 5, "5+5?", "10", "10", "2026-12-02", 1).save();
        HistoryActivity history = start(HistoryActivity.class, null);
        final RecyclerView list = history.findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        // The first row is session 7, so ResultActivity gets HistoryID 7.
        list.getChildAt(0).findViewById(R.id.textView).performClick();
        return start(ResultActivity.class, shadowOf(history).getNextStartedActivity());
    }

    private static View row(ResultActivity screen, int position) {
        return ((RecyclerView) screen.findViewById(R.id.my_recycler_view)).getChildAt(position);
    }

    @Test
    public void aSessionShowsItsQuestionsNumberedWithTheirIcons() {
        ResultActivity screen = openSession();
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());
        int[] icons = {R.drawable.correct, R.drawable.incorrect, R.drawable.notanswered};
        for (int i = 0; i < 3; i++) {
            View row = row(screen, i);
            assertEquals("Sual №" + (i + 1), ((TextView) row.findViewById(R.id.lblQuestionNumber)).getText().toString());
            // The icon is chosen by the answer: equal gives correct, different gives incorrect,
            // empty gives notanswered.
            assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.imgAnswer)).getDrawable()).getCreatedFromResId());
            // Only the wrongly answered question shows its correct answer.
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, row.findViewById(R.id.txtCorrectAnswer).getVisibility());
        }
        assertEquals("6", ((TextView) row(screen, 1).findViewById(R.id.txtCorrectAnswer)).getText().toString());
    }

    private static ReportActivity report(String text) {
        login();
        ResultActivity results = openSession();
        // Row 1 is question 102, the one answered wrongly.
        row(results, 1).findViewById(R.id.btnReport).performClick();
        ReportActivity screen = start(ReportActivity.class, shadowOf(results).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.edtReport)).setText(text);
        screen.findViewById(R.id.btnSend).performClick();
        return screen;
    }

    @Test
    public void aReportedQuestionReachesTheService() throws Exception {
        final ReportActivity screen = report("Cavab 6 olmalıdır");
        waitFor(screen::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.report_thanks), toast());
        String log = new String(Files.readAllBytes(REPORTS.toPath()), "UTF-8");
        // The log must hold question 102 and the typed text unchanged, in the format the test
        // service writes.
        assertTrue(log, log.contains("\"questionId\": 102, \"text\": \"Cavab 6 olmalıdır\""));
    }

    @Test
    public void anEmptyReportSendsNothing() throws Exception {
        // A missing file has length 0, so the comparison still works before any report has been
        // sent.
        long before = REPORTS.length();
        // Two spaces count as empty, so the fill_fields toast shows and nothing is sent.
        ReportActivity screen = report("  ");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fill_fields), toast());
        // settle leaves time for a request to arrive if one had been sent, so the unchanged length
        // proves that none was.
        settle();
        assertFalse(screen.isFinishing());
        assertEquals(before, REPORTS.length());
    }
}

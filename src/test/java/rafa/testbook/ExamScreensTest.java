/*
 * Checks the subject, category, history and ranking screens against the test service and the local
 * ActiveAndroid cache. Each test starts a screen and pumps the looper until the answer shows. It
 * then checks the views, the intent that was started next, or the rows that were cached. offline
 * switches the network off for the rest of a test, so the screens take their offline or cached
 * path.
 */
package rafa.testbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import rafa.testbook.Classes.Rank;
import rafa.testbook.Classes.Utils;
import rafa.testbook.Models.Categorys;
import rafa.testbook.Models.History;
import rafa.testbook.Models.Paragraphs;
import rafa.testbook.Models.Ranks;
import rafa.testbook.Models.Subjects;

public class ExamScreensTest extends AppTest {

    /**
     * With no active network info the app sees itself as offline, and every later start in the
     * same test stays offline.
     */
    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /**
     * These are the extras TestsActivity puts on the intent when a subject is tapped, as the first
     * test shows.
     */
    private static Intent category(int subjectID) {
        return new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("SubjectID", subjectID).putExtra("title", "Fənn");
    }

    @Test
    public void subjectsAreListedCachedAndOpenTheirCategories() {
        TestsActivity tests = start(TestsActivity.class, null);
        final ListView list = tests.findViewById(R.id.listView);
        // The adapter is only set once the answer has arrived, so its presence marks the end of
        // loading.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Azərbaycan dili", new Select().all().from(Subjects.class).where("value=?", 2).executeSingle().name);
        // Position 1 is the second subject, whose value is 2, so the started intent must carry
        // SubjectID 2 and that subject's name as its title.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(tests).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("SubjectID", 0));
        assertEquals("Azərbaycan dili", next.getStringExtra("title"));
    }

    @Test
    public void offlineTheSubjectsAskToCheckTheNetwork() {
        offline();
        start(TestsActivity.class, null);
        // There is no waitFor here: offline, the message must already be shown during start
        // itself.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.check_network), toast());
    }

    @Test
    public void categoriesAreShownAndTheirNamesCachedOnce() {
        // A stale row with value 11 is saved first. Two visits must still leave only two rows,
        // with the lowest value named "Cəbr", so cached names are overwritten rather than added
        // again.
        new Categorys(11, "köhnə").save();
        for (int visit = 0; visit < 2; visit++) {
            final RecyclerView list = start(CategoryActivity.class, category(1)).findViewById(R.id.my_recycler_view);
            // The list only becomes visible after the categories have loaded.
            waitFor(() -> list.getVisibility() == View.VISIBLE);
            assertEquals(2, list.getAdapter().getItemCount());
        }
        List<Categorys> cached = new Select().all().from(Categorys.class).orderBy("value").execute();
        assertEquals(2, cached.size());
        assertEquals("Cəbr", cached.get(0).name);
    }

    @Test
    public void anUnknownSubjectShowsNoCategoriesAndTheServicesError() {
        CategoryActivity screen = start(CategoryActivity.class, category(99));
        // Subject 99 is refused by the service, and its errorCode is shown word for word as the
        // toast.
        waitFor(() -> "Fənn tapılmadı".equals(toast()));
        // After a refusal both the list and the spinner stay hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.my_recycler_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aRecreatedCategoryScreenKeepsItsSubject() {
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class, category(2)).setup();
        // recreate destroys the activity and builds a new one from the same intent, so the new one
        // has to reload subject 2, which has one category.
        controller.recreate();
        final RecyclerView list = controller.get().findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertFalse(controller.get().isFinishing());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void historyListsOneLabelledRowPerSession() {
        new Subjects(1, "Riyaziyyat").save();
        new Categorys(11, "Cəbr").save();
        new Paragraphs(5, "Tənliklər").save();
        // Sessions 7 (two rows) and 8 (one row) must give two list items. Session 8 points at
        // category 12, which has no cached name.
        new History(7, 1, 1, 11, 5, "2+2?", "4", "4", "2026-12-01", 1).save();
        new History(7, 2, 1, 11, 5, "3+3?", "5", "6", "2026-12-01", 2).save();
        new History(8, 3, 1, 12, 5, "1+1?", "", "2", "2026-12-02", 3).save();
        HistoryActivity history = start(HistoryActivity.class, null);
        final RecyclerView list = history.findViewById(R.id.my_recycler_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.textView);
        assertEquals("Riyaziyyat/ Cəbr/ Tənliklər", first.getText().toString());
        // A category with no cached name leaves an empty part between the separators.
        assertEquals("Riyaziyyat/ / Tənliklər", ((TextView) list.getChildAt(1).findViewById(R.id.textView)).getText().toString());
        // Tapping the label of the first row opens the results of session 7.
        first.performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("HistoryID", 0));
    }

    @Test
    public void anEmptyHistoryShowsTheEmptyText() {
        final HistoryActivity history = start(HistoryActivity.class, null);
        // With no saved rows the empty text has to become visible within the waitFor limit.
        waitFor(() -> history.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rankingOfAllAndOfOneSubjectWithTheCachedRowsFirst() {
        login();
        final RankingActivity ranking = start(RankingActivity.class, null);
        // Across all subjects the service returns three entries, led by "Leyla".
        waitFor(() -> ranking.adapter.getCount() == 3);
        assertEquals("Leyla", ((Rank) ranking.adapter.getItem(0)).getNickName());
        Spinner spinner = ranking.findViewById(R.id.spnCategories);
        // Position 1 picks a single subject. Its two rows must be cached under subjectID 1 before
        // the list shows them.
        spinner.setSelection(1);
        waitFor(() -> new Select().all().from(Ranks.class).where("subjectID=?", 1).execute().size() == 2);
        waitFor(() -> ranking.adapter.getCount() == 2);
        offline();
        // Offline, position 2 has no cached rows, so the list empties; going back to position 1 is
        // served from the two rows cached above.
        spinner.setSelection(2);
        waitFor(() -> ranking.adapter.getCount() == 0);
        spinner.setSelection(1);
        waitFor(() -> ranking.adapter.getCount() == 2);
        assertEquals("Aysel", ((Rank) ranking.adapter.getItem(0)).getNickName());
    }

    @Test
    public void aBadTokenShowsTheServicesErrorAndTheCachedRanking() {
        // A cached row exists before the screen opens, so a refused request still leaves that
        // single row in the list.
        new Ranks(0, 1, 9, 1, 0, 90.0, "Köhnə").save();
        Utils.LoginShared(RuntimeEnvironment.getApplication(), "yanlış");
        RankingActivity ranking = start(RankingActivity.class, null);
        waitFor(() -> "İstifadəçi tapılmadı".equals(toast()));
        assertEquals(1, ranking.adapter.getCount());
        // The reset ensures that the second wait sees a new toast caused by the spinner change,
        // not the one from the first request.
        ShadowToast.reset();
        ((Spinner) ranking.findViewById(R.id.spnCategories)).setSelection(1);
        waitFor(() -> "İstifadəçi tapılmadı".equals(toast()));
    }

    @Test
    public void withNoLoginTheRankingAsksToRegisterAndHidesItsDialog() {
        RankingActivity ranking = start(RankingActivity.class, null);
        waitFor(() -> "Reytinqə baxmaq üçün qeydiyyatdan keçməlisiniz.".equals(toast()));
        // The toast replaces the dialog, which must not be left showing.
        assertFalse(ranking.alertDialog.isShowing());
    }
}

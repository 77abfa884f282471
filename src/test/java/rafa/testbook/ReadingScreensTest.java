/*
 * Tests the reading screens (tales, essays, proverbs and quotes) and the login screen against the
 * test service. listed waits until a list holds the expected number of items, then returns its
 * adapter. login fills in both fields and presses the button without waiting, so each test decides
 * for itself what to wait for.
 */
package rafa.testbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import rafa.testbook.Classes.Utils;
import rafa.testbook.Models.ProverbTypes;

public class ReadingScreensTest extends AppTest {

    /**
     * The list must already have an adapter, because only its count is polled here.
     */
    private static ListAdapter listed(android.app.Activity screen, final int count) {
        final ListView list = screen.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == count);
        return list.getAdapter();
    }

    @Test
    public void talesAreListedFilteredAndOpened() {
        TaleListActivity tales = start(TaleListActivity.class, null);
        ListAdapter adapter = listed(tales, 3);
        ((EditText) tales.findViewById(R.id.edtSearch)).setText("Cırt");
        listed(tales, 1);
        // The click is made on the view the adapter returns, so the row's own click handler opens
        // the tale.
        adapter.getView(0, null, tales.findViewById(R.id.listView)).performClick();
        Intent next = shadowOf(tales).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("TaleID", 0));
        // The started intent is reused directly. The title comes from it at once, while the text
        // arrives later with the answer.
        final TaleActivity tale = start(TaleActivity.class, next);
        assertEquals("Cırtdan", tale.getSupportActionBar().getTitle());
        waitFor(() -> ((TextView) tale.findViewById(R.id.txtText)).getText().toString().equals("Cırtdan balaca idi, amma ağıllı idi."));
    }

    @Test
    public void essaysAreListedAndOneIsRead() {
        EssayListActivity essays = start(EssayListActivity.class, null);
        // The items are plain strings, and the second one is "Bahar".
        assertEquals("Bahar", listed(essays, 2).getItem(1));
        ((ListView) essays.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        // An essay is read in a dialog whose message holds its text.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Bahar gəlir, hər yer yaşıllaşır.", message.getText().toString());
    }

    @Test
    public void proverbTypesAreCachedAndATypesProverbsShown() {
        // A stale type 2 is saved first. After loading there must be only two types, with type 2
        // renamed, so cached types are replaced by value.
        new ProverbTypes(2, "köhnə").save();
        ProverbListActivity proverbs = start(ProverbListActivity.class, null);
        assertEquals("Zəhmət çəkən, rahat yaşar.", listed(proverbs, 2).getItem(1));
        assertEquals(2, new Select().all().from(ProverbTypes.class).execute().size());
        assertEquals("Dostluq", new Select().all().from(ProverbTypes.class).where("value=?", 2).executeSingle().name);
        ((Spinner) proverbs.findViewById(R.id.spnTypes)).setSelection(1);
        assertEquals("Dost dar gündə tanınar.", listed(proverbs, 1).getItem(0));
    }

    @Test
    public void quotesAreShownWithTheirAuthors() {
        // Each quote item is a map with the keys "Text" and "WhoSay".
        Map<?, ?> quote = (Map<?, ?>) listed(start(QuotesActivity.class, null), 2).getItem(1);
        assertEquals("Ana dili millətin ruhudur.", quote.get("Text"));
        assertEquals("Hüseyn Cavid", quote.get("WhoSay"));
    }

    private static LoginActivity login(String login, String password) {
        LoginActivity screen = start(LoginActivity.class, null);
        ((EditText) screen.findViewById(R.id.edtLogin)).setText(login);
        ((EditText) screen.findViewById(R.id.edtPassword)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
        return screen;
    }

    @Test
    public void aKnownUserLogsInAndTheRatingCardOpensTheRanking() {
        final LoginActivity screen = login("aysel", "aysel123");
        waitFor(screen::isFinishing);
        // A successful login stores the token and closes the screen.
        assertEquals("aysel-token-7f3a", Utils.getLoginShared(screen));
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.card_view_rating).performClick();
        // Once the token is stored, the rating card opens the ranking directly.
        assertEquals(RankingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheRefusal() {
        LoginActivity screen = login("aysel", "səhv");
        // The refusal's errorCode becomes the toast text, the screen stays open and no token is
        // stored.
        waitFor(() -> "Login və ya şifrə yanlışdır".equals(toast()));
        assertFalse(screen.isFinishing());
        assertEquals("", Utils.getLoginShared(screen));
    }

    @Test
    public void anEmptyFieldSendsNothing() {
        LoginActivity screen = login("aysel", "");
        // The fill_fields toast shows at once; settle gives any request time to come back before
        // the check that the screen is still open.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fill_fields), toast());
        settle();
        assertFalse(screen.isFinishing());
    }
}

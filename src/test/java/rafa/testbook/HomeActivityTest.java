/*
 * Tests the home screen. It checks that the app starts with its database, shows the advice of the
 * day and falls back to the stored advice, that each card opens its screen, and that log out
 * works. advice reads the two advice views as one string, so a single comparison checks both.
 */
package rafa.testbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rafa.testbook.Classes.Utils;
import rafa.testbook.Models.Subjects;

public class HomeActivityTest extends AppTest {

    private String advice(HomeActivity home) {
        // The views are joined with "|", while the stored form joins them with "§", so the two
        // checks below can be told apart.
        return ((TextView) home.findViewById(R.id.txtContent)).getText() + "|" + ((TextView) home.findViewById(R.id.txtAuthor)).getText();
    }

    @Test
    public void appStartsAndItsDatabaseOpens() {
        // A save followed by a select proves that ActiveAndroid has been initialized for the app's
        // database.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Application);
        new Subjects(1, "Riyaziyyat").save();
        assertEquals("Riyaziyyat", new Select().all().from(Subjects.class).where("value=?", 1).executeSingle().name);
    }

    @Test
    public void showsTheServicesAdviceAndStoresIt() {
        final HomeActivity home = start(HomeActivity.class, null);
        waitFor(() -> advice(home).startsWith("Hər gün"));
        assertEquals("Hər gün bir az oxu, bir az düşün.|Nizami Gəncəvi", advice(home));
        assertEquals("Hər gün bir az oxu, bir az düşün.§Nizami Gəncəvi", Utils.getAdvice(home));
    }

    @Test
    public void aFailedAnswerKeepsTheStoredAdvice() throws Exception {
        Utils.setAdvice(RuntimeEnvironment.getApplication(), "Səbr et§Anonim");
        String port = System.getProperty("https.proxyPort");
        // The advice answer fails once https.proxyPort is changed to 1, and the advice stored just
        // before has to stay on screen.
        System.setProperty("https.proxyPort", "1");
        try {
            HomeActivity home = start(HomeActivity.class, null);
            // Nothing on screen changes to wait for, so the test sleeps and then idles the looper
            // once.
            Thread.sleep(1500);
            waitFor(() -> true);
            assertEquals("Səbr et|Anonim", advice(home));
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    @Test
    public void eachCardOpensItsScreen() {
        // Logging in first makes the rating card open RankingActivity instead of showing the
        // registration toast.
        Utils.LoginShared(RuntimeEnvironment.getApplication(), "aysel-token-7f3a");
        HomeActivity home = start(HomeActivity.class, null);
        // The cards and screens arrays pair up by index.
        int[] cards = {R.id.card_view_tale, R.id.card_viewTest, R.id.card_viewInsa, R.id.card_view_sayings,
                R.id.card_view_quotes, R.id.card_view_rating, R.id.card_view_history};
        Class<?>[] screens = {TaleListActivity.class, TestsActivity.class, EssayListActivity.class,
                ProverbListActivity.class, QuotesActivity.class, RankingActivity.class, HistoryActivity.class};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            // getNextStartedActivity consumes the intent, so each turn of the loop sees only its
            // own card's intent.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // With an empty token the login card opens LoginActivity; with a token it asks about
        // logging out instead, as the last test shows.
        Utils.LoginShared(home, "");
        home.findViewById(R.id.card_view_Login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRatingCardWithNoLoginAsksToRegister() {
        HomeActivity home = start(HomeActivity.class, null);
        home.findViewById(R.id.card_view_rating).performClick();
        waitFor(() -> toast() != null);
        assertEquals("Reytinqə baxmaq üçün qeydiyyatdan keçməlisiniz.", toast());
        // Without a login no screen is started, only the toast is shown.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void logOutClearsTheLoginAndClosesTheScreen() {
        Utils.LoginShared(RuntimeEnvironment.getApplication(), "aysel-token-7f3a");
        HomeActivity home = start(HomeActivity.class, null);
        // When logged in, the login card's label reads "Çıxış".
        assertEquals("Çıxış", ((TextView) home.findViewById(R.id.txt8)).getText().toString());
        home.findViewById(R.id.card_view_Login).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The positive button confirms; the screen must then finish with the stored token cleared
        // to "".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(home::isFinishing);
        assertEquals("", Utils.getLoginShared(home));
    }
}

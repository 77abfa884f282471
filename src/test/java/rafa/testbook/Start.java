/*
 * Launches the app the way a launcher would and prints the home screen once the service's advice
 * has replaced the stored one. The printout walks the visible view tree depth first and prints
 * every TextView's text.
 */
package rafa.testbook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import rafa.testbook.Classes.Utils;

/**
 * The start: launches the app as a launcher would (the manifest's Application, then its launcher
 * activity), waits for the service's advice and prints what the home screen shows.
 * Run with: mvn test -Dtest=Start
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        // Only the text before "§" is compared, since that is the part the txtContent view shows.
        final String stored = Utils.getAdvice(RuntimeEnvironment.getApplication()).split("§")[0];
        System.out.println("Stored advice: " + stored);
        // The launcher activity is taken from the manifest's launch intent and loaded by its class
        // name, not named in the code.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("rafa.testbook");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
        final TextView advice = home.findViewById(R.id.txtContent);
        // If the service returns the same advice that is already stored, the text never changes
        // and the wait times out.
        waitFor(() -> !advice.getText().toString().equals(stored));
        System.out.println("== " + home.getClass().getSimpleName() + " ==");
        print(home.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all of its children; Buttons are
        // TextViews, so their labels are printed too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}

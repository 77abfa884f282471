/*
 * Home screen that routes card taps to the app's sections and shows a piece of advice. onCreate
 * first shows the advice already stored through Utils.getAdvice. GetAsync then fetches new advice
 * off the main thread and stores it as "text§author" with Utils.setAdvice; on success it calls
 * setAdvice again to re-read and display it. Login state is the stored string from
 * Utils.getLoginShared, where empty means logged out. That state sets the login card's label,
 * allows rankings and decides what the login card does.
 */
package rafa.testbook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import rafa.testbook.Classes.Utils;

public class HomeActivity extends AppCompatActivity {
    CardView card_viewTest, card_viewInsa, card_view_sayings, card_view_quotes, card_view_rating, card_view_history, card_view_Login, card_view_tale;
    TextView txtLogin, txtContent, txtAuthor;
    ImageView imgLogin;

    /**
     * Written both by setAdvice and by GetAsync's background thread; setAdvice overwrites them
     * from storage each time it runs.
     */
    private String text;
    private String whoSay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setVisibility(View.GONE);

        txtLogin = (TextView) findViewById(R.id.txt8);
        txtContent = (TextView) findViewById(R.id.txtContent);
        txtAuthor = (TextView) findViewById(R.id.txtAuthor);
        imgLogin = (ImageView) findViewById(R.id.img8);
        // Must follow the findViewById calls above because it writes to txtContent and txtAuthor.
        // It runs before GetAsync so the stored advice appears at once.
        setAdvice();


        // Started before the cards are wired; the task touches views only through setAdvice in
        // onPostExecute.
        new GetAsync().execute();


        card_view_tale = (CardView) findViewById(R.id.card_view_tale);
        card_viewTest = (CardView) findViewById(R.id.card_viewTest);
        card_viewInsa = (CardView) findViewById(R.id.card_viewInsa);
        card_view_sayings = (CardView) findViewById(R.id.card_view_sayings);
        card_view_quotes = (CardView) findViewById(R.id.card_view_quotes);
        card_view_rating = (CardView) findViewById(R.id.card_view_rating);
        card_view_history = (CardView) findViewById(R.id.card_view_history);
        card_view_Login = (CardView) findViewById(R.id.card_view_Login);

        card_viewTest.setOnClickListener(onClickListener);
        card_viewInsa.setOnClickListener(onClickListener);
        card_view_sayings.setOnClickListener(onClickListener);
        card_view_quotes.setOnClickListener(onClickListener);
        card_view_rating.setOnClickListener(onClickListener);
        card_view_history.setOnClickListener(onClickListener);
        card_view_Login.setOnClickListener(onClickListener);
        card_view_tale.setOnClickListener(onClickListener);

        // Checked only here, so the label and icon show the login state at creation; nothing else
        // in this class updates them.
        if (!Utils.getLoginShared(this).equals("")) {
            txtLogin.setText("Çıxış");
            imgLogin.setImageResource(R.drawable.ic_exit);
        }
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_view_tale:
                    startActivity(new Intent(HomeActivity.this, TaleListActivity.class));
                    break;
                case R.id.card_viewTest:
                    startActivity(new Intent(HomeActivity.this, TestsActivity.class));
                    break;
                case R.id.card_viewInsa:
                    startActivity(new Intent(HomeActivity.this, EssayListActivity.class));
                    break;
                case R.id.card_view_sayings:
                    startActivity(new Intent(HomeActivity.this, ProverbListActivity.class));
                    break;
                case R.id.card_view_quotes:
                    startActivity(new Intent(HomeActivity.this, QuotesActivity.class));
                    break;
                case R.id.card_view_rating:
                    // Rankings open only when the stored login is non-empty; otherwise a toast
                    // explains and nothing is started.
                    if (!Utils.getLoginShared(HomeActivity.this).equals("")) {
                        startActivity(new Intent(HomeActivity.this, RankingActivity.class));
                    } else
                        showToast("Reytinqə baxmaq üçün qeydiyyatdan keçməlisiniz.");
                    break;
                case R.id.card_view_history:
                    startActivity(new Intent(HomeActivity.this, HistoryActivity.class));
                    break;
                case R.id.card_view_Login:
                    // When logged out this opens LoginActivity; when logged in it asks for
                    // confirmation before logging out.
                    if (Utils.getLoginShared(HomeActivity.this).equals("")) {
                        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    } else {
                        new AlertDialog.Builder(HomeActivity.this)
                                .setTitle(R.string.attention)
                                .setMessage("Siz həqiqətən sistemi tərk etmək istəyirsiniz?")
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The empty string is the logged-out marker that every
                                        // check in this class compares against; the activity then
                                        // closes.
                                        Utils.LoginShared(HomeActivity.this, "");
                                        finish();
                                    }
                                })
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setIcon(R.drawable.ic_action_danger)
                                .show();
                    }

                    break;
                // Any other view id is ignored.
                default:
                    break;
            }
        }
    };

    // The stored advice holds the text and its author separated by '§'
    private void setAdvice() {
        String advice = Utils.getAdvice(this);
        // The stored value, the default advice included, holds '§'. "Be kind§Anon" gives text
        // "Be kind" and author "Anon". With "A§B§C" the author is "B".
        text = advice.split("§")[0];
        // Index 1 needs at least one '§' in the value; a value without it would throw here.
        whoSay = advice.split("§")[1];
        txtContent.setText(text);
        txtAuthor.setText(whoSay);
    }

    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }


    private class GetAsync extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... model) {
            // The path ends with the Utils.getSha value; the reply's SensitiveAdviceResult object
            // carries completed and result.
            String url = "https://api.quiz-service.example/v1.1/Quiz.svc/SensitiveAdvice/" + Utils.getSha(getApplicationContext());
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            try {
                Response response = client.newCall(request).execute();

                String responseString = response.body().string();
                JSONObject object = new JSONObject(responseString).getJSONObject("SensitiveAdviceResult");
                Boolean completed = object.getBoolean("completed");
                if (completed) {
                    JSONObject obj = object.getJSONObject("result");
                    text = obj.getString("Text");
                    whoSay = obj.getString("WhoSay");
                    // Joined with '§' so setAdvice can split it back into text and author.
                    Utils.setAdvice(HomeActivity.this, text + "§" + whoSay);
                } else {
                    // A refused request leaves the stored advice unchanged.
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Network and JSON errors are only printed; the stored advice stays and no message
                // is shown.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);


            // Only a successful fetch refreshes the views, and it does so by re-reading storage
            // rather than using the fields set in doInBackground.
            if (aBoolean) {
                setAdvice();
            }
        }
    }
}

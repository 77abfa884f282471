package rafa.testbook;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import rafa.testbook.Classes.Utils;
import rafa.testbook.api.QuizService;

/**
 * Shows one tale: its name as the title and its text fetched by TaleID.
 */
public class TaleActivity extends AppCompatActivity {
    private TextView txtText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("text"));
        txtText = (TextView) findViewById(R.id.txtText);
        if (!Utils.checkNetwork(this)) {
            Toast.makeText(this, getString(R.string.check_network), Toast.LENGTH_LONG).show();
        } else {
            new GetAsync().execute(getIntent().getIntExtra("TaleID", 0));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private class GetAsync extends AsyncTask<Integer, Void, String> {
        private String text;

        @Override
        protected String doInBackground(Integer... model) {
            try {
                text = QuizService.get("Tale", Utils.getSha(getApplicationContext()) + "/" + model[0]).getJSONObject("result").getString("Text");
            } catch (QuizService.Refused e) {
                return e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorCode) {
            if (errorCode != null)
                Toast.makeText(TaleActivity.this, errorCode, Toast.LENGTH_LONG).show();
            else if (text != null)
                txtText.setText(text);
        }
    }
}

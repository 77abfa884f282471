/*
 * Sets the action-bar title from the text extra and fetches the tale's text by the TaleID extra.
 * The text is shown once the request completes.
 */
package rafa.testbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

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
        // The int id is passed as a string because call reads its arguments as strings and appends
        // this one to the path after the key and a slash.
        new GetAsync().start(String.valueOf(getIntent().getIntExtra("TaleID", 0)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private class GetAsync extends QuizService.Task {
        private String text;

        GetAsync() {
            super(TaleActivity.this);
        }

        @Override
        protected void call(String... model) throws Exception {
            // Expects the tale under result with its text in Text. The value waits in a field
            // until onDone puts it on screen.
            text = QuizService.get("Tale", Utils.getSha(getApplicationContext()) + "/" + model[0]).getJSONObject("result").getString("Text");
        }

        @Override
        protected void onDone() {
            txtText.setText(text);
        }
    }
}

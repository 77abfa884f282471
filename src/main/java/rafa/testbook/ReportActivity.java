/*
 * Takes the question ID from the QuestionID extra and accepts a report text that is not blank. It
 * posts that text, the stored login token and the ID to the Report endpoint, then on success
 * thanks the user and closes.
 */
package rafa.testbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONObject;

import rafa.testbook.Classes.Utils;
import rafa.testbook.api.QuizService;

/**
 * Sends a report about one question (QuestionID) with the user's text.
 */
public class ReportActivity extends AppCompatActivity {
    private EditText edtReport;
    private int questionID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A missing extra yields 0, which is sent unchanged as questionId.
        questionID = getIntent().getIntExtra("QuestionID", 0);
        edtReport = (EditText) findViewById(R.id.edtReport);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = edtReport.getText().toString();
                // Trimming rejects text made only of spaces, while the untrimmed text is what gets
                // sent.
                if (text.trim().isEmpty())
                    showToast(getString(R.string.fill_fields));
                else
                    new ReportAsync().start(text);
            }
        });
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private class ReportAsync extends QuizService.Task {
        ReportAsync() {
            super(ReportActivity.this);
        }

        @Override
        protected void call(String... model) throws Exception {
            // The token is whatever LoginActivity last stored through Utils.LoginShared.
            JSONObject body = new JSONObject().put("token", Utils.getLoginShared(getApplicationContext()))
                    .put("questionId", questionID).put("text", model[0]);
            QuizService.post("Report", Utils.getSha(getApplicationContext()), body);
        }

        @Override
        protected void onDone() {
            // The thanks appear only after the post returned without throwing, and finish then
            // closes the screen.
            showToast(getString(R.string.report_thanks));
            finish();
        }
    }
}

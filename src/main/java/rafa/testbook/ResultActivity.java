/*
 * Loads every History row whose historyID matches the HistoryID extra, copies each into a Result,
 * and hands the list to ResultAdapterNew in a vertical RecyclerView. It reads only the local
 * table, so a past session opens with no service request.
 */
package rafa.testbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import rafa.testbook.Adapters.ResultAdapterNew;
import rafa.testbook.Classes.Result;
import rafa.testbook.Models.History;

/**
 * Lists the answered questions of one past session (HistoryID).
 */
public class ResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        List<Result> results = new ArrayList<>();
        // An absent extra gives 0, which matches only rows stored with historyID 0. When no rows
        // match, the result is an empty list.
        List<History> histories = new Select().all().from(History.class).where("historyID=?", getIntent().getIntExtra("HistoryID", 0)).execute();
        for (History history : histories) {
            Result result = new Result();
            // Here ID holds the question's id, not the session's, unlike the rows in the history
            // list.
            result.setID(history.questionID);
            result.setQuestion(history.question);
            result.setAnswer(history.answer);
            result.setCorrectAnswer(history.correctAnswer);
            result.setIsTrue(history.isTrue);
            results.add(result);
        }
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new ResultAdapterNew(results, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}

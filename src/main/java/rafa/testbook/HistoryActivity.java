/*
 * Lists past test attempts from the local database. MyTask runs FillList off the main thread;
 * FillList reads one History row per historyID and builds a Result labelled with the matching
 * subject, category and paragraph names. onPostExecute then either creates the adapter over those
 * results or shows the empty-state text. No adapter exists before that point.
 */
package rafa.testbook;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import rafa.testbook.Adapters.HistoryAdapter;
import rafa.testbook.Classes.Result;
import rafa.testbook.Models.Categorys;
import rafa.testbook.Models.History;
import rafa.testbook.Models.Paragraphs;
import rafa.testbook.Models.Subjects;

public class HistoryActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    private RecyclerView mRecyclerView;
    private HistoryAdapter mAdapter;
    private ProgressBar mProgressBar;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView txtEmpty;
    /**
     * Filled only by FillList, which appends to this list and returns it, so MyTask's result and
     * this field are the same list.
     */
    private List<Result> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        txtEmpty = (TextView) findViewById(R.id.txtEmpty);

        mRecyclerView.setHasFixedSize(true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The string argument is ignored; doInBackground only calls FillList.
        new MyTask().execute("");
    }


    private List<Result> FillList() {

        // groupBy yields one row per distinct historyID, in ascending order, and each row supplies
        // the three ids looked up below.
        List<History> historiesModelQuery = new Select().all().from(History.class).groupBy("historyID").orderBy("historyID ASC").execute();
        for (int i = 0; i < historiesModelQuery.size(); i++) {
            Result result = new Result();
            Subjects subjectsModel = new Select().all().from(Subjects.class).where("value=?", historiesModelQuery.get(i).SubjectID).executeSingle();
            Categorys categorysModel = new Select().all().from(Categorys.class).where("value=?", historiesModelQuery.get(i).CategoryID).executeSingle();
            Paragraphs paragraphsModel = new Select().all().from(Paragraphs.class).where("value=?", historiesModelQuery.get(i).ParagraphID).executeSingle();
            // A missing name becomes an empty string. Subject Math, no category and paragraph
            // Algebra give "Math/ / Algebra", and no names found gives "/ / ".
            result.setQuestionName((subjectsModel != null ? subjectsModel.name : "") + "/ " + (categorysModel != null ? categorysModel.name : "") + "/ " + (paragraphsModel != null ? paragraphsModel.name : ""));
            result.setID(historiesModelQuery.get(i).historyID);
            results.add(result);
        }
        return results;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private class MyTask extends AsyncTask<String, Void, List<Result>> {

        @Override
        protected List<Result> doInBackground(String... params) {

            return FillList();
        }

        @Override
        protected void onPostExecute(List<Result> results) {
            super.onPostExecute(results);
            // Checks the field rather than the parameter; both refer to the list FillList filled.
            if (HistoryActivity.this.results.size() > 0) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                txtEmpty.setVisibility(View.GONE);
                mAdapter = new HistoryAdapter(HistoryActivity.this.results, HistoryActivity.this);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                // With no history no adapter is set; the empty-state text is shown and the
                // progress bar hidden.
                txtEmpty.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }
}

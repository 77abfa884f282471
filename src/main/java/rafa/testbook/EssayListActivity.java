/*
 * Fetches all essays once on start and keeps their names and texts in two parallel lists. The
 * names are shown through an ArrayAdapter bound to the names list, and a tap looks up the same
 * position in texts to show it in a dialog. GetAsync gathers results in its own lists and merges
 * them into the shown lists only in onDone, followed by the adapter refresh.
 */
package rafa.testbook;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import rafa.testbook.Classes.Utils;
import rafa.testbook.api.QuizService;

/**
 * Lists the essays by name; a tap shows that essay's text.
 */
public class EssayListActivity extends AppCompatActivity {
    /**
     * names and texts stay aligned by index, because both are filled in the same loop order and
     * appended together in onDone.
     */
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> texts = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The adapter reads the names list itself, so appending to it and calling
        // notifyDataSetChanged is enough to refresh the list.
        mAdapter = new ArrayAdapter<>(this, R.layout.essay_item, R.id.textView, names);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                new AlertDialog.Builder(EssayListActivity.this)
                        .setTitle(names.get(position))
                        .setMessage(texts.get(position))
                        .setPositiveButton(R.string.yes, null)
                        .show();
            }
        });
        new GetAsync().start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private class GetAsync extends QuizService.Task {
        private ArrayList<String> foundNames = new ArrayList<>();
        private ArrayList<String> foundTexts = new ArrayList<>();

        GetAsync() {
            super(EssayListActivity.this);
        }

        @Override
        protected void call(String... model) throws Exception {
            JSONArray arr = QuizService.get("Essay", Utils.getSha(getApplicationContext())).getJSONArray("essayResult");
            for (int i = 0; i < arr.length(); i++) {
                // Each entry needs both name and text; getString throws if either is absent, which
                // ends the loop.
                JSONObject obj = arr.getJSONObject(i);
                foundNames.add(obj.getString("name"));
                foundTexts.add(obj.getString("text"));
            }
        }

        @Override
        protected void onDone() {
            names.addAll(foundNames);
            texts.addAll(foundTexts);
            // The shown lists change only here, together with the redraw call.
            mAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Loads all tales once as Item pairs of id and name into a TalesAdapter, and filters them as the
 * search field changes. The search text is lowercased before it reaches the adapter's filter.
 * GetAsync appends the found items to the list the adapter was built with, then asks the adapter
 * to redraw.
 */
package rafa.testbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import rafa.testbook.Adapters.TalesAdapter;
import rafa.testbook.Classes.Item;
import rafa.testbook.Classes.Utils;
import rafa.testbook.api.QuizService;

/**
 * Lists the tales with a search field; a tap on a tale opens it.
 */
public class TaleListActivity extends AppCompatActivity {
    private TalesAdapter mAdapter;
    /**
     * The adapter is constructed over this list, so the list must be appended to in place rather
     * than replaced.
     */
    private ArrayList<Item> tales = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tale_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mAdapter = new TalesAdapter(this, tales);
        ((ListView) findViewById(R.id.listView)).setAdapter(mAdapter);
        ((EditText) findViewById(R.id.edtSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each change passes the whole current text to the filter, not just the edited part.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter's filter lowercases only the names.
                mAdapter.getFilter().filter(s.toString().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable s) {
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
        private ArrayList<Item> found = new ArrayList<>();

        GetAsync() {
            super(TaleListActivity.this);
        }

        @Override
        protected void call(String... model) throws Exception {
            JSONArray arr = QuizService.get("Tale", Utils.getSha(getApplicationContext())).getJSONArray("taleResult");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                // Each tale needs an integer id and a name. The id becomes the Item value, and the
                // name is what the filter matches.
                found.add(new Item(obj.getInt("id"), obj.getString("name")));
            }
        }

        @Override
        protected void onDone() {
            // Found items are merged only here, so the list the adapter reads changes together
            // with the redraw call.
            tales.addAll(found);
            mAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Fetches every quote once and shows each in a two-line row, with the text above the author,
 * through a SimpleAdapter over a list of maps. Each map uses the keys Text and WhoSay, and the
 * adapter's key array ties them to text1 and text2. GetAsync collects maps in its own list and
 * appends them to the shown list in onDone.
 */
package rafa.testbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rafa.testbook.Classes.Utils;
import rafa.testbook.api.QuizService;

/**
 * Lists the quotes, each with its author.
 */
public class QuotesActivity extends AppCompatActivity {
    private List<Map<String, String>> quotes = new ArrayList<>();
    private SimpleAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The key array and the id array pair up by index, so Text goes to text1 and WhoSay goes
        // to text2.
        mAdapter = new SimpleAdapter(this, quotes, android.R.layout.simple_list_item_2,
                new String[]{"Text", "WhoSay"}, new int[]{android.R.id.text1, android.R.id.text2});
        ((ListView) findViewById(R.id.listView)).setAdapter(mAdapter);
        new GetAsync().start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private class GetAsync extends QuizService.Task {
        private List<Map<String, String>> found = new ArrayList<>();

        GetAsync() {
            super(QuotesActivity.this);
        }

        @Override
        protected void call(String... model) throws Exception {
            JSONArray arr = QuizService.get("Quote", Utils.getSha(getApplicationContext())).getJSONArray("quoteResult");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                // The service's field names are reused as map keys, so each quote needs both Text
                // and WhoSay or getString throws.
                Map<String, String> quote = new HashMap<>();
                quote.put("Text", obj.getString("Text"));
                quote.put("WhoSay", obj.getString("WhoSay"));
                found.add(quote);
            }
        }

        @Override
        protected void onDone() {
            // The shown list grows only here, right before the redraw call, and never is replaced,
            // because the adapter reads it directly.
            quotes.addAll(found);
            mAdapter.notifyDataSetChanged();
        }
    }
}

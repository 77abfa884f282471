/*
 * Loads the proverb types once, fills a spinner with their names and mirrors each type into the
 * ProverbTypes table, updating the name when the ID is already stored. The activity becomes the
 * spinner's listener only after the types arrive. Each selection then fetches the proverbs of that
 * type's ID and replaces the list contents. typeIntegers and types are parallel, so a spinner
 * position maps straight to its service ID.
 */
package rafa.testbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import rafa.testbook.Classes.Utils;
import rafa.testbook.Models.ProverbTypes;
import rafa.testbook.api.QuizService;

/**
 * The proverb types in a spinner, each cached by ID in the ProverbTypes table, and the proverbs
 * of the selected type in a list.
 */
public class ProverbListActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private Spinner spnTypes;
    /**
     * Uses the same index as types: typeIntegers.get(p) is the ID of the name shown at spinner
     * position p.
     */
    private ArrayList<Integer> typeIntegers = new ArrayList<>();
    private ArrayList<String> types = new ArrayList<>();
    private ArrayList<String> proverbs = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proverb_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        spnTypes = (Spinner) findViewById(R.id.spnTypes);
        mAdapter = new ArrayAdapter<>(this, R.layout.essay_item, R.id.textView, proverbs);
        ((ListView) findViewById(R.id.listView)).setAdapter(mAdapter);
        new GetTypesAsync().start();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each selection starts its own GetAsync. Its onDone clears the list before adding, so the
        // proverbs of two types never mix within one result.
        new GetAsync().start(String.valueOf(typeIntegers.get(position)));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private class GetTypesAsync extends QuizService.Task {
        GetTypesAsync() {
            super(ProverbListActivity.this);
        }

        @Override
        protected void call(String... model) throws Exception {
            JSONArray arr = QuizService.get("ProverbType", Utils.getSha(getApplicationContext())).getJSONArray("proverbTypeResult");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                int id = obj.getInt("id");
                String name = obj.getString("name");
                // Both lists are filled here in call, before onDone hands types to the spinner
                // adapter.
                typeIntegers.add(id);
                types.add(name);
                // Update the cached type name, or store a new one
                ProverbTypes proverbTypesModel = new Select().all().from(ProverbTypes.class).where("value=?", id).executeSingle();
                // executeSingle returns one row or null, and null means this ID has no cached row
                // yet.
                if (proverbTypesModel != null)
                    new Update(ProverbTypes.class).set("name=?", name).where("value=?", id).execute();
                else
                    new ProverbTypes(id, name).save();
            }
        }

        @Override
        protected void onDone() {
            // The spinner gets a fresh adapter over types, which by now holds every name from
            // call.
            spnTypes.setAdapter(new ArrayAdapter<>(ProverbListActivity.this, android.R.layout.simple_spinner_item, types));
            // Attached after the types are known, so each position has its id.
            spnTypes.setOnItemSelectedListener(ProverbListActivity.this);
        }
    }

    private class GetAsync extends QuizService.Task {
        private ArrayList<String> found = new ArrayList<>();

        GetAsync() {
            super(ProverbListActivity.this);
        }

        @Override
        protected void call(String... model) throws Exception {
            // The path is the key, a slash and the type ID; with a key k and type ID 5, the
            // argument after Proverb is k/5.
            JSONArray arr = QuizService.get("Proverb", Utils.getSha(getApplicationContext()) + "/" + model[0]).getJSONArray("proverbResult");
            for (int i = 0; i < arr.length(); i++)
                found.add(arr.getJSONObject(i).getString("text"));
        }

        @Override
        protected void onDone() {
            // Clearing first keeps only the selected type's proverbs. The adapter reads the
            // proverbs list itself, so the same list object must be refilled rather than replaced.
            proverbs.clear();
            proverbs.addAll(found);
            mAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Shows the subjects from the service in a list and opens CategoryActivity for the tapped one,
 * passing its ID and name. Loading happens only if a network is active; otherwise a toast is shown
 * and the list stays empty. It calls the service through a retrofit callback, checks the completed
 * flag, and mirrors each subject into the Subjects table, updating the name when the ID is already
 * stored. subjects and subjectIntegers are parallel, so a row position gives the subject's ID.
 */
package rafa.testbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import rafa.testbook.Classes.Utils;
import rafa.testbook.Models.Subjects;
import rafa.testbook.api.Service;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists the subjects from the service and caches each subject name by ID in the Subjects table.
 * A tap opens the subject's categories.
 */
public class TestsActivity extends AppCompatActivity {
    private ListView listView;
    private ArrayList<String> subjects = new ArrayList<>();
    /**
     * Index-aligned with subjects, since both are appended in the same loop.
     */
    private ArrayList<Integer> subjectIntegers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TestsActivity.this, CategoryActivity.class);
                // The list shows no rows until the adapter is set at the end of a successful load,
                // so every tapped position has its ID here.
                intent.putExtra("SubjectID", subjectIntegers.get(position));
                intent.putExtra("title", subjects.get(position));
                startActivity(intent);
            }
        });
        // The network is checked once, in onCreate, so coming back online later does not reload.
        if (!Utils.checkNetwork(this)) {
            Toast.makeText(this, getString(R.string.check_network), Toast.LENGTH_LONG).show();
        } else {
            getSubjects();
        }
    }

    private void getSubjects() {
        new Service().createRetro().getSubjects(Utils.getSha(this)).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // The body wraps its data in SubjectResult, whose completed flag decides
                    // between filling the list and showing the error code.
                    JsonObject object = response.body().get("SubjectResult").getAsJsonObject();
                    if (object.get("completed").getAsBoolean()) {
                        JsonArray array = object.get("subjectResult").getAsJsonArray();
                        for (int i = 0; i < array.size(); i++) {
                            JsonObject obj = array.get(i).getAsJsonObject();
                            int id = obj.get("id").getAsInt();
                            String name = obj.get("name").getAsString();
                            subjectIntegers.add(id);
                            subjects.add(name);
                            // Update the cached subject name, or store a new one
                            Subjects subjectsModel = new Select().all().from(Subjects.class).where("value=?", id).executeSingle();
                            // executeSingle returned null when no row has this ID in its value
                            // column, and that case stores a new Subjects row.
                            if (subjectsModel != null)
                                new Update(Subjects.class).set("name=?", name).where("value=?", id).execute();
                            else
                                new Subjects(id, name).save();
                        }
                        // The adapter is created after the loop, so the list appears with every
                        // subject at once.
                        listView.setAdapter(new ArrayAdapter<>(TestsActivity.this, android.R.layout.simple_list_item_1, subjects));
                    } else {
                        Toast.makeText(TestsActivity.this, object.get("errorCode").getAsString(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // A null body, a missing key or a cast failure lands here. The screen keeps no
                    // adapter, though entries appended before the failure stay in the lists.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A transport failure is only logged, and no message reaches the user.
                t.printStackTrace();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}

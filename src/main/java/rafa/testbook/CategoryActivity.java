/*
 * Shows the categories of one subject. onCreate reads SubjectID and a title from the launching
 * intent, or only SubjectID from saved state, and starts GetAsync with that id if the network
 * check passes. GetAsync downloads the category list off the main thread, fills the shared
 * categories list and copies each id and name into the local Categorys table. onPostExecute then
 * either shows the list and passes categories to the adapter, or hides the progress bar and shows
 * a toast. The list stays hidden from onCreate until a load succeeds.
 */
package rafa.testbook;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import rafa.testbook.Adapters.CategoryAdapter;
import rafa.testbook.Animations.CustomItemAnimator;
import rafa.testbook.Classes.Category;
import rafa.testbook.Classes.Utils;
import rafa.testbook.Models.Categorys;

public class CategoryActivity extends AppCompatActivity {

    ProgressDialog progressDialog;
    private RecyclerView mRecyclerView;
    private CategoryAdapter mAdapter;
    private ProgressBar mProgressBar;
    private RecyclerView.LayoutManager mLayoutManager;

    private int SubjectID;
    /**
     * Shared by the adapter, which receives it at construction, and by GetAsync, which appends
     * parsed categories to it before onPostExecute passes it to addItems.
     */
    private List<Category> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        mRecyclerView.setItemAnimator(new CustomItemAnimator());
        mAdapter = new CategoryAdapter(categories, this);
        mRecyclerView.setAdapter(mAdapter);

        // The list stays hidden until a load succeeds; if the network check fails, nothing in this
        // class hides the progress bar.
        mRecyclerView.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String title = getString(R.string.app_name);
        try{
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                if (extras == null) {
                    // Without extras the id defaults to 0, that 0 is sent in the request path, and
                    // the title keeps the app name.
                    SubjectID = 0;
                } else {
                    SubjectID = extras.getInt("SubjectID");
                    title=extras.getString("title");
                }
            } else {
                // After recreation only SubjectID comes back, saved as a boxed Integer in
                // onSaveInstanceState and unboxed here; the title falls back to the app name
                // because it is not saved.
                SubjectID = (int) savedInstanceState.getSerializable("SubjectID");
            }
        }catch (Exception e)
        {
            finish();
        }
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setTitle(title);
        }
        // GetAsync starts only when Utils.checkNetwork passes; otherwise a toast appears and no
        // request is made.
        if (!Utils.checkNetwork(this)) {
            showToast(getString(R.string.check_network));
        } else {
            new GetAsync().execute(SubjectID);
        }
    }

    /**
     * runOnUiThread lets this be called from any thread; when called on the main thread the toast
     * is shown at once.
     */
    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("SubjectID", SubjectID);
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow acts like Back; the superclass result is still returned.
        if(item.getItemId()==android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private class GetAsync extends AsyncTask<Integer, Void, Boolean> {
        private String errorCode;

        @Override
        protected Boolean doInBackground(Integer... model) {
            // The path ends with the Utils.getSha value and then the subject id, so SubjectID 3
            // gives a URL ending in "/3".
            String url = "https://api.quiz-service.example/v1.1/Quiz.svc/Category/" + Utils.getSha(getApplicationContext()) + "/"+model[0];
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            try {
                Response response = client.newCall(request).execute();

                // Any network, parsing or missing-key error below is caught at the end, which
                // returns false with errorCode still null.
                String responseString = response.body().string();
                JSONObject object = new JSONObject(responseString).getJSONObject("CategoryResult");
                Boolean completed = object.getBoolean("completed");
                // categoryResult is read only when completed is true. Otherwise the task reports
                // failure and the service's errorCode is shown.
                if (completed) {

                    JSONArray arr = object.getJSONArray("categoryResult");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        Category category = new Category();
                        category.setID(obj.getInt("id"));
                        category.setName(obj.getString("name"));
                        category.setTestCount(obj.getInt("testCount"));
                        // The subject id comes from the task argument, not from the response.
                        category.setSubjectID(model[0]);
                        categories.add(category);
                        // Update the cached category name, or store a new one
                        Categorys categorysModel =new Select().all().from(Categorys.class).where("value=?", category.getID()).executeSingle();
                        if(categorysModel!=null)
                            new Update(Categorys.class).set("name=?",category.getName()).where("value=?",category.getID()).execute();
                        else
                            new Categorys(category.getID(),category.getName()).save();
                    }
                } else {
                    // If errorCode is missing, getString throws, the catch returns false and the
                    // network hint is shown instead.
                    errorCode = object.getString("errorCode");
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // Reached only when completed was true and every item parsed. An exception midway
            // leaves the earlier items in categories and in the database, but the task still
            // reports false.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);


            if (aBoolean) {
                mRecyclerView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mAdapter.addItems(categories);

            } else {
                // A refusal shows its errorCode, a failed request or answer the network hint.
                mProgressBar.setVisibility(View.GONE);
                showToast(errorCode != null ? errorCode : getString(R.string.check_network));
            }
        }

    }

}

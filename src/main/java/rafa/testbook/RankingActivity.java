/*
 * Shows a leaderboard screen: a spinner of subjects fetched from the server, with an extra first
 * entry paired with id 0, above a ListView whose RankingAdapter shows ranking rows. Selecting an
 * entry first shows the rows cached in the ActiveAndroid Ranks table for that id. Then, when the
 * network is up and a login is stored, it requests fresh rows through Retrofit, which replace both
 * the cache and the adapter's data. The row list, the cache table, the progress dialog and the
 * single ratingsCall are shared by every request path. getSubjects must succeed before selection
 * works, because it installs the spinner adapter and listener and fills the position-to-id
 * mapping.
 */
package rafa.testbook;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import rafa.testbook.Adapters.RankingAdapter;
import rafa.testbook.Classes.Rank;
import rafa.testbook.Classes.Utils;
import rafa.testbook.Models.Ranks;
import rafa.testbook.api.Service;

import retrofit2.Call;
import retrofit2.Response;

public class RankingActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private Spinner spnCategories;
    /**
     * subjects and subjectIntegers are parallel lists: the spinner name at index i belongs to the
     * id at the same index, and index 0 holds the all-categories entry with id 0.
     */
    private ArrayList<String> subjects;
    private ArrayList<Integer> subjectIntegers;
    private ListView listView;
    /**
     * Rows last handed to the adapter; each path builds a new list rather than clearing this one,
     * then passes it to adapter.updateData.
     */
    private ArrayList<Rank> list;
    RankingAdapter adapter;
    Service service;
    /**
     * Built once in onCreate and reused by showDialog and hideDialog; it is null if building
     * failed, which both helpers check.
     */
    AlertDialog alertDialog;
    // The ranking request in flight; a newer one cancels it, so a late answer can't replace
    // the list of the subject selected since.
    Call<JsonObject> ratingsCall;

    /**
     * Wires the views and an empty adapter and builds the progress dialog, but loads subjects only
     * when Utils.checkNetwork passes. Offline, the spinner gets no adapter, so no selection and no
     * cached rows appear.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        spnCategories = (Spinner) findViewById(R.id.spnCategories);
        subjects = new ArrayList<>();
        subjectIntegers=new ArrayList<>();
        service = new Service();
        alertDialog = showProgressDialog(this);
        list = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listView);
        // The footer is added before setAdapter, the order ListView requires for header and footer
        // views on older Android versions.
        View footerView = getLayoutInflater().inflate(R.layout.layout_rank_footer, null);
        listView.addFooterView(footerView);
        adapter = new RankingAdapter(this, list);
        listView.setAdapter(adapter);
        setTitle("Reytinq");
        if (Utils.checkNetwork(this)){
            getSubjects();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Replaces the shown rows with the cached all-categories rows; an empty table leaves the list
     * empty.
     */
    private void fillList(){
        list=new ArrayList<>();
        int id=0;
        // Loads the cached rows of all categories, which getRatings saves with subjectID 0.
        List<Ranks> ranks = new Select().all().from(Ranks.class).where("subjectID=?",id).execute();
        for (Ranks a:ranks){
            // Rank takes subject id, rank, user name, correct, incorrect, unanswered and points,
            // in that order.
            Rank rank=new Rank(a.subjectID,a.rank,a.userName,a.countTrueAnswer,a.countFalseAnswer,a.countUnanswered,a.userPoint);
            list.add(rank);
        }
        adapter.updateData(list);

    }

    /**
     * Fetches the subject list and, on success, builds the spinner. The dialog is hidden on every
     * outcome: success, completed false, HTTP error, parse exception and network failure.
     */
    private void getSubjects() {
        try {
            showDialog();
            service.createRetro().getSubjects(Utils.getSha(this)).enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // Both lists are rebuilt before the status checks, so a failed response
                        // leaves only the id-0 entry in them, though the spinner adapter is set
                        // only on completed responses.
                        subjectIntegers = new ArrayList<>();
                        subjects = new ArrayList<>();
                        subjects.add("Bütün kateqoriyalar üzrə");
                        subjectIntegers.add(0);
                        if (response.isSuccessful()) {
                            // A missing SubjectResult, completed or subjectResult field throws
                            // here and lands in the catch, which hides the dialog.
                            JsonObject object = response.body().get("SubjectResult").getAsJsonObject();
                            Boolean completed = object.get("completed").getAsBoolean();
                            if (completed) {
                                JsonArray array = object.get("subjectResult").getAsJsonArray();
                                for (int i = 0; i < array.size(); i++) {
                                    JsonObject obj = array.get(i).getAsJsonObject();
                                    subjectIntegers.add(obj.get("id").getAsInt());
                                    subjects.add(obj.get("name").getAsString());
                                }
                                hideDialog();
                                // Cached all-categories rows are shown right away, before any
                                // spinner selection arrives.
                                fillList();
                                // Styles the closed spinner view and each dropdown row alike:
                                // padding 25, 25, 5, 5 px, a single line and 20 sp text. The cast
                                // to TextView holds because simple_spinner_item is a plain
                                // TextView layout.
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(RankingActivity.this, android.R.layout.simple_spinner_item, subjects) {
                                    @Override
                                    public View getView(int position, View convertView, ViewGroup parent) {
                                        View v = super.getView(position, convertView, parent);
                                        v.setPadding(25, 25, 5, 5);
                                        TextView tv = (TextView) v;
                                        tv.setSingleLine(true);
                                        tv.setTextSize(20);
                                        return v;
                                    }

                                    @Override
                                    public View getDropDownView(int position, View convertView, ViewGroup parent) {

                                        View v = super.getDropDownView(position, convertView, parent);
                                        v.setPadding(25, 25, 5, 5);
                                        TextView tv = (TextView) v;
                                        tv.setSingleLine(true);
                                        tv.setTextSize(20);
                                        return v;
                                    }
                                };
                                spnCategories.setAdapter(adapter);
                                // The listener is attached only after subjectIntegers is filled
                                // from the same response as the adapter's names, so a selected
                                // position indexes a matching id.
                                spnCategories.setOnItemSelectedListener(RankingActivity.this);
                            } else {
                                hideDialog();
                                // The server's errorCode text is shown to the user as is.
                                String errorMessage = object.get("errorCode").getAsString();
                                showToast(errorMessage);
                            }
                        } else {
                            hideDialog();
                        }
                    } catch (Exception e) {
                        hideDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    hideDialog();
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            hideDialog();
            e.printStackTrace();
        }
    }

    /**
     * Builds, but does not show, a non-cancelable dialog from progress_dialog_layout, so Back
     * cannot dismiss it while cancel() in hideDialog still can. Returns null on any exception.
     */
    public AlertDialog showProgressDialog(Context context) {
        try {
            LayoutInflater factory = LayoutInflater.from(context);
            View customView = factory.inflate(R.layout.progress_dialog_layout, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(customView);
            builder.setCancelable(false);

            return builder.create();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Requests the all-categories ranking. When the response is completed and has a list, it
     * replaces both the Ranks table and the adapter data. A failed status shows errorCode, and an
     * HTTP error only hides the dialog.
     */
    private void getRatings() {
        try {
            showDialog();
            if (ratingsCall != null) ratingsCall.cancel();
            ratingsCall = service.createRetro()
                    .getRatings(Utils.getSha(this), Utils.getLoginShared(this));
            ratingsCall.enqueue(new retrofit2.Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            try {
                                hideDialog();
                                if (response.isSuccessful()) {
                                    JsonObject object = response.body().get("GetStatisticInformationResult").getAsJsonObject();
                                    Boolean completed = object.get("completed").getAsBoolean();
                                    if (completed && object.get("statisticInformationList") != null) {
                                        // The Delete runs before the loop, so afterwards the table
                                        // holds just this response's rows, each saved with subject
                                        // id 0, which is what fillList reads back.
                                        new Delete().from(Ranks.class).execute();
                                        list = new ArrayList<Rank>();
                                        JsonArray array = object.get("statisticInformationList").getAsJsonArray();
                                        for (int i = 0; i < array.size(); i++) {
                                            JsonObject obj = array.get(i).getAsJsonObject();
                                            // rank arrives as a string and is parsed with
                                            // Integer.valueOf, e.g. "3" becomes 3. A non-numeric
                                            // value throws NumberFormatException into the catch
                                            // below, leaving the rows saved so far in the table
                                            // and the adapter unchanged.
                                            Rank rank = new Rank(0, Integer.valueOf(obj.get("rank").getAsString()), obj.get("userName").getAsString(), obj.get("countTrueAnswer").getAsInt(), obj.get("countFalseAnswer").getAsInt(), obj.get("countUnanswered").getAsInt(), obj.get("userPoint").getAsDouble());
                                            list.add(rank);
                                            // Ranks takes points before the nick name, unlike
                                            // Rank, so the argument order here differs from the
                                            // Rank constructor above.
                                            new Ranks(rank.getID(), rank.getRank(), rank.getCorrectAnswer(), rank.getIncorrectAnswer(), rank.getNotAnswered(), rank.getPoint(), rank.getNickName()).save();
                                        }
                                        adapter.updateData(list);
                                    } else {
                                        showToast(object.get("errorCode").getAsString());
                                    }
                                }
                            } catch (Exception e) {
                                hideDialog();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            hideDialog();
                            t.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            hideDialog();
            e.printStackTrace();
        }
    }

    /**
     * Same flow as getRatings, but for one subject. The id travels as a string and is parsed back
     * to int for each row's subject id, so onItemSelected can find the rows by subjectID later.
     */
    private void getRatingsById(String subjectId) {
        try {
            showDialog();
            if (ratingsCall != null) ratingsCall.cancel();
            ratingsCall = service.createRetro().getRatingsById(Utils.getSha(this), Utils.getLoginShared(this),subjectId);
            ratingsCall.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        hideDialog();
                        if (response.isSuccessful()) {
                            JsonObject object = response.body().get("GetStatisticInformationResult").getAsJsonObject();
                            Boolean completed = object.get("completed").getAsBoolean();
                            if (completed && object.get("statisticInformationList") != null) {
                                // This Delete has no where clause, so it removes cached rows of
                                // every subject, including the id-0 rows fillList shows.
                                // Afterwards only the subject fetched last stays cached.
                                new Delete().from(Ranks.class).execute();
                                list = new ArrayList<Rank>();
                                JsonArray array = object.get("statisticInformationList").getAsJsonArray();
                                for (int i = 0; i < array.size(); i++) {
                                    JsonObject obj = array.get(i).getAsJsonObject();
                                    // subjectId came from String.valueOf of an int in
                                    // onItemSelected, so Integer.valueOf turns it back into the
                                    // same number.
                                    Rank rank = new Rank(Integer.valueOf(subjectId), Integer.valueOf(obj.get("rank").getAsString()), obj.get("userName").getAsString(), obj.get("countTrueAnswer").getAsInt(), obj.get("countFalseAnswer").getAsInt(), obj.get("countUnanswered").getAsInt(), obj.get("userPoint").getAsDouble());
                                    list.add(rank);
                                    new Ranks(rank.getID(), rank.getRank(), rank.getCorrectAnswer(), rank.getIncorrectAnswer(), rank.getNotAnswered(), rank.getPoint(), rank.getNickName()).save();
                                }
                                adapter.updateData(list);
                            } else {
                                showToast(object.get("errorCode").getAsString());
                            }
                        } else {
                            hideDialog();
                        }
                    } catch (Exception e) {
                        hideDialog();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    hideDialog();
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            hideDialog();
            e.printStackTrace();
        }
    }

    /**
     * Maps the spinner position to a subject id, shows that id's cached rows at once, then
     * refreshes from the server when online. Example: with subjectIntegers [0, 7, 12], position 2
     * gives id 12, so Ranks rows with subjectID=12 are shown and getRatingsById("12") is called.
     * Position 0 gives id 0 and goes through fillList and getRatings instead.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int subjectID=subjectIntegers.get(position);
        // An empty stored login skips both cache and network and only shows a toast, so the list
        // keeps whatever it showed before.
        if (!Utils.getLoginShared(this).equals("")){
            if (subjectID!=0){
                list=new ArrayList<>();
                List<Ranks> ranks = new Select().all().from(Ranks.class).where("subjectID=?",subjectID).execute();
                for (Ranks a:ranks){
                    Rank rank = new Rank(a.subjectID,a.rank,a.userName,a.countTrueAnswer,a.countFalseAnswer,a.countUnanswered,a.userPoint);
                    list.add(rank);
                }
                adapter.updateData(list);
                if (Utils.checkNetwork(this)) {
                    if (!Utils.getLoginShared(RankingActivity.this).equals("")) {
                            getRatingsById(String.valueOf(subjectID));
                    }
                }
            } else {
                fillList();
                if (Utils.checkNetwork(this)) {
                    if (!Utils.getLoginShared(RankingActivity.this).equals("")) {
                        getRatings();
                    }
                }
            }
        } else {
            showToast("Reytinqə baxmaq üçün qeydiyyatdan keçməlisiniz.");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Blocking OkHttp variant of the all-categories request, run on AsyncTask's background thread.
     * It fills list and the Ranks table there and hands the list to the adapter in onPostExecute.
     * An empty first parameter leaves the URL without a subject segment, and any other value is
     * appended, while rows are still saved with subject id 0.
     */
    private class GetAsync extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            showDialog();
            String url = "https://api.quizbook.example/v1.1/Quiz.svc/GetStatisticInformation/" + Utils.getSha(getApplicationContext()) + "/" + Utils.getLoginShared(RankingActivity.this);
            if (!params[0].equals(""))
                url += "/" + params[0];
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                okhttp3.Response responses = client.newCall(request).execute();
                // body().string() reads the whole response into memory; a body that is not JSON
                // makes the next line throw JSONException, and the task returns false.
                String jsonData = responses.body().string();
                JSONObject Jobject = new JSONObject(jsonData).getJSONObject("GetStatisticInformationResult");
                Boolean completed = Jobject.getBoolean("completed");
                // org.json's getJSONArray throws JSONException when the key is missing or not an
                // array, and the catch turns that into false.
                if (completed && Jobject.getJSONArray("statisticInformationList") != null) {
                    new Delete().from(Ranks.class).execute();
                    list = new ArrayList<Rank>();
                    JSONArray array = Jobject.getJSONArray("statisticInformationList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        Rank rank = new Rank(0, Integer.valueOf(obj.getString("rank")), obj.getString("userName"), obj.getInt("countTrueAnswer"), obj.getInt("countFalseAnswer"), obj.getInt("countUnanswered"), obj.getDouble("userPoint"));
                        list.add(rank);
                        new Ranks(rank.getID(), rank.getRank(), rank.getCorrectAnswer(), rank.getIncorrectAnswer(), rank.getNotAnswered(), rank.getPoint(), rank.getNickName()).save();
                    }
                } else {
                    // The errorCode is read but not shown; if it is missing, the JSONException
                    // also ends in false.
                    Jobject.getString("errorCode");
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean IsSuccess) {
            hideDialog();
            if (IsSuccess) {
                adapter.updateData(list);
            }
        }
    }

    /**
     * Same as GetAsync, except that a "0" parameter is treated like an empty one, requesting all
     * categories. Each row's subject id is Integer.valueOf(params[0]), so "0" saves rows under id
     * 0, where fillList looks for them.
     */
    private class GetAsyncByID extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            showDialog();
            String url = "https://api.quizbook.example/v1.1/Quiz.svc/GetStatisticInformation/" + Utils.getSha(getApplicationContext()) + "/" + Utils.getLoginShared(RankingActivity.this);
            if (!params[0].equals("") && !params[0].equals("0"))
                url += "/" + params[0];
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            try {
                okhttp3.Response responses = client.newCall(request).execute();
                String jsonData = responses.body().string();
                JSONObject Jobject = new JSONObject(jsonData).getJSONObject("GetStatisticInformationResult");
                Boolean completed = Jobject.getBoolean("completed");
                if (completed && Jobject.getJSONArray("statisticInformationList") != null) {
                    new Delete().from(Ranks.class).execute();
                    list = new ArrayList<Rank>();
                    JSONArray array = Jobject.getJSONArray("statisticInformationList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        Rank rank = new Rank(Integer.valueOf(params[0]), Integer.valueOf(obj.getString("rank")), obj.getString("userName"), obj.getInt("countTrueAnswer"), obj.getInt("countFalseAnswer"), obj.getInt("countUnanswered"), obj.getDouble("userPoint"));
                        list.add(rank);
                        new Ranks(rank.getID(), rank.getRank(), rank.getCorrectAnswer(), rank.getIncorrectAnswer(), rank.getNotAnswered(), rank.getPoint(), rank.getNickName()).save();
                    }
                } else {
                    Jobject.getString("errorCode");
                    return false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean IsSuccess) {
            hideDialog();
            if (IsSuccess) {
                adapter.updateData(list);
            }
        }
    }

    /**
     * Posts to the UI thread, so Retrofit callbacks and background code can both call it. It uses
     * the application context and a long duration.
     */
    private void showToast(final String msg) {
        RankingActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });

    }

    /**
     * The up arrow acts like Back; for every item the event is still passed on to the superclass
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

                break;

            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the shared progress dialog unless it is null or already visible, so nested requests
     * don't stack dialogs. Exceptions are printed and otherwise ignored.
     */
    private void showDialog(){
        try {
            if (alertDialog != null && !alertDialog.isShowing()) {
                alertDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancels the dialog only while it is visible, so the repeated calls on error paths, such as
     * an HTTP error followed by the catch, have no further effect.
     */
    private void hideDialog(){
        try {
            if (alertDialog!=null&&alertDialog.isShowing()){
                alertDialog.cancel();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}

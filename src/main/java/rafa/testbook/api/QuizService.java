/*
 * Sends blocking HTTP requests to the quiz service and unwraps their answers: get and post build
 * the address from URL, the call name and a path, and execute reads the body, takes the
 * "<call>Result" object and throws Refused when completed is false. Task runs one such request for
 * a screen. start checks the network, doInBackground runs call off the UI thread and sets done
 * only if call returned, and onPostExecute then shows the errorCode, runs onDone, or does nothing
 * after any other failure.
 */
package rafa.testbook.api;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import rafa.testbook.Classes.Utils;
import rafa.testbook.R;

/**
 * Blocking calls to the quiz service, as CategoryActivity makes them, for the background tasks of
 * the other screens. Each returns the "<call>Result" object of a completed answer.
 */
public class QuizService {
    public static final String URL = "https://api.quiz-service.example/v1.1/Quiz.svc/";

    /**
     * Thrown for an answer with completed false; the message is the service's errorCode.
     */
    static class Refused extends Exception {
        Refused(String errorCode) {
            super(errorCode);
        }
    }

    public static JSONObject get(String call, String path) throws Exception {
        // The address is URL, the call name, a slash and the path as given, so get("A", "b/c")
        // asks for URL + "A/b/c".
        return execute(call, new Request.Builder().url(URL + call + "/" + path).build());
    }

    public static JSONObject post(String call, String path, JSONObject body) throws Exception {
        return execute(call, new Request.Builder().url(URL + call + "/" + path).post(RequestBody.create(Service.JSON, body.toString())).build());
    }

    private static JSONObject execute(String call, Request request) throws Exception {
        // Runs synchronously on the calling thread with a new client each time, so it belongs
        // inside Task.call, which runs in the background.
        String responseString = new OkHttpClient().newCall(request).execute().body().string();
        // A body that is not JSON, or that lacks this key, throws JSONException, which Task counts
        // as a plain failure rather than a refusal.
        JSONObject object = new JSONObject(responseString).getJSONObject(call + "Result");
        if (!object.getBoolean("completed"))
            throw new Refused(object.getString("errorCode"));
        return object;
    }

    /**
     * A screen's call to the service: offline it shows check_network and sends nothing; a refusal
     * shows the service's errorCode; after a completed answer onDone runs on the UI thread.
     */
    public abstract static class Task extends AsyncTask<String, Void, String> {
        private final Context context;
        private boolean done;

        protected Task(Context context) {
            this.context = context;
        }

        /** Runs in the background and reads the answer; anything the screen shows waits for onDone. */
        protected abstract void call(String... params) throws Exception;

        protected abstract void onDone();

        /**
         * Offline the task is never executed, so neither call nor onDone runs; as with any
         * AsyncTask, one Task can be started only once.
         */
        public void start(String... params) {
            if (!Utils.checkNetwork(context))
                Toast.makeText(context, context.getString(R.string.check_network), Toast.LENGTH_LONG).show();
            else
                execute(params);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                call(params);
                done = true;
            } catch (Refused e) {
                return e.getMessage();
            } catch (Exception e) {
                // Any other failure leaves done false and the result null, so onPostExecute shows
                // nothing at all.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorCode) {
            if (errorCode != null)
                Toast.makeText(context, errorCode, Toast.LENGTH_LONG).show();
            else if (done)
                onDone();
        }
    }
}

package rafa.testbook.api;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Blocking calls to the quiz service, as CategoryActivity makes them, for the background tasks of
 * the other screens. Each returns the "<call>Result" object of a completed answer.
 */
public class QuizService {
    public static final String URL = "https://api.quiz-service.example/v1.1/Quiz.svc/";

    /**
     * Thrown for an answer with completed false; the message is the service's errorCode.
     */
    public static class Refused extends Exception {
        public Refused(String errorCode) {
            super(errorCode);
        }
    }

    public static JSONObject get(String call, String path) throws Exception {
        return execute(call, new Request.Builder().url(URL + call + "/" + path).build());
    }

    public static JSONObject post(String call, String path, JSONObject body) throws Exception {
        return execute(call, new Request.Builder().url(URL + call + "/" + path).post(RequestBody.create(Service.JSON, body.toString())).build());
    }

    private static JSONObject execute(String call, Request request) throws Exception {
        String responseString = new OkHttpClient().newCall(request).execute().body().string();
        JSONObject JO = new JSONObject(responseString).getJSONObject(call + "Result");
        if (!JO.getBoolean("completed"))
            throw new Refused(JO.getString("errorCode"));
        return JO;
    }
}

/*
 * Builds a Retrofit implementation of IService that parses JSON with Gson and sends requests
 * through an OkHttp client with long timeouts.
 */
package rafa.testbook.api;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Service {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public IService createRetro()
    {
        // IDENTITY keeps Java field names as JSON keys unchanged, and Date fields are read and
        // written as dd-MM-yyyy.
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .setDateFormat("dd-MM-yyyy")
                .create();
        // Allows up to 60 seconds both to connect and between reads before a call fails.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // Retrofit requires this base URL to end with a slash; relative paths resolve against it.
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.examprep.example/v1.1/Exam.svc/")
                .addConverterFactory( GsonConverterFactory.create(gson))
                .client(client)
                .build();

        // Each call creates a new Gson, OkHttpClient and Retrofit, so separately returned services
        // share no client.
        return retrofit.create(IService.class);
    }
}

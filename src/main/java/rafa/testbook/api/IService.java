/*
 * Declares three Retrofit GET calls that each return the raw JSON reply as a Gson JsonObject: two
 * for statistic information and one for subjects. Service turns this interface into a working
 * client.
 */
package rafa.testbook.api;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * Service interface to get information from the API
 *
 * Names for each request are self explanatory
 * */
public interface IService
{
    @Headers({"Accept: application/json",
            "Content-Type: application/json"
    })

    @GET("https://api.examprep.example/v1.1/Exam.svc/GetStatisticInformation//{sha}/{token}")
    Call<JsonObject> getRatings(@Path("sha") String sha, @Path("token") String token);

    /**
     * Same request as getRatings with the id added as a last path segment; Retrofit URL-encodes
     * each path value.
     */
    @Headers({"Accept: application/json",
            "Content-Type: application/json"
    })
    @GET("https://api.examprep.example/v1.1/Exam.svc/GetStatisticInformation//{sha}/{token}/{id}")
    Call<JsonObject> getRatingsById(@Path("sha") String sha, @Path("token") String token, @Path("id") String id);

    /**
     * Needs only the sha value; no token is sent.
     */
    @Headers({"Accept: application/json",
            "Content-Type: application/json"
    })
    @GET("https://api.examprep.example/v1.1/Exam.svc/subject/{sha}")
    Call<JsonObject> getSubjects(@Path("sha") String sha);
}

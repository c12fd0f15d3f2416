/*
 * Declares the Retrofit service for the translation backend, where each method returns a Call that
 * the caller must execute or enqueue. Paths resolve against the base URL of the Retrofit instance
 * that creates it. Four endpoints post URL-encoded form fields and get typed responses. The
 * subscribe, start-session and stop-session endpoints post multipart bodies and return the raw
 * ResponseBody.
 */
package com.Valvara.event.translateevent.utils;

import com.Valvara.event.translateevent.responses.EventListResponse;
import com.Valvara.event.translateevent.responses.LanguageResponse;
import com.Valvara.event.translateevent.responses.LoginResponse;
import com.Valvara.event.translateevent.responses.PlayerResponse;
import com.Valvara.event.translateevent.responses.SessionResponse;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface ApiInterface {

    /**
     * Sends the three arguments as form fields named username, password and visitor_location, and
     * converts the reply into LoginResponse.
     */
    @FormUrlEncoded
    @POST(AppConfig.LOGIN_API)
    Call<LoginResponse> getLogin(@Field("username") String username, @Field("password") String password,
                                 @Field("visitor_location") String visitor_location);

    @FormUrlEncoded
    @POST(AppConfig.EVENTLIST_API)
    Call<EventListResponse> getEventList(@Field("user_id") String user_id);

    @FormUrlEncoded
    @POST(AppConfig.LANGUAGE_API)
    Call<LanguageResponse> getLanguage(@Field("user_id") String user_id,
                                       @Field("event_id") String event_id);

    @FormUrlEncoded
    @POST(AppConfig.EVENT_ATTEND_API)
    Call<PlayerResponse> getAttend(@Field("user_id") String user_id,
                                   @Field("language_id") String language_id,
                                   @Field("event_id") String event_id);

    /**
     * Unlike the others, this path is a literal rather than an AppConfig constant, and the GET
     * request carries no parameters.
     */
    @GET("rest_api.php")
    Call<SessionResponse> getSessions();

    /**
     * Each map entry becomes one multipart part named by its key, and the caller builds every
     * RequestBody value.
     */
    @Multipart
    @POST(AppConfig.SUBSCRIBE_EVENT)
    Call<ResponseBody> getSubscribeEvent(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST(AppConfig.START_SESSION)
    Call<ResponseBody> getStartSession(@PartMap Map<String, RequestBody> map);
    @Multipart
    @POST(AppConfig.STOP_SESSION)
    Call<ResponseBody> getStopSession(@PartMap Map<String, RequestBody> map);
}

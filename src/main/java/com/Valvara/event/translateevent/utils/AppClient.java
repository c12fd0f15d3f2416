package com.Valvara.event.translateevent.utils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppClient {

    /**
     * The system property "translate.base_url", where set, takes the place of AppConfig.BASE_URL,
     * e.g. to reach the stand-in server in stubs/.
     */
    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("translate.base_url", AppConfig.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}

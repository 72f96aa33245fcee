package com.cydarix.ip.apis;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance for the pickup (PTL) API server; every path in ApiInterfacePTL is relative to it.
 */
public class RetrofitClientPTL {

    private static final String BASE_URL = "https://api.pickup-service.example/";
    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}

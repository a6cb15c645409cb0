/*
 * Declares the two catalog list endpoints and a factory for a client that serves them; each
 * getService call builds a new OkHttpClient and Retrofit instance instead of reusing one.
 */
package com.music.mp3cutter.ringtone.maker.retrofit;

import com.music.mp3cutter.ringtone.maker.model.RingtoneLibraryItem;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public interface RetrofitService {
    /**
     * Both paths are relative, so they resolve against the base URL set in getService.
     */
    @GET("ringtone/newest_list.php")
    Call<List<RingtoneLibraryItem>> getNewestMusic();

    @GET("ringtone/popular_list.php")
    Call<List<RingtoneLibraryItem>> getPopularMusic();

    static RetrofitService getService() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().readTimeout(15, TimeUnit.SECONDS).connectTimeout(15, TimeUnit.SECONDS);


        // The base URL comes from the "catalog.url" system property when it is set, otherwise the
        // default; the Gson converter maps each element of the JSON array onto RingtoneLibraryItem
        // fields by name.
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("catalog.url", "https://audio-catalog.example"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build()
                .create(RetrofitService.class);
    }


}

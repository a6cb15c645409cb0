/*
 * Declares one GET call that returns SuggestionAds, sending its two arguments as the type and
 * appbundle query parameters.
 */
package com.music.mp3cutter.ringtone.maker.service;

import com.music.mp3cutter.ringtone.maker.model.SuggestionAds;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    @GET("api/v2")
    Call<List<SuggestionAds>> getRelatedApp(@Query("type") String type, @Query("appbundle") String packageName);
}

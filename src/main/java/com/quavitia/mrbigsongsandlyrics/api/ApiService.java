package com.quavitia.mrbigsongsandlyrics.api;

import a.ad;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
	@GET
	@Headers("Referer: com.quavitia.mrbigsongsandlyrics")
	Call<ad> fetchUrl(@Url String url);

	@GET("api.php")
	@Headers("Referer: com.quavitia.mrbigsongsandlyrics")
	Call<ad> fetchApi(@QueryMap HashMap<String, String> params);

	/**
	 * Unlike fetchUrl, this sends no Referer header.
	 */
	@GET
	Call<ad> fetchSearchUrl(@Url String url);

	@GET("api_search.php")
	@Headers("Referer: com.quavitia.mrbigsongsandlyrics")
	Call<ad> searchApi(@QueryMap HashMap<String, String> params);

	@GET("tracks")
	Call<ad> fetchTracks(@QueryMap HashMap<String, String> params);
}

/*
 * Declares Retrofit GET calls that return the raw response body unparsed. fetchUrl and
 * fetchSearchUrl take a full URL per call, while the others append a fixed path to the base URL
 * and send each map entry as a query parameter.
 */
package com.quavitia.mrbigsongsandlyrics.api;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
	@GET
	@Headers("Referer: com.quavitia.mrbigsongsandlyrics")
	Call<ResponseBody> fetchUrl(@Url String url);

	@GET("api.php")
	@Headers("Referer: com.quavitia.mrbigsongsandlyrics")
	Call<ResponseBody> fetchApi(@QueryMap HashMap<String, String> params);

	/**
	 * Sends no Referer header, unlike fetchUrl.
	 */
	@GET
	Call<ResponseBody> fetchSearchUrl(@Url String url);

	@GET("api_search.php")
	@Headers("Referer: com.quavitia.mrbigsongsandlyrics")
	Call<ResponseBody> searchApi(@QueryMap HashMap<String, String> params);

	@GET("tracks")
	Call<ResponseBody> fetchTracks(@QueryMap HashMap<String, String> params);
}

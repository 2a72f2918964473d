/*
 * Checks which ApiService calls send a Referer header, using MockWebServer with four queued
 * empty-array replies.
 */
package com.quavitia.mrbigsongsandlyrics.api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    @Test
    public void refererIsSentByAllButFetchSearchUrl() throws Exception {
        MockWebServer server = new MockWebServer();
        for (int i = 0; i < 4; i++)
            server.enqueue(new MockResponse().setBody("[]"));
        server.start();
        try {
            ApiService api = new Retrofit.Builder().baseUrl(server.url("/"))
                    .addConverterFactory(GsonConverterFactory.create()).build()
                    .create(ApiService.class);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("q", "rain");
            // Each execute runs synchronously, so the server records the requests in this order.
            api.fetchUrl(server.url("/list").toString()).execute();
            api.fetchApi(params).execute();
            api.searchApi(params).execute();
            api.fetchSearchUrl(server.url("/api_search.php?q=rain").toString()).execute();

            String referer = "com.quavitia.mrbigsongsandlyrics";
            for (int i = 0; i < 3; i++)
                assertEquals(referer, server.takeRequest().getHeader("Referer"));
            // The fourth request, from fetchSearchUrl, must carry no Referer.
            assertNull(server.takeRequest().getHeader("Referer"));
        } finally {
            server.shutdown();
        }
    }
}

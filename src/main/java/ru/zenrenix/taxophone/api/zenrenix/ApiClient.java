/*
 * Sends every request as a blocking POST. Its body is the Gson JSON of the argument, and its URL
 * is the interceptor's base URL plus the endpoint. The same ProxyUrlInterceptor instance supplies
 * that base URL and sits in the shared OkHttpClient, and the client and Gson are each built once
 * per process. Because execute blocks, callers must run it off the main thread, as MainActivity
 * does on the io scheduler.
 */
package ru.zenrenix.taxophone.api.zenrenix;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import ru.zenrenix.taxophone.api.zenrenix.proxy.ProxyUrlInterceptor;

/** The app's one HTTP client: each call posts its arguments as JSON to getBaseUrl() + its endpoint name. */
public final class ApiClient {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();
    private static final ProxyUrlInterceptor PROXY = new ProxyUrlInterceptor();
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(PROXY).build();

    private ApiClient() { }

    /** The reply parsed as the given type; a reply that is not 2xx is an IOException. */
    public static <T> T post(String endpoint, Object body, Type type) throws IOException {
        Request request = new Request.Builder()
                .url(PROXY.getBaseUrl() + endpoint)
                .post(RequestBody.create(JSON, GSON.toJson(body)))
                .build();
        // Try-with-resources closes the response and frees its connection, so the body has to be
        // read inside this block.
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException(endpoint + ": HTTP " + response.code());
            }
            return GSON.fromJson(response.body().string(), type);
        }
    }
}

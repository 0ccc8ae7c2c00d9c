package com.welnenia.afreerdp.network;

import java.io.IOException;

import retrofit.Callback;
import retrofit.Response;

/**
 * Typed request handle. clone gives a new call with the same request, so it can be sent again.
 */
public interface Call<T> extends Cloneable {
    /**
     * Synchronously send the request and return its response.
     *
     * @throws IOException if a problem occurred talking to the server.
     */
    Response<T> execute() throws IOException;

    /**
     * Asynchronously send the request and notify {@code callback} of its response.
     */
    void enqueue(Callback<T> callback);

    /**
     * Cancels the request.
     */
    void cancel();

    /**
     * Create a new, identical call to this one.
     */
    Call<T> clone();
}

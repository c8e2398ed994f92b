/*
 * Adapts Retrofit's two-method callback to a pair of abstract hooks. onResponse passes every
 * Response through unchecked, including error statuses, so a subclass's onSuccess must inspect the
 * status itself.
 */
package com.pelbera.mangax.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that hands every response to onSuccess and a failed call to onFailure; a
 * call that its screen cancelled reports nothing.
 */
public abstract class CancelableCallback<T> implements Callback<T> {
    private final String tag;

    public CancelableCallback(String tag) {
        this.tag = tag;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onSuccess(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Retrofit reports a cancelled call through onFailure, and this check drops that case so
        // only real failures reach the subclass.
        if (!call.isCanceled()) {
            onFailure(t);
        }
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onFailure(Throwable error);
}

/*
 * Holds one shared Retrofit instance and the ComicApiService built from it, and offers one method
 * per endpoint that creates the Call and enqueues it with the caller's CancelableCallback. Callers
 * take the object from getInstance, then call init with a Context before any request, because init
 * is what creates the service. enqueue returns at once: the request runs in the background and the
 * result arrives through the callback, which Retrofit on Android delivers on the main thread.
 */
package com.pelbera.mangax.network;

import android.content.Context;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class NetworkOperator {

    private static final String TAG = NetworkOperator.class.getSimpleName();
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static NetworkOperator defaultInstance = null;

    private Context context;
    private Retrofit comicRetrofit;
    private ComicApiService comicApiService;

    public NetworkOperator() {

    }

    /**
     * The second null check, inside the lock, stops a thread that waited on the lock from
     * replacing an instance another thread has just made.
     */
    public static NetworkOperator getInstance() {
        if (defaultInstance == null) {
            synchronized (NetworkOperator.class) {
                if (defaultInstance == null) {
                    defaultInstance = new NetworkOperator();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * The context is overwritten on every call, but the Retrofit and service objects are built
     * only on the first call. A later change to the comic.api.url property therefore has no
     * effect. The base URL comes from that property, or from the default when it is unset.
     */
    public NetworkOperator init(Context context) {
        this.context = context;
        if (comicRetrofit == null) {
            // No converter factory is added; every service method returns ResponseBody, which
            // Retrofit handles with its built-in converters.
            comicRetrofit = new Retrofit.Builder().baseUrl(System.getProperty("comic.api.url", "http://comic-api.example")).build();
            comicApiService = comicRetrofit.create(ComicApiService.class);
        }
        return this;
    }

    /**
     * Until init has run, comicApiService is null, and this method, like every request method,
     * throws NullPointerException.
     */
    public void getTopdownloadFA(String device_id, String device_os, int limit, int start, int time, String hash, final CancelableCallback<ResponseBody> callback) {
        Call<ResponseBody> call = comicApiService.getTopdownloadFA(device_id,device_os,limit,start,time,hash);
        call.enqueue(callback);
    }

    public void getNewestFA(String device_id, String device_os, int limit, int start, int time, String hash, final CancelableCallback<ResponseBody> callback) {
        Call<ResponseBody> call = comicApiService.getNewestFA(device_id,device_os,limit,start,time,hash);
        call.enqueue(callback);
    }

    public void getDiscover(String device_id, String device_os, int limit, int start, int time, String hash, final CancelableCallback<ResponseBody> callback) {
        Call<ResponseBody> call = comicApiService.getDiscover(device_id,device_os,limit,start,time,hash);
        call.enqueue(callback);
    }

    public void getNewest(String device_id, String device_os, int limit, int start, int time, String hash, final CancelableCallback<ResponseBody> callback) {
        Call<ResponseBody> call = comicApiService.getNewest(device_id,device_os,limit,start,time,hash);
        call.enqueue(callback);
    }

    public void getNewestByCategory(String device_id, String device_os, String category_id, int limit, int start, int time, String hash, final CancelableCallback<ResponseBody> callback) {
        Call<ResponseBody> call = comicApiService.getNewestByCategory(device_id,device_os,category_id,limit,start,time,hash);
        call.enqueue(callback);
    }

    public void searchManga(String device_id, String device_os, String keyword, int limit, int start, int time, String hash, final CancelableCallback<ResponseBody> callback) {
        Call<ResponseBody> call = comicApiService.searchManga(device_id,device_os,keyword,limit,start,time,hash);
        call.enqueue(callback);
    }

    public void getTopdownload(String device_id, String device_os, int limit, int start, int time, String hash, final CancelableCallback<ResponseBody> callback) {
        Call<ResponseBody> call = comicApiService.getTopdownload(device_id,device_os,limit,start,time,hash);
        call.enqueue(callback);
    }

    public void getRecent(String device_id, String device_os, int limit, int start, int time, String hash, final CancelableCallback<ResponseBody> callback) {
        Call<ResponseBody> call = comicApiService.getRecent(device_id,device_os,limit,start,time,hash);
        call.enqueue(callback);
    }

    /**
     * The only request method that returns its Call, so the caller can cancel it or check its
     * state; the others keep no reference to the Call.
     */
    public Call<ResponseBody> getDetail(String device_id, String device_os, String comic_id, int time, String hash, final CancelableCallback<ResponseBody> callback) {
        Call<ResponseBody> call = comicApiService.getDetail(device_id,device_os,comic_id,time,hash);
        call.enqueue(callback);
        return call;
    }

    public void getChapter(String device_id, String device_os, String chapter_id, int time, String hash, final CancelableCallback<ResponseBody> callback) {
        Call<ResponseBody> call = comicApiService.getChapter(device_id,device_os,chapter_id,time,hash);
        call.enqueue(callback);
    }

    public void getChapters(String device_id, String device_os, String comic_id, int time, String hash, final CancelableCallback<ResponseBody> callback) {
        Call<ResponseBody> call = comicApiService.getChapters(device_id,device_os,comic_id,time,hash);
        call.enqueue(callback);
    }

    public void getCategories(String device_id, String device_os, int time, String hash, final CancelableCallback<ResponseBody> callback) {
        Call<ResponseBody> call = comicApiService.getCategories(device_id,device_os,time,hash);
        call.enqueue(callback);
    }

    public void getConfig(final CancelableCallback<ResponseBody> callback) {
        Call<ResponseBody> call = comicApiService.getConfig();
        call.enqueue(callback);
    }
}

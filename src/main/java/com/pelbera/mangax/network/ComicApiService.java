/*
 * Declares the comic backend's HTTP endpoints for Retrofit, which turns each method into a Call
 * when NetworkOperator creates the service. All but getConfig post a form body whose field names
 * come from the @Field annotations, not from the Java parameter names. Every method returns the
 * raw ResponseBody, so callers read and parse the text themselves. The paged calls share
 * device_id, device_os, limit, start, time and hash. The detail and chapter calls replace paging
 * with an id.
 */
package com.pelbera.mangax.network;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface ComicApiService {
    /**
     * Paths start with "/", so Retrofit resolves them against the host root of the base URL and
     * drops any path the base URL has.
     */
    @FormUrlEncoded
    @POST("/api-mangax/manga/discover")
    Call<ResponseBody>getDiscover(@Field("device_id")String device_id, @Field("device_os")String device_os,
                                  @Field("limit")int limit, @Field("start")int start, @Field("time")int time, @Field("hash")String hash );


    @FormUrlEncoded
    @POST("/api-mangax/manga/top-download")
    Call<ResponseBody>getTopdownload(@Field("device_id")String device_id, @Field("device_os")String device_os,
                                     @Field("limit")int limit, @Field("start")int start, @Field("time")int time, @Field("hash")String hash );

    @FormUrlEncoded
    @POST("/api-mangax/manga/fatop-download")
    Call<ResponseBody>getTopdownloadFA(@Field("device_id")String device_id, @Field("device_os")String device_os,
                                     @Field("limit")int limit, @Field("start")int start, @Field("time")int time, @Field("hash")String hash );

    @FormUrlEncoded
    @POST("/api-mangax/manga/top-new")
    Call<ResponseBody>getNewest(@Field("device_id")String device_id, @Field("device_os")String device_os,
                               @Field("limit")int limit, @Field("start")int start, @Field("time")int time, @Field("hash")String hash );

    @FormUrlEncoded
    @POST("/api-mangax/manga/fatop-new")
    Call<ResponseBody>getNewestFA(@Field("device_id")String device_id, @Field("device_os")String device_os,
                               @Field("limit")int limit, @Field("start")int start, @Field("time")int time, @Field("hash")String hash );

    /**
     * category_id comes between device_os and limit here, as keyword does in searchManga;
     * positional callers must keep that order.
     */
    @FormUrlEncoded
    @POST("/api-mangax/manga/top-new-category")
    Call<ResponseBody>getNewestByCategory(@Field("device_id")String device_id, @Field("device_os")String device_os, @Field("category_id")String category_id,
                              @Field("limit")int limit, @Field("start")int start, @Field("time")int time, @Field("hash")String hash );

    @FormUrlEncoded
    @POST("/api-mangax/manga/search")
    Call<ResponseBody>searchManga(@Field("device_id")String device_id, @Field("device_os")String device_os, @Field("keyword")String keyword,
                                          @Field("limit")int limit, @Field("start")int start, @Field("time")int time, @Field("hash")String hash );

    /**
     * Unlike the others, this path has no /api-mangax prefix and carries fixed query parameters,
     * which are sent on every call alongside the form fields.
     */
    @FormUrlEncoded
    @POST("/manga/content/recent?access_token=ACCESS_TOKEN_PLACEHOLDER&lang=vi")
    Call<ResponseBody>getRecent(@Field("device_id")String device_id, @Field("device_os")String device_os,
                                @Field("limit")int limit, @Field("start")int start, @Field("time")int time, @Field("hash")String hash );

    /**
     * There is no limit or start here: these requests name one item by comic_id or chapter_id.
     */
    @FormUrlEncoded
    @POST("/api-mangax/manga/detail")
    Call<ResponseBody>getDetail(@Field("device_id")String device_id, @Field("device_os")String device_os,
                                @Field("comic_id")String comic_id, @Field("time")int time, @Field("hash")String hash );

    @FormUrlEncoded
    @POST("/api-mangax/manga/chapter-detail")
    Call<ResponseBody>getChapter(@Field("device_id")String device_id, @Field("device_os")String device_os,
                                @Field("chapter_id")String chapter_id, @Field("time")int time, @Field("hash")String hash );

    @FormUrlEncoded
    @POST("/api-mangax/manga/chapters")
    Call<ResponseBody>getChapters(@Field("device_id")String device_id, @Field("device_os")String device_os,
                                  @Field("comic_id")String comic_id, @Field("time")int time, @Field("hash")String hash );

    @FormUrlEncoded
    @POST("/api-mangax/manga/categories")
    Call<ResponseBody>getCategories(@Field("device_id")String device_id, @Field("device_os")String device_os,
                                    @Field("time")int time, @Field("hash")String hash );

    /**
     * The only GET: it has no form body, no device fields and no hash.
     */
    @GET("/app_config_mangax.json")
    Call<ResponseBody>getConfig();
}

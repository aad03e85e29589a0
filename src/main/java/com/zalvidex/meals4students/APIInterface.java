/*
 * Retrofit interface declaring two GET calls, one for school search and one for meals. Each
 * argument becomes the query parameter named in its annotation, and each call returns the raw body
 * as a String that callers parse with Gson.
 */
package com.zalvidex.meals4students;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

interface APIInterface {
    @GET("hub/schoolInfo")
    Call<String> getSchool(@Query("KEY")String key,@Query("Type")String Type,@Query("pIndex")int pIndex,@Query("pSize")int pSize,@Query("ATPT_OFCDC_SC_CODE")String ATPT_OFCDC_SC_CODE,@Query("SCHUL_NM")String SCHUL_NM);

    @GET("hub/mealServiceDietInfo")
    Call<String> getMeals(@Query("KEY")String key,@Query("Type")String Type,@Query("pIndex")int pIndex,@Query("pSize")int pSize,@Query("ATPT_OFCDC_SC_CODE")String ATPT_OFCDC_SC_CODE,@Query("SD_SCHUL_CODE")String SD_SCHUL_CODE,@Query("MLSV_YMD")String MLSV_YMD);

}

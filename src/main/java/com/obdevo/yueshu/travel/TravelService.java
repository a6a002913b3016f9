package com.obdevo.yueshu.travel;

import com.google.gson.JsonObject;
import com.obdevo.yueshu.net.CommonBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface TravelService {

    @GET("rest/dict/{dictName}")
    Observable<CommonBean> getSeatByDict(@Path("dictName") String dictName);

    /**
     * @param batch NetUtils.batchTravelParam 生成的 create/update/delete 批量参数
     */
    @Headers("Content-Type: application/json")
    @POST("rest/applyfor/{applyId}/travel/batch")
    Observable<CommonBean> batch(@Path("applyId") String applyId, @Body JsonObject batch);
}

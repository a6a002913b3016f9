package com.obdevo.yueshu.traveller;

import com.obdevo.yueshu.applyFor.model.Traveller;
import com.obdevo.yueshu.net.CommonBean;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface TravellerService {

    @GET("rest/traveller")
    Observable<CommonBean> getTravellers();

    @GET("v3/traveller")
    Observable<CommonBean> getTravellersNew();

    @Headers("Content-Type: application/json")
    @POST("rest/traveller")
    Observable<CommonBean> save(@Body Traveller traveller);

    @Headers("Content-Type: application/json")
    @PUT("rest/traveller/{travellerId}")
    Observable<CommonBean> update(@Path("travellerId") String travellerId, @Body Traveller traveller);

    @DELETE("rest/traveller/{travellerId}")
    Observable<CommonBean> delete(@Path("travellerId") String travellerId);
}

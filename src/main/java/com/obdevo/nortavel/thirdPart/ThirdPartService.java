/*
 * Declares Retrofit endpoints, mostly for invoices. Each method returns a j typed by JsonObject or
 * ApiResponse. Methods whose annotation holds a full URL ignore the Retrofit base URL. The
 * relative "v3/" and "rest/" paths resolve against whatever base URL the Retrofit instance was
 * built with. Parameters travel as query strings, path segments, a header or a JSON body, as each
 * annotation states.
 */
package com.obdevo.nortavel.thirdPart;

import com.google.gson.JsonObject;
import com.obdevo.nortavel.net.ApiResponse;
import com.obdevo.nortavel.toolkit.invoice.entity.InvoiceEntity;
import com.obdevo.nortavel.toolkit.invoice.entity.InvoiceUpdateEntity;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.j;

public interface ThirdPartService {
    @GET("https://www.leshui365.com/fapiao/servlet/webServlet")
    j<JsonObject> getInvoiceList(@Query("serviceName") String serviceName,
                                                @Query("methodName") String methodName,
                                                @Query("requestJson") String requestJson);

    /**
     * Overload of checkInvoice on the same servlet that takes requestJson as a JsonObject.
     * Retrofit turns the object into query text through its string converter rather than sending
     * it as a body.
     */
    @GET("https://www.leshui365.com/fapiao/servlet/webServlet")
    j<JsonObject> checkInvoice(@Query("serviceName") String serviceName,
                                              @Query("methodName") String methodName,
                                              @Query("requestJson") JsonObject requestJson);

    @GET("https://open.leshui365.com/getToken?appKey=YOUR_APP_KEY&appSecret=YOUR_APP_SECRET")
    j<JsonObject> getToken();

    @POST("https://open.leshui365.com/api/invoiceInfoByQRCode")
    j<JsonObject> checkInvoiceQR(@Body JsonObject params);

    /**
     * A second checkInvoice overload, allowed because its parameter list differs; it sends the
     * JsonObject as a POST body.
     */
    @POST("https://open.leshui365.com/api/invoiceInfoForCom")
    j<JsonObject> checkInvoice(@Body JsonObject params);

    @POST("https://open.leshui365.com/api/ocrVatInfoForInvoice")
    j<JsonObject> checkImagByOCR(@Body Map<String, Object> params);

    /**
     * The Authorization value is passed per call, so the caller must supply the whole header text.
     */
    @POST("https://helpdesk.example/apiv2/tickets.json")
    j<JsonObject> sendCustomerServiceFeedBack(@Header("Authorization") String authorization, @Body JsonObject jsonObject);


    @GET("v3/invoice/search")
    j<ApiResponse> searchInvoice(@Query("invoiceDataCode") String invoiceDataCode,
                                                   @Query("invoiceNumber") String invoiceNumber);


    /**
     * The content type is fixed to JSON so the entity is sent as a JSON body.
     */
    @POST("rest/invoice")
    @Headers("Content-Type: application/json")
    j<ApiResponse> saveInvoice(@Body InvoiceEntity invoiceEntity);

    @GET("rest/invoice")
    j<ApiResponse> getInvoices();

    /**
     * The parameter is named itemId but the annotation binds it to the {invoiceId} segment.
     */
    @GET("rest/invoice/{invoiceId}")
    j<ApiResponse> getInvoice(@Path("invoiceId") String itemId);

    @PUT("rest/invoice/{invoiceId}")
    @Headers("Content-Type: application/json")
    j<ApiResponse> updateInvoice(@Path("invoiceId") String invoiceId,
                                                   @Body InvoiceUpdateEntity invoiceEntity);

    @GET("rest/invoice/find/{invoiceCode}/{invoiceNumber}")
    j<ApiResponse> selectInvoice(@Path("invoiceCode") String invoiceCode,
                                                   @Path("invoiceNumber") String invoiceNumber);
}

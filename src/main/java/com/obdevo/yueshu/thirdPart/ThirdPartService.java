/*
 * Declares Retrofit endpoints whose calls return RxJava Observables, so no request is sent until a
 * caller subscribes. Invoice methods with relative paths resolve against the base URL of whichever
 * Retrofit instance creates this service, and they answer with the app's CommonBean wrapper.
 * Methods with absolute URLs bypass that base and answer with raw Gson JsonObjects. Parameters
 * fill in the path segments and query values, and annotated bodies are serialized by the
 * instance's converter.
 */
package com.obdevo.yueshu.thirdPart;

import com.google.gson.JsonObject;
import com.obdevo.yueshu.net.CommonBean;
import com.obdevo.yueshu.toolkit.invoice.entity.InvoiceEntity;
import com.obdevo.yueshu.toolkit.invoice.entity.InvoiceRequest;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ThirdPartService {
    @GET("rest/invoice/{invoiceId}")
    Observable<CommonBean> getInvoice(@Path("invoiceId") String invoiceId);

    /**
     * Both path segments are required, and together the code and the number identify one invoice.
     */
    @GET("rest/invoice/find/{invoiceCode}/{invoiceNumber}")
    Observable<CommonBean> selectInvoice(@Path("invoiceCode") String invoiceCode, @Path("invoiceNumber") String invoiceNumber);

    @GET("rest/invoice")
    Observable<CommonBean> getInvoices();

    /**
     * Unlike the other invoice lookups, this one sends its two values as query parameters on a
     * separate versioned path.
     */
    @GET("v3/invoice/search")
    Observable<CommonBean> searchInvoice(@Query("invoiceDataCode") String invoiceDataCode, @Query("invoiceNumber") String invoiceNumber);

    /**
     * The JSON content type is declared explicitly, and the entity is serialized by the converter
     * as the body.
     */
    @POST("rest/invoice")
    @Headers("Content-Type: application/json")
    Observable<CommonBean> saveInvoice(@Body InvoiceEntity invoice);

    /**
     * The identifier selects the invoice in the path, while the request object travels as the JSON
     * body.
     */
    @Headers("Content-Type: application/json")
    @PUT("rest/invoice/{invoiceId}")
    Observable<CommonBean> updateInvoice(@Path("invoiceId") String invoiceId, @Body InvoiceRequest request);

    /**
     * The caller supplies the Authorization value on each call, because it is not configured on
     * the client.
     */
    @POST("https://helpdesk.example/apiv2/tickets.json")
    Observable<JsonObject> sendCustomerServiceFeedBack(@Header("Authorization") String authentication, @Body JsonObject content);

    //根据乐税接口获取token
    @GET("https://open.leshui365.com/getToken?appKey=YOUR_APP_KEY&appSecret=YOUR_APP_SECRET")
    Observable<JsonObject> getToken();

    /**
     * 上传用于检测的image数据
     */
    @POST("https://open.leshui365.com/api/ocrVatInfoForInvoice")
    Observable<JsonObject> checkImagByOCR(@Body Map<String, Object> content);

    /**
     * 检测票据信息请求
     */
    @POST("https://open.leshui365.com/api/invoiceInfoForCom")
    Observable<JsonObject> checkInvoice(@Body JsonObject content);

    /**
     * 通过二维码检测票据信息请求
     */
    @POST("https://open.leshui365.com/api/invoiceInfoByQRCode")
    Observable<JsonObject> checkInvoiceQR(@Body JsonObject content);

    /**
     * 拉取发票列表
     */
    @GET("https://www.leshui365.com/fapiao/servlet/webServlet")
    Observable<JsonObject> getInvoiceList(@Query("serviceName") String serviceName, @Query("methodName") String methodName, @Query("requestJson") String requestJson);

    /**
     * 查验发票 公共请求方法
     */
    @GET("https://www.leshui365.com/fapiao/servlet/webServlet")
    Observable<JsonObject> checkInvoice(@Query("serviceName") String serviceName, @Query("methodName") String methodName, @Query("requestJson") JsonObject requestJson);

}

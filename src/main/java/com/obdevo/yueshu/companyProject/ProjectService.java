/*
 * Retrofit interface declaring four GET requests scoped to a company id in the path, each emitting
 * the raw CommonBean response through an RxJava Observable; the three rest/company calls pass
 * their flags, key and page index straight through as query parameters.
 */
package com.obdevo.yueshu.companyProject;

import com.obdevo.yueshu.net.CommonBean;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ProjectService {
    @GET("rest/company/{companyId}/project/cpId")
    Observable<CommonBean> getProjectByCompanyIdAndProjectId(@Path("companyId") String companyID, @Query("ids") String ids);

    @GET("rest/company/{companyId}/project")
    Observable<CommonBean> getProjects(@Path("companyId") String companyID, @Query("onlyEnabled") boolean onlyEnabled, @Query("page") int pageIndex);

    @GET("rest/company/{companyId}/project/search")
    Observable<CommonBean> getProjectByKey(@Path("companyId") String companyID, @Query("key") String key, @Query("onlyEnabled") boolean onlyEnabled, @Query("page") int page);

    @GET("v3/user/{companyId}/default/project")
    Observable<CommonBean> getDepartmentProjectById(@Path("companyId") String companyId);

}

/*
 * Retrofit service for the approval HTTP calls. Each method maps to a URL relative to the client's
 * base URL, puts its @Path arguments into the braces, and serializes any @Body as the request
 * body. Every call returns an rx.j of ApiResponse. The agent-contract methods create a record,
 * fetch it by company and update it. The flow and approval methods read, apply, roll back and
 * submit by document or approval id. The two platform methods take a document type and an id in
 * the path and send no body.
 */
package com.obdevo.nortavel.approval;

/**
 * 服务接口类
 * <p>
 * 请不要将不必要的方法放在这里
 */
public abstract interface ApprovalService {
    
    @retrofit2.http.Headers(value = {"Content-Type: application/json"})
    @retrofit2.http.POST(value = "flow/agentContract")
    public abstract rx.j<com.obdevo.nortavel.net.ApiResponse> insertAgent(@retrofit2.http.Body()
    com.obdevo.nortavel.approval.Agent jsonObj2);
    
    @retrofit2.http.GET(value = "flow/agentContract/companyId/{companyId}")
    public abstract rx.j<com.obdevo.nortavel.net.ApiResponse> getAgent(@retrofit2.http.Path(value = "companyId")
    java.lang.String companyId);
    
    /**
     * The contract id fills the path while the Agent goes in the body; only this method and
     * insertAgent set the JSON Content-Type header explicitly.
     */
    @retrofit2.http.Headers(value = {"Content-Type: application/json"})
    @retrofit2.http.PUT(value = "flow/agentContract/{agentContractId}")
    public abstract rx.j<com.obdevo.nortavel.net.ApiResponse> updateAgent(@retrofit2.http.Body()
    com.obdevo.nortavel.approval.Agent jsonObj2, @retrofit2.http.Path(value = "agentContractId")
    java.lang.String agentContractId);
    
    @retrofit2.http.GET(value = "flow/documentId/{documentId}")
    public abstract rx.j<com.obdevo.nortavel.net.ApiResponse> getFlow(@retrofit2.http.Path(value = "documentId")
    java.lang.String documentId);
    
    /**
     * approvalId selects the path segment and the JsonObject is sent as the body unchanged.
     */
    @retrofit2.http.PUT(value = "approval/{approvalId}")
    public abstract rx.j<com.obdevo.nortavel.net.ApiResponse> apply(@retrofit2.http.Path(value = "approvalId")
    java.lang.String approvalId, @retrofit2.http.Body()
    com.google.gson.JsonObject jsonObj2);
    
    @retrofit2.http.DELETE(value = "approval/documentId/{documentId}")
    public abstract rx.j<com.obdevo.nortavel.net.ApiResponse> rollback(@retrofit2.http.Path(value = "documentId")
    java.lang.String documentId);
    
    @retrofit2.http.POST(value = "approval/")
    public abstract rx.j<com.obdevo.nortavel.net.ApiResponse> submit(@retrofit2.http.Body()
    com.google.gson.JsonObject map);
    
    @retrofit2.http.POST(value = "platform/nortavel/activiti/submit/{documentType}/{id}")
    public abstract rx.j<com.obdevo.nortavel.net.ApiResponse> submitNew(@retrofit2.http.Path(value = "documentType")
    java.lang.String documentType, @retrofit2.http.Path(value = "id")
    java.lang.String id);
    
    /**
     * Path arguments fill the template in their own slots, so rollBackNew("T", "V", "7") requests
     * platform/nortavel/activiti/rollback/T/V/7.
     */
    @retrofit2.http.POST(value = "platform/nortavel/activiti/rollback/{documentType}/{via}/{id}")
    public abstract rx.j<com.obdevo.nortavel.net.ApiResponse> rollBackNew(@retrofit2.http.Path(value = "documentType")
    java.lang.String documentType, @retrofit2.http.Path(value = "via")
    java.lang.String via, @retrofit2.http.Path(value = "id")
    java.lang.String id);
}

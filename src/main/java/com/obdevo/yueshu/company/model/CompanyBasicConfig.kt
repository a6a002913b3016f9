/*
 * Immutable company settings object that Java serialization can write; most fields have defaults,
 * so callers only need to supply the ones without a default.
 */
package com.obdevo.yueshu.company.model

import java.io.Serializable

/**
 * invoiceApiConfig, localReportMode, maxApplyDays and maxInternationalApplyDays have no defaults
 * and must be passed. Writing an instance also needs NoticeType to be serializable.
 */
data class CompanyBasicConfig(
    val reimburseSubmit : Boolean = true,
    val subsidyMode : String? = "BEFORE_TODAY",
    val subsidyBeforeTimestamp : String? = null,
    val orderSubmitTimeoutDays : Int = 30,
    val enabledAccountTypes : HashMap<String, ArrayList<Int>>? = null,
    val invoiceApiConfig : HashMap<String, String>?,
    val subsidy230EffectiveDate: String? = null,
    val usePersonalApply: Boolean = false,
    val localReportMode: NoticeType,
    val enableReduceSubsidy: Boolean = false,
    val maxApplyDays: Int,
    val maxInternationalApplyDays: Int,
    val workplaceHotelApproval: Boolean = false,
    val enableApprovalFirst: Boolean = false,
    val applyTripCityInclusive: Boolean = false,
    val strictEmployeeDependencySubsidy: Boolean = false,
    val allowBatchApproval: Boolean = false,
    val bookingStrictMode: String? = null
) : Serializable

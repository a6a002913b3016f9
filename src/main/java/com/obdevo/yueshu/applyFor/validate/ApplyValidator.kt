/*
 * Checks an apply-for entity read from a Bundle and reports the outcome through
 * ResultResolver.DEFAULT. The checks run in a fixed order and stop at the first failure, which
 * shows a short Toast and returns failed(). passed() is returned only when every check gets
 * through. The company rule reads the stored company configuration from PreferenceUtils, keyed by
 * the entity's companyId.
 */
package com.obdevo.yueshu.applyFor.validate

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import com.obdevo.yueshu.R
import com.obdevo.yueshu.applyFor.model.ApplyFor
import com.obdevo.yueshu.base.ResultResolver
import com.obdevo.yueshu.company.model.CompanyDetail
import com.obdevo.yueshu.utils.CommonUtils
import com.obdevo.yueshu.utils.PreferenceUtils

open class ApplyValidator() : ResultResolver {
    override fun resolveResult(bundle: Bundle, context: Context): Int {
        // The caller must put the entity under this key; if it is missing, this non-null cast
        // throws.
        val applyFor = bundle.getSerializable("delivery_entity") as ApplyFor
        val documentType = bundle.getBoolean("document_type")
        // Travellers are required only for company applications; an empty companyId skips this
        // check.
        if (!TextUtils.isEmpty(applyFor.companyId)) {
            if (applyFor.travellers == null || applyFor.travellers.size == 0) {
                Toast.makeText(context, R.string.applyFor_enter_traveller_null, Toast.LENGTH_SHORT).show()
                return ResultResolver.DEFAULT.failed()
            }
        }
        // Equal start and end values pass; only a start later than the end fails.
        if (applyFor.applyStartDate > applyFor.applyEndDate) {
            Toast.makeText(context, R.string.applyFor_date_invalid, Toast.LENGTH_SHORT).show()
            return ResultResolver.DEFAULT.failed()
        }

        if (java.lang.Boolean.valueOf(documentType).equals("APPLY_PERSONAL_TRAVEL")
            && !TextUtils.isEmpty(applyFor.companyId)
            && TextUtils.isEmpty(applyFor.projectId)) {
            Toast.makeText(context, R.string.must_contain_travel_project, Toast.LENGTH_SHORT).show()
            return ResultResolver.DEFAULT.failed()
        }
        val company = PreferenceUtils.getInstance(context).getCompany(applyFor.companyId) as CompanyDetail
        // With strict booking mode OFF the apply needs travels: for example, types [16, 16] fail
        // while [16, 3] pass.
        if (!TextUtils.isEmpty(company.companyBasicConfig.bookingStrictMode)
            && company.companyBasicConfig.bookingStrictMode == "OFF") {
            if (CommonUtils.isListEmpty(applyFor.travels)) {
                Toast.makeText(context, R.string.at_least_select_one_travel, Toast.LENGTH_SHORT).show()
                return ResultResolver.DEFAULT.failed()
            } else if (applyFor.travels.all { it.type == 16 }) {
                // at least one travel must have a type other than 16
                Toast.makeText(context, R.string.at_least_select_one_travel, Toast.LENGTH_SHORT).show()
                return ResultResolver.DEFAULT.failed()
            }
        }
        return ResultResolver.DEFAULT.passed()
    }

}

/*
 * Serializable holder for a company's reimbursement policy record: the company id, the policy
 * name, a reimbursePolicyId, and created and updated timestamps kept as strings. It has only
 * getters and setters, with no validation and no custom equality.
 */
package com.obdevo.yueshu.company.policy;

import java.io.Serializable;

/**
 * Suppresses unused warnings for the accessors.
 */
@SuppressWarnings("unused")
public class CompanyPolicy implements Serializable {
    /**
     * A pinned serial id keeps Java serialization from deriving one from the field layout.
     */
    private static final long serialVersionUID = -875930892032445341L;

    private String companyId;
    private String createdAt;
    private String policyName;
    private String reimbursePolicyId;
    private String updatedAt;

    public String getCompanyId() {
        return companyId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPolicyName() {
        return policyName;
    }

    public String getReimbursePolicyId() {
        return reimbursePolicyId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public void setReimbursePolicyId(String reimbursePolicyId) {
        this.reimbursePolicyId = reimbursePolicyId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}

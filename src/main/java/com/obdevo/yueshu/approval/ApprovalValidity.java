/*
 * Two approval validity states: VALID and WAITING_FOR_COMFRIMATION.
 */
package com.obdevo.yueshu.approval;

public enum ApprovalValidity {
	VALID,
	WAITING_FOR_COMFRIMATION
}

/*
 * Lists three approval route kinds: FREE, LINE and FREE_LINE.
 */
package com.obdevo.yueshu.approval;

public enum ApprovalRouteType {
    FREE,
    LINE,
    FREE_LINE
}

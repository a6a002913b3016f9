/*
 * Pairs a time string with a list of content strings, Java-serializable.
 */
package com.obdevo.yueshu.applyFor.model

import java.io.Serializable

data class DocumentChangeHistory(
    val time: String,
    val contentList: ArrayList<String>
): Serializable

/*
 * Paging window (offset, limit) plus the keyword to search for.
 */
package com.telvetia.mt.dto

class KeywordQuery(
    val offset: Int,
    val limit: Int,
    val keyword: String
)

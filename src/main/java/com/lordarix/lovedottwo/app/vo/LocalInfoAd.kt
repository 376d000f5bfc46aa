/*
 * Immutable promotion entry with non-null strings, compared field by field.
 */
package com.lordarix.lovedottwo.app.vo

data class LocalInfoAd(
    val pakage: String,
    val title: String,
    val content: String,
    val imgLink: String,
    val link: String
)

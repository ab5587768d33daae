/*
 * Adds one key=value pair to a URL string, using '?' or '&' depending on whether the string
 * already contains a question mark.
 */
@file:JvmName("WebUrlPathKt")

package com.fenlerel.rmbook.utils

fun String.addWebUrlParam(paramKey:String?,paramVal:String?):String{
  var baseUrl = this
    // If the key or value is null or empty, the receiver is returned unchanged. Nothing is
    // URL-encoded, so "a?b=1".addWebUrlParam("k","v") gives "a?b=1&k=v".
    if (paramKey != null&&paramKey.isNotEmpty() && paramVal!=null && paramVal.isNotEmpty()){
        var isContainsQuestionMark = baseUrl.contains("?")
        baseUrl = StringBuilder().append(baseUrl)
            .append(if (isContainsQuestionMark) '&' else '?')
            .append(paramKey)
            .append('=')
            .append(paramVal)
            .toString()
    }
    return baseUrl
}

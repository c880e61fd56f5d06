// Stand-in for the host IDE's string extensions: an empty string becomes null.
package com.intellij.util.text

fun String?.nullize(): String? = if (isNullOrEmpty()) null else this

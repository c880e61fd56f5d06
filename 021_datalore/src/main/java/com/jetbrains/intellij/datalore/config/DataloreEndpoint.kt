package com.jetbrains.intellij.datalore.config

data class DataloreEndpoint(
  var name: String,
  var url: String,
  var port: Int
) {
  // Last non-empty path segment of the url; trailing empty segments are dropped
  val domain: String
    get() {
      val parts = url.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
      return parts[parts.size - 1]
    }

  /**
   * Only the name is shown; url and port are not.
   */
  override fun toString(): String {
    return this.name
  }
}

/*
 * Categories for the enclosing scope reported as the "scope" completion feature.
 */
package com.jetbrains.php.completion.ml

enum class PhpElementScope {
  FILE, NAMESPACE, CLASS, STATIC_METHOD, METHOD, FUNCTION, CODE_FRAGMENT, OTHER
}

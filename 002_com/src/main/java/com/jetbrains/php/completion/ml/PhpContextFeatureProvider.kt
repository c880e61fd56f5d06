/*
 * Produces one categorical "scope" feature that describes where completion was invoked. It walks
 * up from the lookup's PSI element to the nearest class or scope holder, then maps that ancestor
 * to a PhpElementScope value.
 */
package com.jetbrains.php.completion.ml

import com.intellij.codeInsight.completion.ml.ContextFeatureProvider
import com.intellij.codeInsight.completion.ml.MLFeatureValue
import com.intellij.codeInsight.lookup.Lookup
import com.intellij.openapi.util.Condition
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.jetbrains.php.codeInsight.PhpScopeHolder
import com.jetbrains.php.lang.psi.PhpExpressionCodeFragment
import com.jetbrains.php.lang.psi.PhpPsiUtil
import com.jetbrains.php.lang.psi.elements.Function
import com.jetbrains.php.lang.psi.elements.Method
import com.jetbrains.php.lang.psi.elements.PhpClass
import com.jetbrains.php.lang.psi.elements.PhpNamespace

class PhpContextFeatureProvider : ContextFeatureProvider {
  /**
   * Sets where the upward search stops: at the first ancestor that is a PhpClass or a
   * PhpScopeHolder.
   */
  private val PHP_SCOPE_CONDITION: Condition<PsiElement> = Condition { e: PsiElement? -> e is PhpClass || e is PhpScopeHolder }

  override fun getName(): String = "php_position"

  override fun calculateFeatures(lookup: Lookup): Map<String, MLFeatureValue> {
    // When the lookup has no PSI element, no context features are reported at all.
    val element = lookup.psiElement ?: return emptyMap()

    return hashMapOf("scope" to MLFeatureValue.categorical(findElementScope(element)))
  }

  private fun findElementScope(element: PsiElement): PhpElementScope {
    val scope = PhpPsiUtil.getParentByCondition<PsiElement>(element, PHP_SCOPE_CONDITION)
    // The first matching branch wins, so the order decides overlapping types; for example, Method
    // is tested before Function. A null result from the parent search matches no type and yields
    // OTHER.
    return when (scope) {
      is PhpExpressionCodeFragment -> PhpElementScope.CODE_FRAGMENT
      is PhpNamespace -> PhpElementScope.NAMESPACE
      is PhpClass -> PhpElementScope.CLASS
      is Method -> findMethodScope(scope)
      is Function -> PhpElementScope.FUNCTION
      is PsiFile -> PhpElementScope.FILE
      else -> PhpElementScope.OTHER
    }
  }

  /**
   * Static methods are split from instance methods so the model can tell the two contexts apart.
   */
  private fun findMethodScope(scope: Method): PhpElementScope = if (scope.isStatic) PhpElementScope.STATIC_METHOD else PhpElementScope.METHOD
}

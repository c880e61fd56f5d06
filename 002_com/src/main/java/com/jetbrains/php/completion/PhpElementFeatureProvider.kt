/*
 * Computes per-candidate features for ML completion ranking. Each candidate gets a categorical
 * element type and a special-name category. A PHP named element with usage statistics may also get
 * invocation and composer usage counts. calculateFeatures builds the map, and findSpecialClassName
 * classifies the lookup string according to the type chosen first.
 */
package com.jetbrains.php.completion

import com.intellij.codeInsight.completion.CompletionLocation
import com.intellij.codeInsight.completion.ml.ContextFeatures
import com.intellij.codeInsight.completion.ml.ElementFeatureProvider
import com.intellij.codeInsight.completion.ml.MLFeatureValue
import com.intellij.codeInsight.lookup.LookupElement
import com.jetbrains.php.config.PhpExtensionsManager
import com.jetbrains.php.lang.psi.elements.PhpNamedElement

class PhpElementFeatureProvider : ElementFeatureProvider {
    override fun getName(): String {
        return "php_element"
    }

    override fun calculateFeatures(element: LookupElement, location: CompletionLocation, contextFeatures: ContextFeatures): Map<String, MLFeatureValue> {
        // Candidates that are not PhpLookupElement are all reported as OTHER, so their special
        // name always resolves to UNDEFINED.
        val type = if (element is PhpLookupElement) element.lookupElementType else PhpLookupElementType.OTHER
        val features = hashMapOf("element_type" to MLFeatureValue.categorical(type),
                                 "special_class_name" to MLFeatureValue.categorical(findSpecialClassName(element.lookupString, type))
        )

        // The two statistics features are added only when the candidate's PSI element is a
        // PhpNamedElement with non-null statistics; otherwise the map holds just the two
        // categorical keys.
        val phpElement = element.getPsiElement()
        if (phpElement is PhpNamedElement) {
            val statisticsManager = PhpExtensionsManager.getStatisticsManagerInstance()
            val statistics = statisticsManager.getUsageStatistics(phpElement)
            if (statistics != null) {
                val invocationStats = statistics.getInvocations()
                // A negative count is treated as unknown and leaves the key absent rather than
                // storing it; for example, -1 invocations yields no "invocation_ext_stats" entry.
                if (invocationStats >= 0) {
                    features["invocation_ext_stats"] = MLFeatureValue.float(invocationStats)
                }

                val composerStats = statistics.getComposerUsages()
                if (composerStats >= 0) {
                    features["composer_ext_stats"] = MLFeatureValue.float(composerStats)
                }
            }
        }

        return features
    }

    /**
     * The same string is classified differently by type: "self" as CLASS gives SELF, while "self"
     * as VARIABLE or any other type gives UNDEFINED.
     */
    private fun findSpecialClassName(lookupString: String, type: PhpLookupElementType): PhpSpecialClassName {
        if (type == PhpLookupElementType.CLASS) {
            return when (lookupString) {
                "parent" -> PhpSpecialClassName.PARENT
                "static" -> PhpSpecialClassName.STATIC
                "self" -> PhpSpecialClassName.SELF
                else -> PhpSpecialClassName.UNDEFINED
            }
        }
        else if (type == PhpLookupElementType.VARIABLE) {
            // Both the bare "this" and "$this" map to THIS, so the feature does not depend on
            // whether the lookup string carries the dollar sign.
            return when(lookupString) {
                "this" -> PhpSpecialClassName.THIS
                "\$this" -> PhpSpecialClassName.THIS
                else -> PhpSpecialClassName.UNDEFINED
            }
        }
        return PhpSpecialClassName.UNDEFINED
    }

}

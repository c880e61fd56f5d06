/*
 * Supplies a completion ranking model for PHP that the base provider loads under the given names.
 * Its predictions come from MLGlassBox.makePredict. The model is off by default and applies only
 * to the PHP language.
 */
package com.jetbrains.php.completion.ml

import com.intellij.internal.ml.DecisionFunction
import com.intellij.internal.ml.ModelMetadata
import com.intellij.internal.ml.completion.CompletionRankingModelBase
import com.intellij.internal.ml.completion.JarCompletionModelProvider
import com.intellij.lang.Language
import com.jetbrains.completion.ranker.model.php.MLGlassBox
import com.jetbrains.php.lang.PhpLanguage

class PhpMLRankingProvider: JarCompletionModelProvider("PHP", "php_features") {
  override fun createModel(metadata: ModelMetadata): DecisionFunction =
    object : CompletionRankingModelBase(metadata) {
      override fun predict(features: DoubleArray?): Double {
        // The feature vector is passed through unchanged, including null.
        return MLGlassBox.makePredict(features)
      }
    }

  override fun isEnabledByDefault(): Boolean = false

  override fun isLanguageSupported(language: Language): Boolean = language == PhpLanguage.INSTANCE
}

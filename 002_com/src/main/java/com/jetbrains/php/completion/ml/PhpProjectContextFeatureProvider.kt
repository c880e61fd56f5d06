/*
 * Reports project-wide context features. These are a binary "<name>_enabled" flag for each
 * registered framework provider whose name is in a fixed set, plus the configured PHP language
 * level as a number. Values are read from the lookup's project on every call.
 */
package com.jetbrains.php.completion.ml

import com.intellij.codeInsight.completion.ml.ContextFeatureProvider
import com.intellij.codeInsight.completion.ml.MLFeatureValue
import com.intellij.codeInsight.lookup.Lookup
import com.intellij.openapi.util.text.StringUtil
import com.jetbrains.php.config.PhpLanguageLevel
import com.jetbrains.php.config.PhpProjectConfigurationFacade
import com.jetbrains.php.frameworks.PhpFrameworkUsageProvider

class PhpProjectContextFeatureProvider : ContextFeatureProvider {
  /**
   * Only providers with these exact names become features; all other registered frameworks are
   * ignored.
   */
  private val builtInFrameworks = hashSetOf("Joomla", "WordPress", "Drupal")

  override fun getName(): String = "php_project"

  override fun calculateFeatures(lookup: Lookup): Map<String, MLFeatureValue> {
    val project = lookup.project
    val langLevel = PhpProjectConfigurationFacade.getInstance(project).getLanguageLevel()
    val frameworks = PhpFrameworkUsageProvider.EP_NAME.getExtensionList()

    val frameworksMap = frameworks
      .filter { builtInFrameworks.contains(it.getName()) }
      .associate { StringUtil.toLowerCase(it.getName()) + "_enabled" to MLFeatureValue.binary(it.isEnabled(project)) }

    // The plus operator returns a new map that combines the framework flags with the language
    // level.
    return frameworksMap + ("lang_level" to MLFeatureValue.float(langLevel.asInt()))
  }

  // Encodes a version such as "7.4" as 74; unparsable parts count as 0.
  private fun PhpLanguageLevel.asInt(): Int {
    val langLevel = versionString.split(".")
    if (langLevel.isEmpty()) {
      return 0
    }
    val major = langLevel[0].toIntOrNull() ?: 0
    // A version without a minor part, such as "8", gives minor 0 and encodes as 80.
    val minor = if (langLevel.size > 1) langLevel[1].toIntOrNull() ?: 0 else 0
    return major * 10 + minor
  }
}

package com.jetbrains.python.templateLanguages;

import com.intellij.facet.ui.ValidationResult;
import com.intellij.openapi.projectRoots.Sdk;
import com.jetbrains.python.PyPsiPackageUtil;
import com.jetbrains.python.packaging.PyPackageUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Locale;

/**
 * Which package a framework needs to render a template language, and whether the interpreter has it.
 */
public final class PyTemplatesUtil {
  private PyTemplatesUtil() {
  }

  /**
   * The package that renders the language with the framework, the prefix and the language's name (such as
   * pyramid_mako); none for Django's own template language.
   */
  @Nullable
  public static String getEnginePackage(@Nullable String language, String prefix) {
    return language == null || language.equals("Django") ? null : prefix + language.toLowerCase(Locale.ROOT);
  }

  /**
   * A warning where the interpreter lacks the chosen language's package; null where it has it or needs none.
   */
  @Nullable
  public static ValidationResult checkInstalled(@Nullable Sdk sdk, @NotNull TemplateLanguagePanel panel, String prefix) {
    String enginePackage = getEnginePackage(panel.getTemplateLanguage(), prefix);
    if (sdk == null || enginePackage == null) return null;
    if (PyPsiPackageUtil.findPackage(PyPackageUtil.refreshAndGetPackagesModally(sdk), enginePackage) != null) return null;
    return new ValidationResult(enginePackage + " is not installed: it will be installed with the project");
  }
}

/*
 * Predicates that tell where a PSI element sits inside a composer.json file, used to decide where
 * package documentation and file paths apply. Section checks climb the chain of enclosing
 * JsonProperty nodes and compare each name with one name or with a list. Dependency checks look
 * one level higher, at the section property that holds a package entry. The key checks tell a
 * property's name literal apart from value literals.
 */
package com.jetbrains.php.composer.json;

import com.intellij.json.JsonDialectUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpComposerJsonUtils {

  /**
   * These are the sections whose entries are keyed by package name, such as require and
   * require-dev.
   */
  private static final List<String> PACKAGES_SECTIONS = ContainerUtil.newArrayList("require", "require-dev", "suggest", "replace", "conflict", "provide");
  private static final List<String> PSR_SECTIONS = ContainerUtil.newArrayList("psr-0", "psr-4");
  private static final List<String> AUTOLOAD_SECTIONS = ContainerUtil.newArrayList("autoload", "autoload-dev");
  /**
   * Autoload sections plus the settings whose values are file or directory paths.
   */
  private static final List<String> FILE_SUPPORTED_SECTIONS = ContainerUtil.concat(AUTOLOAD_SECTIONS,  ContainerUtil.newArrayList("scripts", "readme", "include-path", "bin",
    "vendor-dir", "bin-dir", "data-dir", "cache-dir", "cache-files-dir", "cache-repo-dir", "target-dir", "cache-vcs-dir", "archive-dir", "archive", "capath", "cafile"));

  public static boolean insideComposerJson(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    // Requires both the standard JSON dialect and a file named exactly composer.json, so JSON5 or
    // other files fail.
    return JsonDialectUtil.isStandardJson(element) && file != null && "composer.json".equals(file.getName());
  }

  public static boolean insidePackagesSection(@Nullable PsiElement element) {
    // For the key of the "monolog/monolog" entry inside require, the entry is its own property and
    // the section is require, so the result is true; an element directly in a top-level property
    // has no section and gets false.
    JsonProperty packageEntry = PsiTreeUtil.getParentOfType(element, JsonProperty.class, false);
    JsonProperty section = PsiTreeUtil.getParentOfType(packageEntry, JsonProperty.class);

    return section != null && PACKAGES_SECTIONS.contains(section.getName());
  }

  public static boolean insideAutoLoadSection(@Nullable PsiElement element) {
    return insideSection(element, AUTOLOAD_SECTIONS);
  }

  public static boolean insidePsrSection(@Nullable PsiElement element) {
    return insideSection(element, PSR_SECTIONS);
  }

  public static boolean insideLicenseSection(@Nullable PsiElement element) {
    return insideSection(element, "license");
  }

  public static boolean insideStabilitySection(@Nullable PsiElement element) {
    return insideSection(element, "minimum-stability");
  }

  public static boolean insideScriptsSection(@Nullable PsiElement element) {
    return insideSection(element, "scripts");
  }

  private static boolean insideSection(@Nullable PsiElement element, @NotNull String name) {
    // The lookup skips the element itself, so a property named scripts does not count as being
    // inside scripts; after that, every enclosing property is checked up to the root.
    JsonProperty property = PsiTreeUtil.getParentOfType(element, JsonProperty.class);

    while (property != null) {
      if(name.equals(property.getName())) return true;

      property = PsiTreeUtil.getParentOfType(property, JsonProperty.class);
    }

    return false;
  }

  /**
   * The same walk as the single-name version, but it passes when any enclosing property has one of
   * the given names.
   */
  private static boolean insideSection(@Nullable PsiElement element, @NotNull List<String> names) {
    JsonProperty property = PsiTreeUtil.getParentOfType(element, JsonProperty.class);

    while (property != null) {
      if(names.contains(property.getName())) return true;

      property = PsiTreeUtil.getParentOfType(property, JsonProperty.class);
    }

    return false;
  }

  public static boolean allowFiles(@Nullable PsiElement element) {
    if(insideAutoLoadSection(element)) {
      // Inside autoload, paths are allowed except under psr-0 or psr-4, whose entries map
      // namespaces; outside autoload, everything passes.
      return !insidePsrSection(element);
    }

    return true;
  }

  public static boolean insideFilesSupportedSections(@Nullable PsiElement element) {
    if (element == null) return false;

    // Only values count, so a key such as the name of a bin entry is not treated as a path.
    return insideSection(element, FILE_SUPPORTED_SECTIONS) && !insidePropertyKey(element);
  }

  static boolean isValueLiteral(@NotNull JsonStringLiteral literal) {
    PsiElement parent = literal.getParent();
    // A literal counts as a value when it is its property's value or an item of an array.
    return parent instanceof JsonProperty ? literal.equals(((JsonProperty) parent).getValue()) : parent instanceof JsonArray;
  }

  public static boolean isKeyLiteral(@Nullable JsonStringLiteral literal) {
    if (literal == null) return false;

    final PsiElement parent = literal.getParent();

    // A literal whose parent is a property must be that property's name; otherwise it counts as a
    // key unless it sits in an array.
    return parent instanceof JsonProperty ? literal.equals(((JsonProperty) parent).getNameElement()) : !(parent instanceof JsonArray);
  }

  public static boolean insidePropertyKey(@Nullable PsiElement element) {
    if (element == null) return false;

    // The search includes the element itself, so it works both for a string literal and for
    // anything inside one.
    final JsonStringLiteral literal = PsiTreeUtil.getParentOfType(element, JsonStringLiteral.class, false);
    final PsiElement parent = literal != null ? literal.getParent() : null;

    return parent instanceof JsonProperty ? literal.equals(((JsonProperty) parent).getNameElement()) : !(parent instanceof JsonArray);
  }
}

package com.jetbrains.php.lang.psi;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtil;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Decides by the project's PHP version: an element is deprecated (or removed) from the version its tag names on, and not
 * there before the version its @since tag names. A version that isn't a number counts as reached.
 */
public class PhpLanguageLevelDeprecationProvider implements PhpDeprecationProvider {
  /**
   * A bare @deprecated, which names no version and is given the default level's, counts at every version.
   */
  @Override
  public boolean isDeprecated(@NotNull PhpNamedElement element, @NotNull String version) {
    return compareWithProjectVersion(element, version) >= 0 || version.equals(PhpLanguageLevel.DEFAULT.getVersionString()) && namesNoVersion(element);
  }

  /**
   * Whether the element's first @deprecated tag starts with no version.
   */
  private static boolean namesNoVersion(PhpNamedElement element) {
    PhpDocComment comment = element.getDocComment();
    PhpDocTag tag = comment != null ? ArrayUtil.getFirstElement(comment.getTagElementsByName("@deprecated")) : null;
    if (tag == null) return false;
    String value = tag.getTagValue().trim();
    return value.isEmpty() || !Character.isDigit(value.charAt(0)) && value.charAt(0) != '.';
  }

  @Override
  public boolean isNotAvailable(@NotNull PhpNamedElement element, @NotNull String sinceVersion) {
    return compareWithProjectVersion(element, sinceVersion) < 0;
  }

  /**
   * The project's version compared with the version, part by part: "7.4" is below "8.0" and above "7.1.3".
   */
  private static int compareWithProjectVersion(PhpNamedElement element, String version) {
    List<String> project = StringUtil.split(PhpProjectConfigurationFacade.getInstance(element.getProject()).getLanguageLevel().getVersionString(), ".");
    List<String> other = StringUtil.split(version.trim(), ".");
    for (int i = 0; i < Math.max(project.size(), other.size()); i++) {
      int projectPart = i < project.size() ? Integer.parseInt(project.get(i)) : 0;
      int otherPart;
      try {
        otherPart = i < other.size() ? Integer.parseInt(other.get(i)) : 0;
      }
      catch (NumberFormatException e) {
        return 0;
      }
      if (projectPart != otherPart) return Integer.compare(projectPart, otherPart);
    }
    return 0;
  }
}

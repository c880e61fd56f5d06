package com.jetbrains.php.frameworks;

import com.intellij.application.options.CodeStyle;
import com.intellij.openapi.project.Project;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.PredefinedCodeStyle;

import org.jetbrains.annotations.NotNull;

/**
 * How a project is set up for the frameworks and styles it follows.
 */
public final class IntegrationUtil {
  private IntegrationUtil() {
  }

  /**
   * Whether the project's code style is the predefined style as it comes.
   */
  public static boolean isFormattingStyleSet(@NotNull Project project, @NotNull PredefinedCodeStyle style) {
    CodeStyleSettings styled = new CodeStyleSettings();
    style.apply(styled);
    return styled.equals(CodeStyle.getSettings(project));
  }
}

// Stand-in for the host IDE's code style access: the settings of a file's project.
package com.intellij.application.options;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

public final class CodeStyle {
  private CodeStyle() {
  }

  public static CodeStyleSettings getSettings(Project project) {
    return project.getService(CodeStyleSettings.class);
  }

  public static <T extends CustomCodeStyleSettings> T getCustomSettings(PsiFile file, Class<T> customSettingsClass) {
    return getSettings(file.getProject()).getCustomSettings(customSettingsClass);
  }
}

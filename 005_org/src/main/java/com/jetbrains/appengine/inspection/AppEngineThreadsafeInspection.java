/*
 * Reports an app.yaml that has no usable top-level threadsafe setting. After the facet and
 * file-name checks, the Visitor scans the top-level keys and stops at the first threadsafe key. It
 * accepts that key only if the trimmed value is yes, no, true or false, in any letter case. In
 * every other case, including when the key is missing, one problem is registered on the whole
 * file.
 */
package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.ui.AppEngineBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.YAMLUtil;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;

public class AppEngineThreadsafeInspection extends AppEngineInspection {
  @Nls
  @NotNull
  public String getDisplayName() {
    return AppEngineBundle.message("threadsafe-must-be-present");
  }

  @NotNull
  @Override
  public String getShortName() {
    return "AppEngineThreadsafeInspection";
  }

  @Override
  public boolean isEnabledByDefault() {
    return true;
  }

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly, @NotNull LocalInspectionToolSession session) {
    return new Visitor(holder);
  }

  private static class Visitor extends PsiElementVisitor {
    private final ProblemsHolder myHolder;

    private Visitor(ProblemsHolder holder) {
      myHolder = holder;
    }

    @Override
    public void visitFile(PsiFile file) {
      final Module module = ModuleUtilCore.findModuleForPsiElement(file);
      if (module == null || !AppEngineFacet.isPresent(module)) {
        return;
      }
      if (!(file instanceof YAMLFile) || !"app.yaml".equals(file.getName()))
        return;

      // Stays false when no threadsafe key exists, or when the first one holds some other value
      // such as 1 or on.
      boolean isThreadSafeSpecified = false;
      for (YAMLKeyValue keyValue : YAMLUtil.getTopLevelKeys((YAMLFile)file)) {
        final String keyName = keyValue.getKeyText();
        if ("threadsafe".equals(keyName)) {
          final String value = keyValue.getValueText().trim();
          if ("yes".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value) ||
              "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
            isThreadSafeSpecified = true;
          }
          // Because the scan stops at the first threadsafe key, a later duplicate is never looked
          // at, even if its value would be valid.
          break;
        }
      }
      if (!isThreadSafeSpecified) {
        // The problem goes on the file because a missing key has no element to point at.
        myHolder.registerProblem(file, AppEngineBundle.message("threadsafe-must-be-present"));
      }
    }
  }
}

/*
 * Flags an App Engine app.yaml that declares the python runtime, and registers the problem on the
 * whole file rather than on the key. buildVisitor gives each run a fresh Visitor bound to that
 * run's ProblemsHolder. For each element it is handed, visitElement checks three things in order:
 * that the element's module has the App Engine facet, that the file is named app.yaml, and that
 * the element is a runtime key whose trimmed value is exactly python.
 */
package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.appengine.facet.AppEngineFacet;
import com.jetbrains.appengine.ui.AppEngineBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.YAMLKeyValue;

public class AppEngineDeprecatedRuntimeInspection extends AppEngineInspection {
  @Nls
  @NotNull
  public String getDisplayName() {
    return AppEngineBundle.message("deprecated-runtime");
  }

  @NotNull
  @Override
  public String getShortName() {
    return "AppEngineDeprecatedRuntimeInspection";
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
    public void visitElement(PsiElement element) {
      final Module module = ModuleUtilCore.findModuleForPsiElement(element);
      // Elements outside any module, or in a module without the App Engine facet, are skipped.
      if (module == null || !AppEngineFacet.isPresent(module)) {
        return;
      }
      if (!"app.yaml".equals(element.getContainingFile().getName()))
        return;

      // Any runtime key matches, not only a top-level one. The value is trimmed before the
      // comparison, so "python " counts, but python27 and Python do not.
      if (element instanceof YAMLKeyValue && "runtime".equals(((YAMLKeyValue)element).getKeyText())) {
        final String value = ((YAMLKeyValue)element).getValueText().trim();
        if ("python".equals(value)) {
          myHolder.registerProblem(element.getContainingFile(), AppEngineBundle.message("deprecated-runtime"));
        }
      }
    }
  }
}

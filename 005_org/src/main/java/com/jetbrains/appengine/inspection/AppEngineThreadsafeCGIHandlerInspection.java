/*
 * Warns about CGI-style script handlers in an app.yaml that is marked threadsafe. The Visitor
 * works on whole files. After the facet and file-name checks, it makes one pass over the top-level
 * keys to see whether threadsafe is set to yes. Only if it is does it make a second pass, walking
 * each handlers sequence and flagging every script entry that looks like a path or a .py file.
 * Each problem is placed on the script key-value of the offending handler, so several handlers can
 * be reported in one file.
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
import org.jetbrains.yaml.psi.YAMLMapping;
import org.jetbrains.yaml.psi.YAMLSequence;
import org.jetbrains.yaml.psi.YAMLSequenceItem;

public class AppEngineThreadsafeCGIHandlerInspection extends AppEngineInspection {
  @Nls
  @NotNull
  public String getDisplayName() {
    return AppEngineBundle.message("threadsafe-CGI-handler");
  }

  @NotNull
  @Override
  public String getShortName() {
    return "AppEngineThreadsafeCGIHandlerInspection";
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

      // Any top-level threadsafe key whose trimmed value is exactly yes sets this. Values such as
      // true, Yes or no leave it false, and a later duplicate key cannot reset it once it is set.
      boolean isThreadSafe = false;
      for (YAMLKeyValue keyValue : YAMLUtil.getTopLevelKeys((YAMLFile)file)) {
        final String keyName = keyValue.getKeyText();
        if ("threadsafe".equals(keyName)) {
          final String value = keyValue.getValueText().trim();
          if ("yes".equals(value)) {
            isThreadSafe = true;
          }
        }
      }
      // Files that are not threadsafe are never scanned for handlers.
      if (!isThreadSafe) return;

      for (YAMLKeyValue keyValue : YAMLUtil.getTopLevelKeys((YAMLFile)file)) {
        final String keyName = keyValue.getKeyText();
        if ("handlers".equals(keyName)) {
          // A handlers value that is not a sequence is skipped. Items that are not mappings, or
          // that have no script key, are skipped too.
          if (!(keyValue.getValue() instanceof YAMLSequence)) continue;
          for (YAMLSequenceItem item : ((YAMLSequence)keyValue.getValue()).getItems()) {
            if (!(item.getValue() instanceof YAMLMapping)) continue;
            final YAMLKeyValue script = ((YAMLMapping)item.getValue()).getKeyValueByKey("script");
            if (script == null) continue;
            final String scriptValue = script.getValueText().trim();
            // Either condition is enough. For example, main.py and app/main.app are both flagged,
            // while main.app is not.
            if (scriptValue.endsWith(".py") || scriptValue.contains("/")) {
              myHolder.registerProblem(script, AppEngineBundle.message("threadsafe-CGI-handler"));
            }
          }
        }
      }
    }
  }
}

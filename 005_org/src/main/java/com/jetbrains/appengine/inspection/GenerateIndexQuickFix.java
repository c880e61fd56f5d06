/*
 * Quick fix that adds one index to a module: it keeps the module and index it was built with and,
 * when applied, passes both to GqlQueryIndexManager.addIndex. An IOException from that write is
 * logged as an error and not passed on.
 */
package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.jetbrains.appengine.index.GqlQueryIndexManager;
import com.jetbrains.appengine.index.QueryIndex;
import com.jetbrains.appengine.ui.AppEngineBundle;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;

/**
 * Adds the index that a query needs to the module's index.yaml.
 */
public class GenerateIndexQuickFix implements LocalQuickFix {
  private static final Logger LOG = Logger.getInstance(GenerateIndexQuickFix.class);
  private final Module myModule;
  private final QueryIndex myIndex;

  /**
   * The module is not checked here; it is passed as it is to addIndex when the fix runs.
   */
  public GenerateIndexQuickFix(Module module, @NotNull QueryIndex index) {
    myModule = module;
    myIndex = index;
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return AppEngineBundle.message("query-inspection-fix-name");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    try {
      GqlQueryIndexManager.addIndex(myModule, myIndex);
    }
    catch (IOException e) {
      LOG.error("Can't add the index to index.yaml", e);
    }
  }
}

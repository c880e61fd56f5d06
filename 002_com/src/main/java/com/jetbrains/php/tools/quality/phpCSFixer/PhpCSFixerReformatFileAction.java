/*
 * Runs the selected PHP CS Fixer configuration on the current file so the tool rewrites it on
 * disk, then refreshes the file so the editor shows the result. invoke saves the editor document
 * first, takes the coding-standard options from the PHP CS Fixer validation inspection in the
 * current profile, and starts the tool without waiting for it to finish. Both isAvailable and
 * invoke get the configuration through getCurrentConfiguration, which logs a validation failure
 * and returns null instead of throwing.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PathUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.tools.quality.QualityToolProcessCreator;
import com.jetbrains.php.tools.quality.QualityToolValidationException;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSFixerReformatFileAction implements IntentionAction {
  private static final Logger LOG = Logger.getInstance(PhpCSFixerReformatFileAction.class);

  PhpCSFixerReformatFileAction() {
  }

  @Override
  public @NotNull @Nls(capitalization = Nls.Capitalization.Sentence) String getText() {
    return PhpBundle.message("quality.tool.cs.fixer.reformat.action");
  }

  @Override
  public @NotNull @Nls(capitalization = Nls.Capitalization.Sentence) String getFamilyName() {
    return "PHP CS Fixer";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    PhpCSFixerConfiguration currentConfiguration = getCurrentConfiguration(project);
    // The action is offered only when a configuration is selected and it reports itself local; a
    // failed lookup returns null and hides it.
    return (currentConfiguration != null) && (currentConfiguration.isLocal());
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    VirtualFile virtualFile = file.getVirtualFile();
    //save changes to document in editor
    FileDocumentManager documentManager = FileDocumentManager.getInstance();
    final Document document = documentManager.getDocument(virtualFile);
    // Saving first means the tool reads the text now in the editor; with no document for the file,
    // nothing is run.
    if (document != null) {
      documentManager.saveDocument(document);
    }
    else return;

    // The inspection is found by its short name, which is its class's simple name, so its coding
    // standard, ruleset path and risky-rules flag drive the command.
    PhpCSFixerValidationInspection inspection = (PhpCSFixerValidationInspection)((InspectionProfile)InspectionProjectProfileManager
      .getInstance(project).getCurrentProfile())
      .getUnwrappedTool(new PhpCSFixerValidationInspection().getShortName(), file);

    if (inspection == null) return;

    PhpCSFixerConfiguration settings = getCurrentConfiguration(project);
    if (settings == null) return;
    GeneralCommandLine cmd = new GeneralCommandLine();
    cmd.setExePath(settings.getToolPath());

    // dryRun is false, so the options carry no --dry-run and the tool writes its fixes into the
    // file.
    List<String> options = inspection.getCommandLineOptions(virtualFile.getPath(), false);
    cmd.addParameters(options);
    // With the Custom standard and a non-empty ruleset path, the tool runs in the ruleset's
    // folder, for example "/p/conf/.php_cs" gives "/p/conf"; otherwise it runs in the project base
    // path.
    String workDirectory = "Custom".equals(inspection.CODING_STANDARD) && StringUtil.isNotEmpty(inspection.CUSTOM_RULESET_PATH)
                           ? PathUtil.getParentPath(inspection.CUSTOM_RULESET_PATH)
                           : project.getBasePath();
    cmd.setWorkDirectory(workDirectory);

    QualityToolProcessCreator.logProcessStart(cmd.getExePath(), workDirectory, true, ArrayUtil.toStringArray(options));

    try {
      final OSProcessHandler processHandler = new OSProcessHandler(cmd);
      processHandler.addProcessListener(new ProcessAdapter() {
        @Override
        public void processTerminated(@NotNull ProcessEvent event) {
          // The file changed on disk outside the IDE, so it is marked dirty and refreshed
          // asynchronously, non-recursively; the listener then removes itself.
          VfsUtil.markDirtyAndRefresh(true, false, false, virtualFile);
          processHandler.removeProcessListener(this);
        }
      });
      // Starts delivering process events; invoke returns at once and the refresh happens later, on
      // termination.
      processHandler.startNotify();
    }
    catch (ExecutionException e) {
      // A launch failure is only logged, with the full prepared command line; the file is left as
      // saved.
      LOG.warn("Can not execute PHP CS Fixer with parameters: " + cmd.getPreparedCommandLine(), e);
    }
  }

  private static @Nullable PhpCSFixerConfiguration getCurrentConfiguration(@NotNull Project project) {
    try {
      return PhpCSFixerProjectConfiguration.getInstance(project).findSelectedConfiguration(project);
    }
    catch (QualityToolValidationException e) {
      LOG.warn(e.getMessage());
      return null;
    }
  }

  @Override
  public boolean startInWriteAction() {
    return true;
  }

}

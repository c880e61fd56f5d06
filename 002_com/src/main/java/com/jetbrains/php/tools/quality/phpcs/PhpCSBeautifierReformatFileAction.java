/*
 * Runs the local PHP_CodeSniffer setup's beautifier on one saved file as an intention, then
 * reloads that file from disk. isAvailable and invoke both fetch the selected setup through
 * getCurrentConfiguration, which logs a validation failure and answers null. invoke takes the
 * coding standard from the PHP_CodeSniffer inspection of the current profile and runs the tool in
 * the project's base folder.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.util.ExecUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.tools.quality.QualityToolProcessCreator;
import com.jetbrains.php.tools.quality.QualityToolValidationException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Fixes what PHP_CodeSniffer can fix in the whole file: runs the beautifier, phpcbf, of the local setup on the saved
 * file with the inspection's standard, then reloads the file from disk.
 */
public class PhpCSBeautifierReformatFileAction implements IntentionAction {
  private static final Logger LOG = Logger.getInstance(PhpCSBeautifierReformatFileAction.class);

  @Override
  public @NotNull String getText() {
    return PhpBundle.message("quality.tool.phpcs.beautifier.reformat.action");
  }

  @Override
  public @NotNull String getFamilyName() {
    return "PHP_CodeSniffer";
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    PhpCSConfiguration configuration = getCurrentConfiguration(project);
    // Offered only for a local setup with a non-empty beautifier path, so a missing selection or a
    // validation failure hides it.
    return configuration != null && configuration.isLocal() && StringUtil.isNotEmpty(configuration.getPhpCodeBeautifierPath());
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) {
    VirtualFile virtualFile = file.getVirtualFile();
    Document document = FileDocumentManager.getInstance().getDocument(virtualFile);
    if (document == null) return;
    // Saved before the tool runs so that it fixes the text shown in the editor; the save happens
    // even when the checks below then stop.
    FileDocumentManager.getInstance().saveDocument(document);
    PhpCSValidationInspection inspection = (PhpCSValidationInspection)InspectionProjectProfileManager.getInstance(project).getCurrentProfile()
      .getUnwrappedTool(new PhpCSValidationInspection().getShortName(), file);
    PhpCSConfiguration configuration = getCurrentConfiguration(project);
    if (inspection == null || configuration == null) return;
    List<String> params = new ArrayList<>(Arrays.asList(virtualFile.getPath(), "--encoding=utf-8"));
    // The literal "Custom" selects the rule set path. For example, CODING_STANDARD "Custom" with
    // path /p/ruleset.xml gives --standard=/p/ruleset.xml, "PSR12" gives --standard=PSR12, and an
    // empty result adds no flag.
    String standard = "Custom".equals(inspection.CODING_STANDARD) ? inspection.CUSTOM_RULESET_PATH : inspection.CODING_STANDARD;
    if (StringUtil.isNotEmpty(standard)) params.add("--standard=" + standard);
    GeneralCommandLine commandLine = new GeneralCommandLine(configuration.getPhpCodeBeautifierPath()).withWorkDirectory(project.getBasePath());
    commandLine.addParameters(params);
    QualityToolProcessCreator.logProcessStart(commandLine.getExePath(), project.getBasePath(), true, params.toArray(new String[0]));
    try {
      // Blocks until the tool ends; its output and exit code are not looked at, so only a failure
      // to start it or read from it is reported.
      ExecUtil.execAndGetOutput(commandLine);
    }
    catch (IOException e) {
      LOG.warn("Can not execute PHP Code Beautifier: " + commandLine, e);
      Messages.showErrorDialog(project, e.getMessage(), getText());
      return;
    }
    // A synchronous, non-recursive refresh of just this file, so the text the tool wrote reaches
    // the document.
    VfsUtil.markDirtyAndRefresh(false, false, false, virtualFile);
  }

  @Nullable
  private static PhpCSConfiguration getCurrentConfiguration(@NotNull Project project) {
    try {
      return PhpCSProjectConfiguration.getInstance(project).findSelectedConfiguration(project);
    }
    catch (QualityToolValidationException e) {
      LOG.warn(e.getMessage());
      return null;
    }
  }

  @Override
  public boolean startInWriteAction() {
    // The external run and the refresh happen outside a write action.
    return false;
  }
}

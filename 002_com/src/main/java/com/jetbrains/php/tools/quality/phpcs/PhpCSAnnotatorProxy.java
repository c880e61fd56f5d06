/*
 * Runs PHP_CodeSniffer on a file and turns its XML report into inspection problems. runTool builds
 * the arguments from the PhpCSValidationInspection fields, picks a working directory, and hands
 * off to QualityToolProcessCreator together with the project ignore list. An internal tool error
 * becomes a fatal error on the message processor. isFileSuitable filters files by extension, and
 * createMessageProcessor builds the XML parser, using the inspection's sniff-name setting.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.util.PathUtil;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.tools.quality.QualityToolAnnotator;
import com.jetbrains.php.tools.quality.QualityToolAnnotatorInfo;
import com.jetbrains.php.tools.quality.QualityToolConfiguration;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;
import com.jetbrains.php.tools.quality.QualityToolProcessCreator;
import com.jetbrains.php.tools.quality.QualityToolValidationException;
import com.jetbrains.php.tools.quality.QualityToolValidationInspection;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSAnnotatorProxy extends QualityToolAnnotator {
  /**
   * Name of the folder for temporary copies, returned by getTemporaryFilesFolder.
   */
  private static final String TEMP_DIRECTORY = "phpcs_temp.tmp";
  public static final PhpCSAnnotatorProxy INSTANCE = new PhpCSAnnotatorProxy();

  @Override
  protected @Nullable QualityToolConfiguration getConfiguration(@NotNull Project project, @NotNull LocalInspectionTool inspection) {
    try {
      return PhpCSProjectConfiguration.getInstance(project).findSelectedConfiguration(project);
    }
    catch (QualityToolValidationException e) {
      return null;
    }
  }

  @Override
  protected @NotNull String getTemporaryFilesFolder() {
    return TEMP_DIRECTORY;
  }

  @Override
  protected @NotNull String getInspectionId() {
    return new PhpCSValidationInspection().getID();
  }

  @Override
  protected void runTool(@NotNull QualityToolMessageProcessor messageProcessor, @NotNull QualityToolAnnotatorInfo collectedInfo,
                         @NotNull PhpSdkFileTransfer transfer) throws ExecutionException {
    final List<String> params = new ArrayList<>();

    // The file path is the first, positional argument.
    params.add(collectedInfo.getFilePath());

    PhpCSValidationInspection inspection = (PhpCSValidationInspection)collectedInfo.getInspection();

    if (inspection.IGNORE_WARNINGS) {
      params.add("-n");
    }

    String workingDirectory = collectedInfo.getProject().getBasePath();
    if (!inspection.CODING_STANDARD.isEmpty()) {
      String codingStandard = inspection.CODING_STANDARD;
      // With the Custom standard, a missing or empty ruleset path stops the run as a fatal error
      // before any process starts.
      if ("Custom".equals(codingStandard)) {
        codingStandard = inspection.CUSTOM_RULESET_PATH;
        if (codingStandard == null || codingStandard.isEmpty()) {
          messageProcessor.setFatalError();
          return;
        }
        // A ruleset file sets the working directory to its parent, for example "/p/ruleset.xml"
        // gives "/p"; any other path is taken as a directory and used itself.
        if (PhpCSCustomRulesSetupDialog.isCodingStandardFile(codingStandard)) {
          workingDirectory = PathUtil.getParentPath(codingStandard);
        }
        else {
          workingDirectory = codingStandard;
        }
      }
      params.add("--standard=" + codingStandard);
    }

    // installed_paths is set only when it is enabled and non-empty, as three separate arguments.
    if (inspection.USE_INSTALLED_PATHS && !StringUtil.isEmpty(inspection.INSTALLED_PATHS)) {
      params.add("--runtime-set");
      params.add("installed_paths");
      params.add(inspection.INSTALLED_PATHS);
    }

    params.add("--encoding=utf-8");
    params.add("--report=xml");
    params.add(inspection.getExtensions());
    // Messages that name the file passed to the tool are reported under the original file name.
    messageProcessor.addSubstitution(collectedInfo.getFileName(), collectedInfo.getOriginalFileName());

    PhpCSBlackList blackList = PhpCSBlackList.getInstance(collectedInfo.getProject());
    QualityToolProcessCreator.runToolProcess(collectedInfo, blackList, messageProcessor, workingDirectory, transfer, params);
    // On the fly, the error is shown to the user and logged; in every case the result is marked
    // fatal.
    if (messageProcessor.getInternalErrorMessage() != null) {
      if (collectedInfo.isOnTheFly()) {
        String message = messageProcessor.getInternalErrorMessage().getMessageText();
        showProcessErrorMessage(collectedInfo, blackList, message);
        logWarning(collectedInfo, message, null);
      }
      messageProcessor.setFatalError();
    }
  }

  @Override
  protected boolean isFileSuitable(@NotNull PsiFile file, @NotNull QualityToolValidationInspection localInspection) {
    String extension = PathUtil.getFileExtension(file.getVirtualFile().getPath());
    // Files without an extension are rejected; otherwise the extension must occur within the
    // inspection's extensions string.
    return extension != null && ((PhpCSValidationInspection)localInspection).getExtensions().contains(extension);
  }

  @Override
  protected QualityToolMessageProcessor createMessageProcessor(@NotNull QualityToolAnnotatorInfo collectedInfo) {
    PhpCSValidationInspection inspection = (PhpCSValidationInspection)collectedInfo.getInspection();
    return new PhpCSXmlMessageProcessor(collectedInfo, inspection.SHOW_SNIFF_NAMES);
  }
}

/*
 * Runs PHP CS Fixer on a file for the inspection and turns its output into annotations through a
 * PhpCSFixerMessageProcessor. getConfiguration looks up the project's selected tool configuration,
 * and runTool then starts the process. runTool picks a working directory and maps the temporary
 * file name back to the original. It then runs the tool with the inspection's command-line options
 * and the project ignore list. A fresh message processor is made for each collected file. After
 * the run, an internal error from that processor makes processing fatal.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.PathUtil;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.tools.quality.QualityToolAnnotator;
import com.jetbrains.php.tools.quality.QualityToolAnnotatorInfo;
import com.jetbrains.php.tools.quality.QualityToolConfiguration;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;
import com.jetbrains.php.tools.quality.QualityToolProcessCreator;
import com.jetbrains.php.tools.quality.QualityToolValidationException;
import com.jetbrains.php.tools.quality.phpcs.PhpCSAnnotatorProxy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSFixerAnnotatorProxy extends QualityToolAnnotator {
  public static final PhpCSFixerAnnotatorProxy INSTANCE = new PhpCSFixerAnnotatorProxy();
  private static final Logger LOG = Logger.getInstance(PhpCSAnnotatorProxy.class);
  private static final String TEMP_DIRECTORY = "phpcsfixer_temp.tmp";

  @Nullable
  @Override
  protected QualityToolConfiguration getConfiguration(@NotNull Project project, @NotNull LocalInspectionTool inspection) {
    // If the selected configuration fails validation, null is returned instead of passing the
    // exception on.
    try {
      PhpCSFixerProjectConfiguration configuration = PhpCSFixerProjectConfiguration.getInstance(project);
      return configuration.findSelectedConfiguration(project);
    }
    catch (QualityToolValidationException e) {
      return null;
    }
  }

  @Override
  @NotNull
  protected String getTemporaryFilesFolder() {
    // This is the folder name under which the shared base class handles temporary copies for this
    // tool.
    return TEMP_DIRECTORY;
  }

  @Override
  @NotNull
  protected String getInspectionId() {
    return new PhpCSFixerValidationInspection().getID();
  }

  @Override
  protected void runTool(@NotNull final QualityToolMessageProcessor messageProcessor,
                         @NotNull final QualityToolAnnotatorInfo collectedInfo,
                         @NotNull final PhpSdkFileTransfer transfer) throws ExecutionException {
    PhpCSFixerValidationInspection inspection =
      (PhpCSFixerValidationInspection)collectedInfo.getInspection();
    String workingDirectory;

    // Example: a "Custom" standard with ruleset path "/a/b/rules.php" runs the tool in "/a/b".
    // "Custom" with an empty path, or any other standard, runs it in the project base path.
    if ("Custom".equals(inspection.CODING_STANDARD) && StringUtil.isNotEmpty(inspection.CUSTOM_RULESET_PATH)) {
      workingDirectory = PathUtil.getParentPath(inspection.CUSTOM_RULESET_PATH);
    }
    else {
      workingDirectory = collectedInfo.getProject().getBasePath();
    }

    // The tool sees only the temporary copy, so its name in the output is replaced with the
    // original file name before results are reported.
    messageProcessor.addSubstitution(collectedInfo.getFileName(), collectedInfo.getOriginalFileName());
    final PhpCSFixerBlackList blackList = PhpCSFixerBlackList.getInstance(collectedInfo.getProject());
    QualityToolProcessCreator.runToolProcess(collectedInfo, blackList, messageProcessor, workingDirectory, transfer,
                                             inspection.getCommandLineOptions(collectedInfo.getFilePath(), true));

    // An internal error marks processing as fatal. Only on-the-fly runs also show and log it.
    if (messageProcessor.getInternalErrorMessage() != null) {
      if (collectedInfo.isOnTheFly()) {
        final String message = messageProcessor.getInternalErrorMessage().getMessageText();
        showProcessErrorMessage(collectedInfo, blackList, message);
        logWarning(collectedInfo, message, null);
      }
      messageProcessor.setFatalError();
    }
  }

  @Override
  protected QualityToolMessageProcessor createMessageProcessor(@NotNull QualityToolAnnotatorInfo collectedInfo) {
    // A new processor is made for each run, so error state such as the internal error message is
    // not shared between runs.
    return new PhpCSFixerMessageProcessor(collectedInfo);
  }
}

/*
 * Runs PHP Mess Detector on one file as an external process and routes its output through a
 * MessDetectorMessageProcessor. runTool builds the arguments in the order the tool expects: file
 * path, report format, then the enabled rulesets. It skips the run entirely when no ruleset is
 * enabled. After the process returns, an internal error from the processor is shown to the user
 * only during on-the-fly analysis, but it always marks the result as fatal.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.execution.ExecutionException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.tools.quality.QualityToolAnnotator;
import com.jetbrains.php.tools.quality.QualityToolAnnotatorInfo;
import com.jetbrains.php.tools.quality.QualityToolConfiguration;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;
import com.jetbrains.php.tools.quality.QualityToolProcessCreator;
import com.jetbrains.php.tools.quality.QualityToolValidationException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MessDetectorAnnotator extends QualityToolAnnotator {
  private static final Logger LOG = Logger.getInstance(MessDetectorAnnotator.class);
  private static final String TEMP_DIRECTORY = "phpmd_temp.tmp";

  /**
   * Shared instance; the class keeps only static fields, so one object can serve every caller.
   */
  static final MessDetectorAnnotator INSTANCE = new MessDetectorAnnotator();

  @Nullable
  @Override
  protected QualityToolConfiguration getConfiguration(@NotNull final Project project, @NotNull LocalInspectionTool inspection) {
    try {
      // A validation failure in the selected configuration is swallowed and reported as null.
      return MessDetectorProjectConfiguration.getInstance(project).findSelectedConfiguration(project);
    }
    catch (QualityToolValidationException e) {
      return null;
    }
  }

  @NotNull
  @Override
  protected String getTemporaryFilesFolder() {
    return TEMP_DIRECTORY;
  }

  @NotNull
  @Override
  protected String getInspectionId() {
    final String id = new MessDetectorValidationInspection().getID();
    return id;
  }

  @Override
  protected void runTool(@NotNull QualityToolMessageProcessor messageProcessor,
                         @NotNull QualityToolAnnotatorInfo annotatorInfo,
                         @NotNull PhpSdkFileTransfer transfer) throws ExecutionException {
    List<String> params = new ArrayList<>();

    params.add(annotatorInfo.getFilePath());

    // Report format argument; it sits between the file path and the rulesets.
    params.add("xml");

    MessDetectorValidationInspection inspection = (MessDetectorValidationInspection)annotatorInfo.getInspection();
    final String enabledOptions = inspection.getRuleSetsOption(isRemote(annotatorInfo.getProject(), annotatorInfo.getInterpreterId()));
    // With no enabled rulesets there is nothing to check, so the process is never started and no
    // messages are produced.
    if (enabledOptions.isEmpty()) {
      return;
    }
    params.add(enabledOptions);

    final MessDetectorBlackList blackList = MessDetectorBlackList.getInstance(annotatorInfo.getProject());

    QualityToolProcessCreator.runToolProcess(annotatorInfo, blackList, messageProcessor, annotatorInfo.getProject().getBasePath(), transfer,
                                             params);

    if (messageProcessor.getInternalErrorMessage() != null) {
      if (annotatorInfo.isOnTheFly()) {
        String message = messageProcessor.getInternalErrorMessage().getMessageText();
        showProcessErrorMessage(annotatorInfo, blackList, message);
      }
      messageProcessor.setFatalError();
    }
  }

  /**
   * Returns false for a null or empty id and for an id that matches no known interpreter;
   * otherwise it returns the interpreter's own remote flag.
   */
  private static boolean isRemote(@Nullable Project project, @Nullable String interpreterId) {
    if (StringUtil.isNotEmpty(interpreterId)) {
      PhpInterpreter interpreter = PhpInterpretersManagerImpl.getInstance(project).findInterpreterById(interpreterId);
      return interpreter != null && interpreter.isRemote();
    }
    return false;
  }

  @Override
  protected QualityToolMessageProcessor createMessageProcessor(@NotNull QualityToolAnnotatorInfo collectedInfo) {
    return new MessDetectorMessageProcessor(collectedInfo);
  }
}

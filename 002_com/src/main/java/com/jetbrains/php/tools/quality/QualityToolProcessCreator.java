/*
 * Starts a quality tool for one file and blocks, polling until the process ends, the setup's
 * timeout passes or the progress is cancelled. A local run launches the tool directly, or through
 * the named interpreter's executable, and reads it with QualityToolProcessHandler. A remote run
 * gets its handler from the remote interpreter manager. Output goes to the message processor
 * throughout; on timeout the processor is marked fatal, so what it collected is discarded.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs a quality tool for an annotator: its executable, or the tool with the local interpreter its setup names, or on
 * the machine of a remote one; a file on the tool's black list is not analysed, and a run longer than the setup's
 * timeout is stopped.
 */
public final class QualityToolProcessCreator {
  private static final Logger LOG = Logger.getInstance(QualityToolProcessCreator.class);

  private QualityToolProcessCreator() {
  }

  public static void runToolProcess(@NotNull QualityToolAnnotatorInfo annotatorInfo,
                                    @NotNull QualityToolBlackList blackList,
                                    @NotNull QualityToolMessageProcessor messageProcessor,
                                    @Nullable String workingDirectory,
                                    @NotNull PhpSdkFileTransfer transfer,
                                    @NotNull List<String> params) throws ExecutionException {
    // A black-listed file returns before any process starts, leaving the processor without
    // messages.
    if (blackList.containsFile(annotatorInfo.getOriginalFile())) return;
    Project project = annotatorInfo.getProject();
    PhpInterpreter interpreter = PhpInterpretersManagerImpl.getInstance(project).findInterpreterById(annotatorInfo.getInterpreterId());
    // An id that finds no interpreter, as with a local setup whose id is null, counts as local,
    // and then the tool path itself is the executable.
    boolean local = interpreter == null || !interpreter.isRemote();
    // With a local interpreter the command is the interpreter's home path, then the tool path,
    // then the params. Otherwise the tool path comes first, and for a remote interpreter this
    // command line is handed over to be run on that machine.
    GeneralCommandLine commandLine = local && interpreter != null ? new GeneralCommandLine(interpreter.getHomePath(), annotatorInfo.getToolPath())
                                                                  : new GeneralCommandLine(annotatorInfo.getToolPath());
    commandLine.addParameters(params);
    commandLine.setWorkDirectory(workingDirectory);
    logProcessStart(commandLine.getExePath(), workingDirectory, local, params.toArray(new String[0]));
    ProcessHandler handler;
    if (local) {
      try {
        handler = new QualityToolProcessHandler(commandLine.createProcess(), messageProcessor, commandLine.getCommandLineString());
      }
      catch (IOException e) {
        throw new ExecutionException(e.getMessage(), e);
      }
    }
    else {
      // The interpreter is non-null here, because local is false only when one was found and is
      // remote.
      handler = PhpRemoteInterpreterManager.getInstance()
        .getRemoteToolProcessHandler(project, messageProcessor, interpreter.getPhpSdkAdditionalData(), commandLine);
    }
    // For example, with a timeout of 5000 and a start at time t, the run is stopped once the clock
    // passes t + 5000 ms.
    long deadline = System.currentTimeMillis() + annotatorInfo.getTimeout();
    try {
      while (!handler.isProcessTerminated()) {
        if (System.currentTimeMillis() > deadline) {
          // The error is shown for this file through the annotator, which is also given the black
          // list.
          QualityToolAnnotator.showProcessErrorMessage(annotatorInfo, blackList, PhpBundle.message(
            "quality.tool.timeout", annotatorInfo.getInspection().getToolName(), annotatorInfo.getOriginalFileName(), annotatorInfo.getTimeout()));
          messageProcessor.setFatalError();
          return;
        }
        // Throws ProcessCanceledException when the surrounding progress is cancelled; the finally
        // block still runs.
        ProgressManager.checkCanceled();
        // A 10 ms poll, so the wait ends at most about 10 ms after the handler reports
        // termination.
        Thread.sleep(10);
      }
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag before turning the interruption into a cancellation.
      Thread.currentThread().interrupt();
      throw new ProcessCanceledException();
    }
    finally {
      // On timeout, cancellation or interruption the process is still running, so it is destroyed
      // rather than left to outlive the wait.
      if (!handler.isProcessTerminated()) handler.destroyProcess();
    }
  }

  /**
   * Remote runs are marked in the debug line, so the logged exe path can be told apart from a
   * local one.
   */
  public static void logProcessStart(@NotNull String exePath, @Nullable String workingDirectory, boolean local, String @NotNull ... params) {
    LOG.debug("Running " + (local ? "" : "on the remote interpreter ") + exePath + " " + String.join(" ", params) + " in " + workingDirectory);
  }
}

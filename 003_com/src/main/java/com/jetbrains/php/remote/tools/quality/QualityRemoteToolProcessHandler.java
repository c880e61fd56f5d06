package com.jetbrains.php.remote.tools.quality;

import com.intellij.remote.RemoteProcess;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;
import com.jetbrains.php.tools.quality.QualityToolProcessHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the output of a quality tool running on a remote interpreter's host to its message processor.
 */
public class QualityRemoteToolProcessHandler extends QualityToolProcessHandler {
  public QualityRemoteToolProcessHandler(@NotNull RemoteProcess process,
                                         @NotNull QualityToolMessageProcessor messageProcessor,
                                         @NotNull String commandLine) {
    super(process, messageProcessor, commandLine);
  }
}

package com.jetbrains.php.run.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.config.interpreters.PhpSdkHelpersManager;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs PHP on remote interpreters; the remote interpreter plug-in registers the implementation as an application service.
 */
public abstract class PhpRemoteInterpreterManager {
  /** The registered manager; null where no remote interpreter plug-in is loaded. */
  @Nullable
  public static PhpRemoteInterpreterManager getInstance() {
    return ApplicationManager.getApplication().getService(PhpRemoteInterpreterManager.class);
  }

  public abstract boolean producesSshSdkCredentials(@NotNull PhpSdkAdditionalData data);

  public abstract PhpSdkAdditionalData loadRemote(Sdk sdk, @Nullable Element element, @Nullable Project project);

  public abstract boolean canRunBackgroundTool(@NotNull Project project, @NotNull PhpSdkAdditionalData data);

  @NotNull
  public abstract PathMappingSettings createPathMappings(@Nullable Project project, @NotNull PhpSdkAdditionalData data);

  /** Where the remote interpreter finds the helper scripts; null for data that isn't remote. */
  @Nullable
  public abstract PhpSdkHelpersManager getHelpersManager(@NotNull PhpSdkAdditionalData data) throws ExecutionException;

  /** Puts files where the remote interpreter reads them; null for data that isn't remote. */
  @Nullable
  public abstract PhpSdkFileTransfer getSdkFileTransfer(@NotNull PhpSdkAdditionalData data);

  /** Runs a quality tool's command on the remote interpreter's machine, its output handed to the message processor. */
  @NotNull
  public abstract ProcessHandler getRemoteToolProcessHandler(@NotNull Project project,
                                                             @NotNull QualityToolMessageProcessor messageProcessor,
                                                             @NotNull PhpSdkAdditionalData data,
                                                             @NotNull GeneralCommandLine commandLine,
                                                             PathMappingSettings.PathMapping @NotNull ... mappings) throws ExecutionException;
}

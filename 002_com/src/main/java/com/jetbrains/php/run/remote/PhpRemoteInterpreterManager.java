package com.jetbrains.php.run.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.php.config.commandLine.PhpCommandLinePathProcessor;
import com.jetbrains.php.config.commandLine.PhpCommandSettings;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.config.interpreters.PhpSdkHelpersManager;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs PHP on remote interpreters; the remote interpreter plug-in registers the implementation as an application service.
 */
public abstract class PhpRemoteInterpreterManager {
  /**
   * The registered manager; null where no remote interpreter plug-in is loaded.
   */
  @Nullable
  public static PhpRemoteInterpreterManager getInstance() {
    return ApplicationManager.getApplication().getService(PhpRemoteInterpreterManager.class);
  }

  public abstract boolean producesSshSdkCredentials(@NotNull PhpSdkAdditionalData data);

  public abstract PhpSdkAdditionalData loadRemote(Sdk sdk, @Nullable Element element, @Nullable Project project);

  @NotNull
  public abstract ProcessOutput getProcessOutput(@NotNull Project project,
                                                 @NotNull PhpSdkAdditionalData data,
                                                 @NotNull GeneralCommandLine commandLine,
                                                 @NotNull String taskName,
                                                 @Nullable JComponent parentComponent) throws ExecutionException, InterruptedException;

  /**
   * The command settings that run the remote interpreter's php, its paths mapped to the remote ones.
   */
  @NotNull
  public abstract PhpCommandSettings createPhpCommand(@NotNull Project project, @NotNull PhpSdkAdditionalData data) throws ExecutionException;

  @NotNull
  public abstract PhpCommandLinePathProcessor createPathMapper(@NotNull Project project, @NotNull PhpSdkAdditionalData data);

  public abstract boolean canRunBackgroundTool(@NotNull Project project, @NotNull PhpSdkAdditionalData data);

  @NotNull
  public abstract PathMappingSettings createPathMappings(@Nullable Project project, @NotNull PhpSdkAdditionalData data);

  /**
   * Where the remote interpreter finds the helper scripts; null for data that isn't remote.
   */
  @Nullable
  public abstract PhpSdkHelpersManager getHelpersManager(@NotNull PhpSdkAdditionalData data) throws ExecutionException;

  /**
   * Puts files where the remote interpreter reads them; null for data that isn't remote.
   */
  @Nullable
  public abstract PhpSdkFileTransfer getSdkFileTransfer(@NotNull PhpSdkAdditionalData data);

  /**
   * Runs a quality tool's command on the remote interpreter's machine, its output handed to the message processor.
   */
  @NotNull
  public abstract ProcessHandler getRemoteToolProcessHandler(@NotNull Project project,
                                                             @NotNull QualityToolMessageProcessor messageProcessor,
                                                             @NotNull PhpSdkAdditionalData data,
                                                             @NotNull GeneralCommandLine commandLine,
                                                             PathMappingSettings.PathMapping @NotNull ... mappings) throws ExecutionException;

  @NotNull
  public abstract String getPathMappingsSource(@NotNull PhpSdkAdditionalData data);

  @NotNull
  public abstract ActionListener createRemoteBrowserAction(@Nullable Project project,
                                                           @NotNull PhpSdkAdditionalData data,
                                                           @NotNull String browserTitle,
                                                           @NotNull JTextField textField,
                                                           boolean foldersOnly) throws PhpInvalidSdkTypeException;

  public abstract String escape(@NotNull PhpSdkAdditionalData data, @NotNull String param);
}

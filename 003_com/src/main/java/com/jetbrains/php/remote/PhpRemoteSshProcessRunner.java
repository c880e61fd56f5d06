/*
 * Runs commands for a remote PHP SDK on its host over SSH. The full-output and foreground process
 * entry points first validate the SDK data and update helpers through PhpRemoteSshHelpersManager.
 * The background and helper-free entry points skip that step. Full output is collected through
 * RemoteSdkUtil with the SDK credentials. Process starts share one path that builds an SSH
 * connection from those credentials, checks it and launches the command, allocating a
 * pseudo-terminal only for the background and helper-free starts.
 */
package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.RemoteSdkCredentials;
import com.intellij.ssh.ConnectionBuilder;
import com.intellij.ssh.RemoteCredentialsUtil;
import com.intellij.ssh.process.SshExecProcess;
import com.intellij.util.PathMappingSettings;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.plugins.remotesdk.RemoteSdkSessionUtil;
import com.jetbrains.plugins.remotesdk.RemoteSdkUtil;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpRemoteSshProcessRunner extends PhpRemoteProcessRunner {
    /**
     * The class declares no instance fields, so this one shared instance holds no per-call state
     * and can serve every caller.
     */
    private static final PhpRemoteSshProcessRunner ourInstance = new PhpRemoteSshProcessRunner();

    public static @NotNull PhpRemoteProcessRunner getInstance() {
        return ourInstance;
    }

    @Override
    public @NotNull ProcessOutput getProcessOutput(@NotNull Project project,
                                                  @NotNull PhpRemoteSdkAdditionalData data,
                                                  @NotNull GeneralCommandLine commandLine,
                                                  @NotNull String title,
                                                  @Nullable JComponent ownerComponent) throws ExecutionException, InterruptedException {
        // Validation and the helper update run before credentials are fetched, so a configuration
        // that fails validation throws its message without contacting the host for the command.
        updateHelpersAndValidate(project, data, ownerComponent);
        ProcessOutput processOutput = RemoteSdkUtil.getProcessOutput(
                project, data.getRemoteSdkCredentials(project, false), commandLine);
        return processOutput;
    }

    @Override
    public @NotNull Process getRemoteProcess(@NotNull Project project,
                                             @NotNull PhpRemoteSdkAdditionalData data,
                                             @NotNull GeneralCommandLine commandLine,
                                             PathMappingSettings.PathMapping @NotNull ... additionalMappings) throws ExecutionException, InterruptedException {
        updateHelpersAndValidate(project, data, null);
        // Passing false gives this foreground start a project-bound connection check and no
        // pseudo-terminal.
        return startRemoteProcess(project, data, commandLine, false);
    }

    @Override
    public @NotNull Process getRemoteBackgroundProcess(@NotNull Project project,
                                                       @NotNull PhpRemoteSdkAdditionalData data,
                                                       @NotNull GeneralCommandLine commandLine,
                                                       PathMappingSettings.PathMapping @NotNull ... additionalMappings) throws ExecutionException, InterruptedException {
        // This start does no validation or helper update; passing true selects the background
        // connection check and a pseudo-terminal.
        return startRemoteProcess(project, data, commandLine, true);
    }

    @Override
    public @NotNull Process startRemoteProcessWithoutHelpers(@NotNull Project project,
                                                            @NotNull PhpRemoteSdkAdditionalData data,
                                                            @NotNull GeneralCommandLine commandLine) throws ExecutionException, InterruptedException {
        // Takes the same route as the background start above, so helpers are neither checked nor
        // updated here.
        return startRemoteProcess(project, data, commandLine, true);
    }

    private static @NotNull Process startRemoteProcess(@NotNull Project project,
                                                      @NotNull PhpRemoteSdkAdditionalData data,
                                                      @NotNull GeneralCommandLine commandLine,
                                                      boolean startAsTty) throws InterruptedException, ExecutionException {
        RemoteSdkCredentials remoteSdkCredentials = data.getRemoteSdkCredentials(project, false);
        ConnectionBuilder builder = RemoteCredentialsUtil.connectionBuilder(remoteSdkCredentials, project);
        // The one flag drives two choices: true means a background connection check plus a PTY,
        // while false means a check tied to the project and a plain exec channel.
        if (startAsTty) {
            RemoteSdkSessionUtil.checkConnectionInBackground(builder);
        }
        else {
            RemoteSdkSessionUtil.checkConnection(builder, project);
        }

        // The argument to start is the same 60 for every caller; the built process is returned as
        // is.
        SshExecProcess process = RemoteCredentialsUtil.processBuilder(builder, commandLine)
                .withAllocatePty(startAsTty)
                .start(60);
        return process;
    }

    private static void updateHelpersAndValidate(@NotNull Project project,
                                                 @NotNull PhpRemoteSdkAdditionalData data, @Nullable JComponent ownerComponent) throws ExecutionException, InterruptedException {
        // StringUtil.isNotEmpty is false for both null and "", so either result counts as valid
        // and only a non-empty message aborts.
        String validationError = data.validate(project, null);
        if (StringUtil.isNotEmpty(validationError)) {
            throw new ExecutionException(validationError);
        }

        // A fresh helpers manager is built from the SDK data on each call; ownerComponent is null
        // when reached from getRemoteProcess.
        new PhpRemoteSshHelpersManager(data).update(project, ownerComponent);
    }
}

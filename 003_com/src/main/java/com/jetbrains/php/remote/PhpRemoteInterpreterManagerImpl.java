/*
 * Implements the remote side of PHP interpreter management by treating the generic PHP SDK
 * additional data as PhpRemoteSdkAdditionalData and passing the real work to the
 * PhpRemoteProcessManager and PhpRemoteProcessRunner looked up from that data on each call. That
 * work covers running commands, building process handlers, path mapping, remote browsing and
 * helper lookups. Apart from the logger and a constant, the class holds no fields, so calls need
 * no particular order. Methods that go through getRemoteData require remote data. Methods that
 * test with instanceof instead return null, an empty map or a local fallback for other data. Path
 * mappings built here combine the mappings registered for the interpreter with those from suitable
 * providers, and both path processors are built on them.
 */
package com.jetbrains.php.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.encoding.EncodingProjectManager;
import com.intellij.remote.PathMappingProvider;
import com.intellij.remote.RemoteCredentials;
import com.intellij.remote.RemoteMappingsManager;
import com.intellij.remote.RemoteProcess;
import com.intellij.remote.RemoteSdkException;
import com.intellij.ssh.ui.unified.SshUiData;
import com.intellij.util.Consumer;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.PathMappingSettings.PathMapping;
import com.intellij.util.PathUtil;
import com.intellij.util.SmartList;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.commandLine.PhpCommandLinePathProcessor;
import com.jetbrains.php.config.commandLine.PhpCommandSettings;
import com.jetbrains.php.config.commandLine.PhpCommandSettingsBuilder;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpreterComponent;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.config.interpreters.PhpSdkFileTransfer;
import com.jetbrains.php.config.interpreters.PhpSdkHelpersManager;
import com.jetbrains.php.debug.PhpDebugErrorDetector;
import com.jetbrains.php.phpunit.coverage.PhpCoverageResultManager;
import com.jetbrains.php.remote.interpreter.PhpRemoteSdkAdditionalData;
import com.jetbrains.php.remote.interpreter.ui.PhpCreateRemoteInterpreterDialog;
import com.jetbrains.php.remote.interpreter.ui.PhpRemoteInterpreterComponent;
import com.jetbrains.php.remote.tools.quality.QualityRemoteToolProcessHandler;
import com.jetbrains.php.run.deploymentAware.PhpRemoteBrowserUtil;
import com.jetbrains.php.run.remote.PhpInvalidSdkTypeException;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;
import com.jetbrains.php.tools.quality.QualityToolMessageProcessor;
import com.jetbrains.php.tools.quality.QualityToolProcessHandler;
import com.jetbrains.plugins.remotesdk.CredentialsDeployable;
import com.jetbrains.plugins.remotesdk.RemoteSdkUtil;
import com.jetbrains.plugins.remotesdk.SshCredentialsUtil;
import com.jetbrains.plugins.remotesdk.ui.RemoteBrowseActionListener;
import com.jetbrains.plugins.webDeployment.config.WebServerConfig;
import com.jetbrains.plugins.webDeployment.ui.ServerBrowserDialog;

import java.awt.event.ActionListener;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpRemoteInterpreterManagerImpl extends PhpRemoteInterpreterManager {
  private static final Logger LOG = Logger.getInstance(PhpRemoteInterpreterManagerImpl.class);
  /**
   * Server prefix that is paired with the interpreter id as the key when the project's
   * RemoteMappingsManager is asked for this interpreter's registered mappings.
   */
  public static final String PHP_PREFIX = "php";

  /**
   * Shows the create-remote-interpreter dialog and, on OK, builds an interpreter from the producer
   * that carries the dialog's remote data. It returns null when the dialog is cancelled or when
   * the created SDK's data is not remote data; the second case is logged as a warning. The
   * producer is called only after both checks pass.
   */
  public @Nullable PhpInterpreter addRemoteSdk(@NotNull Project project, @NotNull Supplier<PhpInterpreter> producer) {
    PhpCreateRemoteInterpreterDialog sshDialog = new PhpCreateRemoteInterpreterDialog(project);
    if (sshDialog.showAndGet()) {
      Sdk remoteSdk = sshDialog.getSdk();
      final SdkAdditionalData data = remoteSdk.getSdkAdditionalData();
      if (!(data instanceof PhpRemoteSdkAdditionalData)) {
        LOG.warn("Remote interpreter can't be executed. Please enable the PHP Remote Interpreter plugin.");
        return null;
      }
      PhpRemoteSdkAdditionalData remoteData = (PhpRemoteSdkAdditionalData)data;
      final PhpInterpreter interpreter = producer.get();

      interpreter.setSdkAdditionalData(remoteData);
      // The home path is set to the remote data's SDK id, not to a local executable path.
      interpreter.setHomePath(remoteData.getSdkId());
      interpreter.setIsProjectLevel(true);

      return interpreter;
    }

    return null;
  }

  /**
   * The instanceof check short-circuits, so non-remote data yields false without consulting
   * SshCredentialsUtil.
   */
  public boolean producesSshSdkCredentials(@NotNull PhpSdkAdditionalData data) {
    return data instanceof PhpRemoteSdkAdditionalData && SshCredentialsUtil.producesSshSdkCredentials((PhpRemoteSdkAdditionalData)data);
  }

  public PhpSdkAdditionalData loadRemote(Sdk sdk, @Nullable Element element, @Nullable Project project) {
    return PhpRemoteSdkAdditionalData.loadRemote(sdk, element, project);
  }

  public PhpInterpreterComponent createRemoteInterpreterEditor(@NotNull Project project,
                                                               @NotNull String interpreterName,
                                                               @NotNull PhpSdkAdditionalData data) {
    // getRemoteData asserts the data type, so this editor is meant only for remote interpreter
    // data.
    return new PhpRemoteInterpreterComponent(project, getRemoteData(data), interpreterName);
  }

  @NotNull
  @Override
  public ProcessOutput getProcessOutput(@NotNull Project project,
                                        @NotNull PhpSdkAdditionalData data,
                                        @NotNull GeneralCommandLine commandLine,
                                        @NotNull String taskName,
                                        @Nullable JComponent parentComponent) throws ExecutionException, InterruptedException {
    // The progress task runs in a lambda that cannot throw checked exceptions, so its result and
    // any failure are handed back through these two Refs.
    final Ref<ExecutionException> exception = new Ref<>(null);
    final Ref<ProcessOutput> processOutputRef = new Ref<>(null);
    // Runs the remote command under a modal progress dialog titled with taskName and blocks until
    // it ends; true makes the task cancellable, which is why the output can still be unset
    // afterwards.
    ProgressManager.getInstance().runProcessWithProgressSynchronously(() -> {
      try {
        PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);
        PhpRemoteProcessRunner remoteRunner = PhpRemoteProcessManager.getInstance(remoteData).getRemoteProcessRunner(remoteData);
        processOutputRef.set(remoteRunner.getProcessOutput(project, remoteData, commandLine, taskName, parentComponent));
      }
      catch (ExecutionException e) {
        exception.set(e);
      }
      catch (InterruptedException | RuntimeException e) {
        // Interruption and runtime failures are wrapped so that callers see a single
        // ExecutionException type from inside the task.
        exception.set(new ExecutionException(e));
      }
    }, taskName, true, project, parentComponent);

    // The failure is checked first, because a failed run leaves the output unset and would
    // otherwise be reported as an interruption.
    if (!exception.isNull()) {
      throw exception.get();
    }

    // Reaching here with no failure and no output means the task ended before the runner returned,
    // for example when the user cancelled the progress.
    if (processOutputRef.isNull()) {
      throw new InterruptedException("process was interrupted");
    }

    ProcessOutput output = processOutputRef.get();
    assert output != null;

    return output;
  }


  /**
   * The path mapper pairs the remote data with the combined mappings from createPathMappings, so
   * remote commands see the same mappings as the rest of this class.
   */
  @Override
  public @NotNull PhpCommandLinePathProcessor createPathMapper(@NotNull Project project, @NotNull PhpSdkAdditionalData data) {
    PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);
    return new PhpRemoteCommandLinePathProcessor(remoteData, createPathMappings(project, data));
  }

  public @NotNull PhpCommandSettings createPhpCommand(@NotNull Project project, @NotNull PhpSdkAdditionalData data)
    throws ExecutionException {
    PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);
    String phpPath = remoteData.getInterpreterPath();
    // Validation runs before any settings are built; a non-empty message aborts with that message
    // as the ExecutionException text, so a misconfigured interpreter never yields command
    // settings.
    String error = remoteData.validate(project, null);
    if (StringUtil.isNotEmpty(error)) {
      throw new ExecutionException(error);
    }
    PhpRemoteCommandLinePathProcessor pathProcessor = new PhpRemoteCommandLinePathProcessor(remoteData, createPathMappings(project, data));

    // The interpreter path stored in the remote data becomes the executable, and the path
    // processor translates local paths in the command into remote ones.
    PhpCommandSettings settings = PhpCommandSettingsBuilder.create(phpPath, pathProcessor, data);
    assert settings != null;

    return settings;
  }

  /**
   * Starts the command on the remote side with the given extra mappings, then wraps the process in
   * a handler that shows a presentable command line and decodes output with the project's default
   * charset. The verbose flag is passed through to the runner's handler factory.
   */
  public @NotNull ProcessHandler getRemoteProcessHandler(@NotNull Project project,
                                                         @NotNull PhpSdkAdditionalData data,
                                                         @NotNull GeneralCommandLine commandLine,
                                                         boolean verbose,
                                                         PathMapping @NotNull ... mappings) throws ExecutionException, InterruptedException {
    
    PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);
    PhpRemoteProcessRunner remoteRunner = PhpRemoteProcessManager.getInstance(remoteData).getRemoteProcessRunner(remoteData);
    final Process process = remoteRunner.getRemoteProcess(project, remoteData, commandLine, mappings);
    // The command line text is rendered with the remote data's presentable path and is used only
    // as the handler's display string.
    String commandLineString = commandLine.getCommandLineString(remoteData.toPresentablePath());
    Charset defaultCharset = EncodingProjectManager.getInstance(project).getDefaultCharset();

    final ProcessHandler processHandler = remoteRunner.createRemoteProcessHandler(process, commandLineString, defaultCharset, remoteData, verbose);
    assert processHandler != null;
    
    return processHandler;
  }

  /**
   * Any ExecutionException while resolving the runner or checking support is reported as false
   * instead of being propagated.
   */
  @Override
  public boolean canRunBackgroundTool(@NotNull Project project, @NotNull PhpSdkAdditionalData data) {
    try {
      PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);

      PhpRemoteProcessRunner processRunner = PhpRemoteProcessManager.getInstance(remoteData).getRemoteProcessRunner(remoteData);

      return processRunner.canRunBackgroundProcess(project, remoteData);
    }
    catch (ExecutionException e) {
      return false;
    }
  }

  /**
   * Starts a background quality-tool process remotely. When the returned process is a
   * RemoteProcess it gets the remote-specific handler, otherwise the generic
   * QualityToolProcessHandler; both report to the message processor.
   */
  public @NotNull ProcessHandler getRemoteToolProcessHandler(@NotNull Project project,
                                                             @NotNull QualityToolMessageProcessor messageProcessor,
                                                             @NotNull PhpSdkAdditionalData data,
                                                             @NotNull GeneralCommandLine commandLine,
                                                             PathMapping @NotNull ... mappings)
    throws ExecutionException {
    try {
      PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);
      PhpRemoteProcessRunner processRunner = PhpRemoteProcessManager.getInstance(remoteData).getRemoteProcessRunner(remoteData);
      Process process = processRunner.getRemoteBackgroundProcess(project, remoteData, commandLine, mappings);
      // The bare executable path is expanded to the full remote interpreter path so that the
      // displayed command matches what actually runs.
      String remoteCommandString = commandLine.getCommandLineString(remoteData.constructFullInterpreterPath(commandLine.getExePath()));

      return process instanceof RemoteProcess
             ? new QualityRemoteToolProcessHandler((RemoteProcess)process, messageProcessor, remoteCommandString)
             : new QualityToolProcessHandler(process, messageProcessor, remoteCommandString);
    }
    catch (RemoteSdkException e) {
      // Both caught types are rethrown as ExecutionException carrying only the message text; the
      // original exception is not attached as the cause.
      throw new ExecutionException(e.getMessage());
    }
    catch (InterruptedException e) {
      throw new ExecutionException(e.getMessage());
    }
  }

  @Override
  public @NotNull PathMappingSettings createPathMappings(@Nullable Project project, @NotNull PhpSdkAdditionalData data) {
    PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);

    PathMappingSettings newMappingSettings = new PathMappingSettings();

    if (project != null) {
      // Mappings registered for this interpreter first, then the ones from suitable mapping providers
      RemoteMappingsManager.Mappings projectMappings = RemoteMappingsManager.getInstance(project).getForServer(PHP_PREFIX, data.getInterpreterId());
      if (projectMappings != null) {
        newMappingSettings.addAll(projectMappings.getSettings());
      }

      List<PathMappingProvider> providers = PathMappingProvider.getSuitableMappingProviders(remoteData);
      for (PathMappingProvider provider : providers) {
        PathMappingSettings pathMappings = provider.getPathMappingSettings(project, remoteData);
        newMappingSettings.addAll(pathMappings);
      }
    }

    return newMappingSettings;
  }

  @NotNull
  public String getPathMappingsSource(@NotNull PhpSdkAdditionalData data) {
    PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);

    List<String> parts = new SmartList<>();
    List<PathMappingProvider> providers = PathMappingProvider.getSuitableMappingProviders(remoteData);
    for (PathMappingProvider provider : providers) {
      parts.add(provider.getProviderPresentableName(remoteData));
    }

    return StringUtil.join(parts, " or ");
  }

  @NotNull
  private static PhpRemoteSdkAdditionalData getRemoteData(@NotNull PhpSdkAdditionalData data) {
    assert data instanceof PhpRemoteSdkAdditionalData :
      "Remote Interpreter data expected instead of: " + data.getClass();
    return (PhpRemoteSdkAdditionalData)data;
  }

  /**
   * Remote browsing is supported only for interpreters that produce SSH credentials.
   */
  public static boolean supportRemoteBrowseAction(@NotNull PhpRemoteSdkAdditionalData data) {
    // An IllegalStateException from the credentials check is treated as meaning browsing is not
    // supported, instead of letting it escape to the caller.
    try {
      return SshCredentialsUtil.producesSshSdkCredentials(data);
    }
    catch (IllegalStateException e) {
      return false;
    }
  }

  @Override
  public @NotNull ActionListener createRemoteBrowserAction(@Nullable Project project,
                                                           @NotNull PhpSdkAdditionalData data,
                                                           @NotNull String browserTitle,
                                                           @NotNull JTextField textField,
                                                           boolean foldersOnly) throws PhpInvalidSdkTypeException {
    PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);

    if (!SshCredentialsUtil.producesSshSdkCredentials(remoteData)) {
      throw new PhpInvalidSdkTypeException(PhpBundle.message("remote.interpreter.browse.action.is.not.supported.for.docker"));
    }

    PhpRemoteCredentialsProducer credentialsProducer = new PhpRemoteCredentialsProducer(project, getRemoteData(data));
    RemoteBrowseActionListener listener = new RemoteBrowseActionListener(textField, browserTitle, credentialsProducer)
      .withFoldersOnly(foldersOnly);

    return listener;
  }

  /**
   * Chain of steps: credentials are produced, the connection is tested, the user picks a remote
   * file, the file is downloaded to the local temp directory, and the processor receives the
   * remote path with the local VirtualFile. Browsing is limited to SSH credential types, as in
   * createRemoteBrowserAction.
   */
  public void openRemoteFileChooser(@NotNull Project project,
                                    @NotNull PhpSdkAdditionalData data,
                                    @Nullable String initialFile,
                                    @NotNull String title,
                                    @NotNull JComponent parent,
                                    @NotNull Consumer<Pair<String, VirtualFile>> selectedFileProcessor) throws PhpInvalidSdkTypeException {
    PhpRemoteSdkAdditionalData remoteData = getRemoteData(data);

    if (!SshCredentialsUtil.producesSshSdkCredentials(remoteData)) {
      throw new PhpInvalidSdkTypeException(PhpBundle.message("remote.interpreter.browse.action.is.not.supported.for.docker"));
    }

    // Runs once credentials are available. If the connection test fails or the dialog is not
    // confirmed with a path, the method ends without calling the processor.
    Consumer<RemoteCredentials> consumer = credentials -> {
      if (RemoteSdkUtil.testConnection(parent, credentials, false)) {
        CredentialsDeployable deployable = RemoteSdkUtil.createDeployable(credentials);

        ServerBrowserDialog d = PhpRemoteBrowserUtil.showBrowseRemoteDialog(
          title, parent, StringUtil.notNullize(initialFile), false,
          deployable);

        if (d.isOK()) {
          WebServerConfig.RemotePath remotePath = d.getPath();
          if (remotePath != null) {

            // The local copy keeps only the remote file's name inside the temp directory, so
            // remote /var/www/index.php becomes index.php under FileUtil.getTempDirectory().
            String localFilePath = FileUtil.join(FileUtil.getTempDirectory(), PathUtil.getFileName(remotePath.path));
            // A single mapping from the local temp path to the chosen remote path tells the
            // transfer where to write the download.
            List<PathMapping> mappings = new SmartList<>(new PathMapping(localFilePath, remotePath.path));
            try {
              // The transfer uses credentials fetched again from the remote data, separate from
              // the ones passed to this consumer.
              new PhpRemoteTransfer(project, null, remoteData.getRemoteSdkCredentials(project, false)).downloadFromRemote(mappings);

              // The downloaded file is resolved through the local file system; if it cannot be
              // found, a warning is logged and the processor is not called.
              VirtualFile localFile = LocalFileSystem.getInstance().findFileByPath(localFilePath);
              if (localFile != null) {
                selectedFileProcessor.consume(Pair.create(remotePath.path, localFile));
              } else {
                LOG.warn("Can not find local file by path: " + localFilePath);
              }
            } catch (ExecutionException e) {
              // Download failures and interruptions are only logged, so the caller gets no
              // selection and no exception.
              LOG.warn("Failed to download remote file", e);
            } catch (InterruptedException e) {
              LOG.warn("File download was interrupted", e);
            }
          }
        }
      }
    };

    // Starts the chain; all of the work above happens inside the consumer once the producer
    // supplies credentials.
    new PhpRemoteCredentialsProducer(project, getRemoteData(data)).produce(consumer);
  }

  /**
   * Returns the host reported by the process manager. It returns null for non-remote data and also
   * when the manager fails, in which case the failure is logged.
   */
  public String getRemoteHost(@NotNull Project project, @NotNull String interpreterName, @NotNull PhpSdkAdditionalData data) {
    if (data instanceof PhpRemoteSdkAdditionalData) {
      final PhpRemoteSdkAdditionalData remote = (PhpRemoteSdkAdditionalData)data;
      try {
        return PhpRemoteProcessManager.getInstance(remote).getRemoteHost(project, interpreterName, remote);
      }
      catch (ExecutionException e) {
        LOG.warn(e);
      }
    }

    return null;
  }

  /**
   * Unlike its neighbours, this method lets the manager's ExecutionException propagate instead of
   * logging it; non-remote data gives null.
   */
  public @Nullable PhpSdkHelpersManager getHelpersManager(@NotNull PhpSdkAdditionalData data) throws ExecutionException {
    if (data instanceof PhpRemoteSdkAdditionalData) {
      final PhpRemoteSdkAdditionalData remote = (PhpRemoteSdkAdditionalData)data;
      return PhpRemoteProcessManager.getInstance(remote).getSdkHelpersManager(remote);
    }

    return null;
  }

  /**
   * Returns null both for non-remote data and when the manager fails, logging the failure in the
   * latter case.
   */
  public @Nullable PhpCoverageResultManager getCoverageResultManager(@NotNull PhpSdkAdditionalData data) {
    if (data instanceof PhpRemoteSdkAdditionalData) {
      final PhpRemoteSdkAdditionalData remote = (PhpRemoteSdkAdditionalData)data;
      try {
        return PhpRemoteProcessManager.getInstance(remote).getCoverageResultManager(remote);
      }
      catch (ExecutionException e) {
        LOG.warn(e);
        return null;
      }
    }

    return null;
  }

  /**
   * Same pattern as the coverage lookup: null for non-remote data or on a logged manager failure.
   */
  public @Nullable PhpSdkFileTransfer getSdkFileTransfer(@NotNull PhpSdkAdditionalData data) {
    if (data instanceof PhpRemoteSdkAdditionalData) {
      final PhpRemoteSdkAdditionalData remote = (PhpRemoteSdkAdditionalData)data;
      try {
        return PhpRemoteProcessManager.getInstance(remote).getSdkFileTransfer(remote);
      }
      catch (ExecutionException e) {
        LOG.warn(e);
        return null;
      }
    }

    return null;
  }

  /**
   * Rewrites the stored interpreter path in place, keeping the parent directory and replacing
   * every occurrence of "php" in the file name with "phpdbg". For example, /usr/bin/php7.4 becomes
   * /usr/bin/phpdbg7.4. Non-remote data is left unchanged.
   */
  public void replaceWithPhpDbg(@NotNull PhpSdkAdditionalData data) {
    if (data instanceof PhpRemoteSdkAdditionalData) {
      final String path = ((PhpRemoteSdkAdditionalData)data).getInterpreterPath();
      ((PhpRemoteSdkAdditionalData)data).setInterpreterPath(PathUtil.getParentPath(path) + "/" + PathUtil.getFileName(path).replace("php", "phpdbg"));
    }
  }

  /**
   * Uses the remote manager's escaping when it is available. For non-remote data, or after a
   * logged manager failure, it falls back to escaping backslashes in the parameter.
   */
  public String escape(@NotNull PhpSdkAdditionalData data, @NotNull String param) {
    if (data instanceof PhpRemoteSdkAdditionalData) {
      final PhpRemoteSdkAdditionalData remote = (PhpRemoteSdkAdditionalData)data;
      try {
        return PhpRemoteProcessManager.getInstance(remote).escape(param);
      }
      catch (ExecutionException e) {
        LOG.warn(e);
      }
    }

    return StringUtil.escapeBackSlashes(param);
  }

  @NotNull
  public Map<String, String> getSdkProperties(@NotNull PhpSdkAdditionalData data) {
    if (data instanceof PhpRemoteSdkAdditionalData) {
      final PhpRemoteSdkAdditionalData remote = (PhpRemoteSdkAdditionalData)data;
      try {
        Map<String, String> map = PhpRemoteProcessManager.getInstance(remote).getSdkProperties(remote);
        assert map != null;
        return map;
      }
      catch (ExecutionException e) {
        // fall back to the empty properties
      }
    }
    return Collections.emptyMap();
  }

  /**
   * Returns null for non-remote data and also when the manager fails, logging the failure in the
   * latter case.
   */
  public @Nullable PhpDebugErrorDetector newErrorDetector(@NotNull Project project, @NotNull PhpSdkAdditionalData data) {
    if (data instanceof PhpRemoteSdkAdditionalData) {
      final PhpRemoteSdkAdditionalData remote = (PhpRemoteSdkAdditionalData)data;
      try {
        return PhpRemoteProcessManager.getInstance(remote).newErrorDetector(project, remote);
      }
      catch (ExecutionException e) {
        LOG.warn(e);
      }
    }
    return null;
  }

  public void updateSshConfigData(PhpSdkAdditionalData additionalData, Map<String, SshUiData> idToConfigMap) {
    // Passed straight to RemoteSdkUtil without the remote-type check used elsewhere in this class.
    RemoteSdkUtil.updateSshConfigData(additionalData, idToConfigMap);
  }
}

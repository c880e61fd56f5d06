/*
 * Builds the command line that runs a PHP binary, either locally or through a remote interpreter.
 * Callers add the script, options, arguments, environment and working directory. Path values go
 * through the path processor, and any path it reports it cannot process is recorded.
 * createGeneralCommandLine then assembles the binary, options, script and arguments in that order,
 * together with the environment. validateAndNotify afterwards warns about recorded paths, but only
 * for remote interpreters.
 */
package com.jetbrains.php.config.commandLine;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.PtyCommandLine;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.util.NotNullFunction;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.PathUtil;
import com.intellij.util.SmartList;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.config.PhpProjectConfigurable;
import com.jetbrains.php.config.interpreters.PhpSdkAdditionalData;
import com.jetbrains.php.debug.PhpDebugUtil;
import com.jetbrains.php.run.PhpCommandLineSettings;
import com.jetbrains.php.run.PhpConfigurationOption;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import java.util.List;
import java.util.Map;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCommandSettings {
  /**
   * Fallback escaper used by escape when there is no additional data or no remote interpreter
   * manager.
   */
  private static final NotNullFunction<String, String> ESCAPER = StringUtil.escaper(true, null);
  /**
   * PHP "-d" ini override that turns off Xdebug remote debugging for helper commands built without
   * additional data.
   */
  private static final String DISABLE_XDEBUG_OPTION = "-dxdebug.remote_enable=0";
  /**
   * Shared empty result for getAdditionalMappings when no extra mapping has been set.
   */
  private static final PathMappingSettings.PathMapping[] EMPTY_MAPPINGS = new PathMappingSettings.PathMapping[0];

  /**
   * Raw paths that the processor could not handle; hasInvalidPathArguments ignores them unless the
   * interpreter is remote.
   */
  private final List<String> myInvalidPathArguments;

  private final PhpCommandLineCommand myCommand;
  @NotNull
  private final PhpCommandLinePathProcessor myPathProcessor;
  @Nullable
  private final PhpSdkAdditionalData myAdditionalData;
  /**
   * Holds at most one extra mapping, because each call to setAdditionalMapping replaces the
   * previous one.
   */
  private PathMappingSettings.PathMapping myAdditionalMappings = null;

  public PhpCommandSettings(@NotNull String binary, @NotNull PhpCommandLinePathProcessor pathProcessor, @Nullable PhpSdkAdditionalData additionalData) {
    myCommand = new PhpCommandLineCommand(binary);
    myPathProcessor = pathProcessor;
    myAdditionalData = additionalData;
    myInvalidPathArguments = new SmartList<>();
  }

  /**
   * Construction is delegated to PhpCommandSettingsBuilder, and remoteness for the working
   * directory is judged from the type of the additional data.
   */
  @NotNull
  public static PhpCommandSettings createHelperCommand(@NotNull Project project,
                                                       @NotNull String pathToBinary,
                                                       @NotNull PhpCommandLinePathProcessor pathProcessor,
                                                       @Nullable PhpSdkAdditionalData additionalData) {
    PhpCommandSettings command = PhpCommandSettingsBuilder.create(pathToBinary, pathProcessor, additionalData);
    setDefaultWorkingDirectory(project, command, additionalData instanceof RemoteSdkAdditionalData);
    return command;
  }

  /**
   * Without additional data the result reports isRemote() as false even when isRemote is passed
   * true; only the processor choice (IDENTICAL versus LOCAL) reflects it.
   */
  @NotNull
  public static PhpCommandSettings createHelperCommand(@NotNull Project project, @NotNull String pathToBinary, boolean isRemote) {
    PhpCommandSettings command = new PhpCommandSettings(pathToBinary,
                                                        isRemote ? PhpCommandLinePathProcessor.IDENTICAL : PhpCommandLinePathProcessor.LOCAL, null);
    command.addOption(DISABLE_XDEBUG_OPTION);
    setDefaultWorkingDirectory(project, command, isRemote);
    return command;
  }

  /**
   * Remote commands and projects without a guessable base directory get no working directory. The
   * stored path is unprocessed, because createGeneralCommandLine maps it later.
   */
  private static void setDefaultWorkingDirectory(@NotNull Project project, @NotNull PhpCommandSettings command, boolean isRemote) {
    VirtualFile baseDir = isRemote ? null : ProjectUtil.guessProjectDir(project);
    if (baseDir != null) {
      command.setWorkingDir(PathUtil.toSystemDependentName(baseDir.getPath()));
    }
  }

  public void setScript(@NotNull String scriptPath) {
    setScript(scriptPath, true);
  }

  /**
   * @param processScriptPath  use true to get remote path mapped for script
   */
  public void setScript(@NotNull String scriptPath, boolean processScriptPath) {
    String processedPath = processScriptPath ? processPathParameter(scriptPath) : scriptPath;
    myCommand.setScript(processedPath);
  }

  /**
   * An unprocessable path is recorded but still processed and returned, so the command keeps
   * building and the problem is only reported later by validateAndNotify.
   */
  @NotNull
  private String processPathParameter(@NotNull String path) {
    if (!myPathProcessor.canProcess(path)) {
      myInvalidPathArguments.add(path);
    }
    return myPathProcessor.process(path);
  }

  public void addConfigurationOptions(@NotNull List<PhpConfigurationOption> options) {
    myCommand.addConfigurationOptions(options);
  }

  public void importCommandLineSettings(@NotNull PhpCommandLineSettings settings, @Nullable String defaultWorkingDir) {
    myCommand.importCommandLineSettings(settings, defaultWorkingDir);
  }

  public void setWorkingDir(@Nullable String workingDir) {
    myCommand.setWorkingDirectory(workingDir);
  }

  public void setAdditionalMapping(@NotNull PathMappingSettings.PathMapping mapping) {
    myAdditionalMappings = mapping;
  }

  /**
   * Builds a new one-element array on each call when a mapping exists.
   */
  public PathMappingSettings.PathMapping @NotNull [] getAdditionalMappings() {
    return myAdditionalMappings == null ? EMPTY_MAPPINGS : new PathMappingSettings.PathMapping[]{ myAdditionalMappings };
  }

  public void addEnvs(@NotNull Map<String,String> env) {
    myCommand.addEnvs(env);
  }

  public void addEnv(@NotNull String name, @NotNull String value) {
    myCommand.addEnv(name, value);
  }

  public void addArguments(@NotNull List<String> arguments) {
    myCommand.addArguments(arguments);
  }

  @NotNull
  public List<String> getArguments() {
    return myCommand.getArgs();
  }

  public void addArgument(@NotNull String arg) {
    myCommand.addArgument(arg);
  }

  /**
   * Class names are escaped through escape(), not path-processed, so they never land in the
   * invalid-path list.
   */
  public void addClassFqnArgument(@NotNull String arg) {
    myCommand.addArgument(escape(arg));
  }

  public void addPathArgument(@NotNull String arg) {
    myCommand.addArgument(processPathParameter(arg));
  }

  public void addPathArgument(@NotNull String arg, @NotNull String suffix) {
    myCommand.addArgument(processPathParameter(arg) + suffix);
  }

  public void addRelativePathArgument(@NotNull String arg, @NotNull String baseDir) {
    addRelativePathArgument(arg, baseDir, "");
  }

  /**
   * The argument is added only when the processed path lies under the processed base directory
   * (equal paths count); otherwise nothing is added. Only the argument, not the base directory,
   * can be recorded as invalid. For example, base "/var/www" and argument "/var/www/tests/A.php"
   * give "tests/A.php" plus the suffix.
   */
  public void addRelativePathArgument(@NotNull String arg, @NotNull String baseDir, @NotNull String suffix) {
    String processedArg = processPathParameter(arg);
    String processedBaseDir = myPathProcessor.process(baseDir);
    if (FileUtil.isAncestor(processedBaseDir, processedArg, false)) {
      // A drive-letter path such as "C:\app\x.php" uses a backslash separator, and any other path
      // uses a forward slash.
      char separator = processedArg.length() > 1 && processedArg.charAt(1) == ':' ? '\\' : '/';
      String path = FileUtil.getRelativePath(processedBaseDir, processedArg, separator);
      if (StringUtil.isNotEmpty(path)) {
        myCommand.addArgument(path + suffix);
      }
      else {
        // If the relative path comes back empty, the full processed path is used instead.
        myCommand.addArgument(processedArg + suffix);
      }
    }
  }

  /**
   * Returns this so that option calls can be chained.
   */
  public PhpCommandSettings addOption(@NotNull final String option) {
    myCommand.addOption(option);
    return this;
  }

  /**
   * Remoteness depends only on the additional data type, not on which path processor is in use.
   */
  public boolean isRemote() {
    return myAdditionalData instanceof RemoteSdkAdditionalData;
  }

  @Nullable
  public PhpSdkAdditionalData getAdditionalData() {
    return myAdditionalData;
  }

  @NotNull
  public PhpCommandLinePathProcessor getPathProcessor() {
    return myPathProcessor;
  }

  public String getWorkingDirectory() {
    return myCommand.getWorkingDirectory();
  }

  public GeneralCommandLine createGeneralCommandLine() {
    return createGeneralCommandLine(false);
  }

  /**
   * Options must come before the script, and script arguments after it, because the PHP CLI treats
   * everything after the script as arguments to that script.
   */
  public GeneralCommandLine createGeneralCommandLine(boolean createPty) {
    GeneralCommandLine commandLine;
    if (createPty) {
      if (!SystemInfo.isWindows) {
        // A 2500-column terminal width makes it less likely that long output lines are wrapped by
        // the pseudo-terminal.
        commandLine = new PtyCommandLine().withInitialColumns(2500);
      }
      else { // on Windows, a plain command line with TERM set is used instead
        commandLine = new GeneralCommandLine();
        // putIfAbsent keeps any TERM value already in the environment.
        commandLine.getEnvironment().putIfAbsent("TERM", "xterm");
      }
    }
    else {
      commandLine = new GeneralCommandLine();
    }
    commandLine.setExePath(myCommand.getPhpBinary());
    String workingDirectory = myCommand.getWorkingDirectory();
    if (workingDirectory != null) {
      // The working directory is mapped here, at build time, so setWorkingDir callers pass
      // unmapped paths.
      commandLine.withWorkDirectory(myPathProcessor.process(workingDirectory));
    }
    for (String option : myCommand.getOptions()) {
      commandLine.addParameter(option);
    }
    String scriptPath = myCommand.getScriptPath();
    if (scriptPath != null) {
      commandLine.addParameter(scriptPath);
    }
    commandLine.addParameters(myCommand.getArgs());
    commandLine.withEnvironment(myCommand.getEnvs());
    // CONSOLE inherits the parent process environment, while NONE passes only the variables added
    // explicitly.
    commandLine.withParentEnvironmentType(
      myCommand.isPassParentEnvs() ? GeneralCommandLine.ParentEnvironmentType.CONSOLE : GeneralCommandLine.ParentEnvironmentType.NONE);
    return commandLine;
  }

  /**
   * Reports SSH only when both the additional data and the remote manager are present and the
   * manager confirms it.
   */
  protected boolean bySsh() {
    PhpSdkAdditionalData data = getAdditionalData();
    PhpRemoteInterpreterManager manager = PhpRemoteInterpreterManager.getInstance();
    return data != null && manager != null && manager.producesSshSdkCredentials(data);
  }

  /**
   * When a remote manager and additional data are both available, the manager escapes the argument
   * for that interpreter.
   */
  protected String escape(@NotNull String arg) {
    PhpRemoteInterpreterManager manager = PhpRemoteInterpreterManager.getInstance();
    PhpSdkAdditionalData data = getAdditionalData();
    if (data != null && manager != null) {
      return manager.escape(data, arg);
    }
    else {
      return ESCAPER.fun(arg);
    }
  }

  /**
   * Local runs never report invalid paths, even if some were recorded.
   */
  public boolean hasInvalidPathArguments() {
    return isRemote() && !myInvalidPathArguments.isEmpty();
  }

  public void validateAndNotify(@NotNull final Project project) {
    if (hasInvalidPathArguments()) {
      PhpSdkAdditionalData data = myAdditionalData;
      // This holds because hasInvalidPathArguments requires isRemote(), which needs non-null
      // additional data.
      assert data != null;

      PhpRemoteInterpreterManager remoteSdkManager = PhpRemoteInterpreterManager.getInstance();

      // The "from" text is the manager's mapping source joined to the PHP section by " or at ".
      // With no manager, or an empty source, only the PHP section name appears.
      StringBuilder from = new StringBuilder();
      if (remoteSdkManager != null) {
        from.append(remoteSdkManager.getPathMappingsSource(data));
      }
      String phpPathMappings = PhpBundle.message("remote.interpreter.path.mappings.validation.php.section");
      if (from.length() > 0) {
        from.append(" or at ");
      }
      from.append(phpPathMappings);

      String title = PhpBundle.message("remote.interpreter.path.mappings.validation.title");
      String text = PhpBundle.message("remote.interpreter.path.mappings.validation.message", from);
      NotificationListener showMappingsListener = new NotificationListener() {
        @Override
        public void hyperlinkUpdate(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
          if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            String link = event.getDescription();
            // Clicking the "php_mappings" link in the notification text opens the PHP project
            // settings through createFix.
            if ("php_mappings".equals(link)) {
              PhpProjectConfigurable.createFix(project).run();
            }
          }
        }
      };
      PhpDebugUtil.showWarningNotification(project, title, text, showMappingsListener);
    }
  }
}

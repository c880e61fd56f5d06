/*
 * Gathers the pieces of one php invocation in mutable collections, filled by the add and set
 * methods or by importCommandLineSettings. The getters return those live collections, so a caller
 * that edits them changes this command. Nothing here orders the pieces into a command line or
 * checks them. The environment map keeps insertion order: a repeated name stays in its first
 * position but takes its last value.
 */
package com.jetbrains.php.config.commandLine;

import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.run.PhpCommandLineSettings;
import com.jetbrains.php.run.PhpConfigurationOption;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The parts of a php command: the executable, its options, the script and the script's arguments, with the working
 * directory and the environment.
 */
public class PhpCommandLineCommand {
  private final String myPhpBinary;
  private final List<String> myOptions = new ArrayList<>();
  private String myScriptPath;
  private final List<String> myArgs = new ArrayList<>();
  private final Map<String, String> myEnvs = new LinkedHashMap<>();
  private String myWorkingDirectory;
  /**
   * True until importCommandLineSettings copies the run configuration's choice; there is no
   * setter.
   */
  private boolean myPassParentEnvs = true;

  public PhpCommandLineCommand(@NotNull String phpBinary) {
    myPhpBinary = phpBinary;
  }

  @NotNull
  public String getPhpBinary() {
    return myPhpBinary;
  }

  public void addOption(@NotNull String option) {
    myOptions.add(option);
  }

  public void addConfigurationOptions(@NotNull List<PhpConfigurationOption> options) {
    for (PhpConfigurationOption option : options) {
      // Each option becomes one token with no space after "-d", e.g. name "memory_limit" and value
      // "512M" give "-dmemory_limit=512M"; the value is not quoted.
      addOption("-d" + option.getName() + "=" + option.getValue());
    }
  }

  @NotNull
  public List<String> getOptions() {
    return myOptions;
  }

  public void setScript(@NotNull String scriptPath) {
    myScriptPath = scriptPath;
  }

  @Nullable
  public String getScriptPath() {
    return myScriptPath;
  }

  public void addArgument(@NotNull String arg) {
    myArgs.add(arg);
  }

  public void addArguments(@NotNull List<String> args) {
    myArgs.addAll(args);
  }

  @NotNull
  public List<String> getArgs() {
    return myArgs;
  }

  public void addEnv(@NotNull String name, @NotNull String value) {
    // A later value for the same name replaces the earlier one.
    myEnvs.put(name, value);
  }

  public void addEnvs(@NotNull Map<String, String> envs) {
    myEnvs.putAll(envs);
  }

  @NotNull
  public Map<String, String> getEnvs() {
    return myEnvs;
  }

  public void setWorkingDirectory(@Nullable String workingDirectory) {
    myWorkingDirectory = workingDirectory;
  }

  @Nullable
  public String getWorkingDirectory() {
    return myWorkingDirectory;
  }

  public boolean isPassParentEnvs() {
    return myPassParentEnvs;
  }

  /**
   * Takes a run configuration's interpreter options, environment and working directory (the default one where it sets none).
   */
  public void importCommandLineSettings(@NotNull PhpCommandLineSettings settings, @Nullable String defaultWorkingDir) {
    // Options are split on single spaces with no quote handling, so a quoted value that contains a
    // space ends up in separate options.
    for (String option : StringUtil.split(settings.getInterpreterOptions(), " ")) {
      addOption(option);
    }
    // Added after any environment entries already present, so the settings' values win for names
    // that are already set.
    addEnvs(settings.getEnvs());
    myPassParentEnvs = settings.isPassParentEnvs();
    String workingDirectory = settings.getWorkingDirectory();
    // A null or empty directory in the settings falls back to defaultWorkingDir, which may itself
    // be null.
    setWorkingDirectory(StringUtil.isEmpty(workingDirectory) ? defaultWorkingDir : workingDirectory);
  }
}

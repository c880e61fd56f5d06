package com.jetbrains.php.config.interpreters;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.util.ExecUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.config.phpInfo.PhpDebuggerInfo;
import com.jetbrains.php.config.phpInfo.PhpInfo;
import com.jetbrains.php.debug.PhpDebugUtil;
import com.jetbrains.php.run.remote.PhpRemoteInterpreterManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the project's interpreters tell of themselves, asked once for each: its PHP version and which of the registered
 * debuggers it has loaded.
 */
public final class PhpInterpretersPhpInfoCacheImpl {
  /**
   * Prints the version, then each of the debuggers named as arguments that the interpreter has loaded, a line each.
   */
  private static final String PHP_INFO_CODE = "echo PHP_VERSION; foreach (array_slice($argv, 1) as $d) if (extension_loaded($d)) echo \"\\n\", $d;";

  private final Project myProject;
  private final Map<String, PhpInfo> myPhpInfos = new ConcurrentHashMap<>();

  public PhpInterpretersPhpInfoCacheImpl(@NotNull Project project) {
    myProject = project;
  }

  public static PhpInterpretersPhpInfoCacheImpl getInstance(@NotNull Project project) {
    return project.getService(PhpInterpretersPhpInfoCacheImpl.class);
  }

  /**
   * What the interpreter of the name tells; null where there is no such interpreter or it can't be run.
   */
  @Nullable
  public PhpInfo getPhpInfo(@NotNull String interpreterName) {
    PhpInfo known = myPhpInfos.get(interpreterName);
    if (known != null) return known;
    PhpInterpreter interpreter = PhpInterpretersManagerImpl.getInstance(myProject).findInterpreter(interpreterName);
    if (interpreter == null) return null;
    List<String> command = new ArrayList<>(Arrays.asList(interpreter.getHomePath(), "-r", PHP_INFO_CODE, "--"));
    PhpDebugUtil.DEBUG_EXTENSION_EP.getExtensionList().forEach(extension -> command.add(extension.getName()));
    GeneralCommandLine commandLine = new GeneralCommandLine(command.toArray(new String[0]));
    PhpRemoteInterpreterManager manager = PhpRemoteInterpreterManager.getInstance();
    ProcessOutput output;
    try {
      output = interpreter.isRemote() && manager != null
               ? manager.getProcessOutput(myProject, interpreter.getPhpSdkAdditionalData(), commandLine, "phpinfo", null)
               : ExecUtil.execAndGetOutput(commandLine);
    }
    catch (IOException | ExecutionException | InterruptedException e) {
      if (e instanceof InterruptedException) Thread.currentThread().interrupt();
      return null;
    }
    if (output.getExitCode() != 0) return null;
    List<String> lines = StringUtil.split(output.getStdout().trim(), "\n");
    if (lines.isEmpty()) return null;
    PhpInfo info = new PhpInfo(lines.get(0), lines.subList(1, lines.size()).stream().map(PhpDebuggerInfo::new).toList());
    myPhpInfos.put(interpreterName, info);
    return info;
  }
}

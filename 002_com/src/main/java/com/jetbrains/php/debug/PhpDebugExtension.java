package com.jetbrains.php.debug;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.debug.common.PhpDebugDriver;
import com.jetbrains.php.debug.connection.PhpDebugConnectionManager;
import com.jetbrains.php.debug.connection.PhpDebugServer;
import com.jetbrains.php.run.PhpConfigurationOption;
import com.jetbrains.php.util.QueryString;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A PHP debugger engine: what a debugged script or request needs to reach the IDE (ini options, environment, query), the
 * server its connections come to, and the driver that speaks its protocol. Registered under the
 * com.jetbrains.php.debugExtension extension point.
 */
public interface PhpDebugExtension {
  @NotNull
  String getId();

  @NotNull
  String getName();

  @NotNull
  List<PhpConfigurationOption> getDebugConfigurationsOptions(@NotNull Project project, @NotNull String remoteHost);

  @NotNull
  PhpDebugServer startDebugServer(@NotNull Project project) throws ExecutionException;

  @NotNull
  PhpDebugServer startDebugServer(@NotNull Project project, int port) throws ExecutionException;

  @NotNull
  PhpDebugConnectionManager createDebugConnectionManager();

  @NotNull
  PhpDebugDriver getDebugDriver();

  @NotNull
  Map<String, String> getDebugEnv(@NotNull Project project, boolean breakAtTheFirstLine, @NotNull String sessionId);

  @NotNull
  QueryString getDebugQuery(@NotNull Project project, boolean breakAtFirstLine, @NotNull String sessionId);
}

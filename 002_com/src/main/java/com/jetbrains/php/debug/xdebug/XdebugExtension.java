/*
 * Plugs the Xdebug debugger into the PHP debug framework by answering its queries: the ids, the
 * php.ini options, the listening server, the driver, and the environment variable and URL
 * parameter that start a session. The port comes from the project debug configuration. It is read
 * both when building the options and when starting the server, so the PHP side is told to connect
 * to the port the IDE listens on. Each setting is sent under both its older and its Xdebug 3 name,
 * so one option list serves either naming.
 */
package com.jetbrains.php.debug.xdebug;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.debug.PhpDebugExtension;
import com.jetbrains.php.debug.PhpProjectDebugConfiguration;
import com.jetbrains.php.debug.common.PhpDebugDriver;
import com.jetbrains.php.debug.connection.PhpDebugConnectionManager;
import com.jetbrains.php.debug.connection.PhpDebugServer;
import com.jetbrains.php.debug.xdebug.connection.XdebugServerConnectionManager;
import com.jetbrains.php.debug.xdebug.debugger.XdebugDriver;
import com.jetbrains.php.run.PhpConfigurationOption;
import com.jetbrains.php.util.QueryString;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class XdebugExtension implements PhpDebugExtension {
  /**
   * Shared stateless instance; the class has no instance fields, so one object can serve every
   * project.
   */
  public static final XdebugExtension INSTANCE = new XdebugExtension();

  public static final String NAME = "xdebug";

  private static final String XDEBUG_REMOTE_ENABLE = "xdebug.remote_enable";
  private static final String XDEBUG_REMOTE_PORT = "xdebug.remote_port";
  private static final String XDEBUG_REMOTE_MODE = "xdebug.remote_mode";
  public static final String XDEBUG_REMOTE_HOST = "xdebug.remote_host";
  // Xdebug 3 takes the same settings only under these names
  private static final String XDEBUG_MODE = "xdebug.mode";
  private static final String XDEBUG_CLIENT_PORT = "xdebug.client_port";
  private static final String XDEBUG_CLIENT_HOST = "xdebug.client_host";
  private static final String PARAMETER_XDEBUG_SESSION_START = "XDEBUG_SESSION_START";
  private static final String ENV_XDEBUG_CONFIG = "XDEBUG_CONFIG";

  @Override
  @NotNull
  public String getId() {
    return NAME;
  }

  @Override
  @NotNull
  public String getName() {
    return NAME;
  }

  @Override
  @NotNull
  public List<PhpConfigurationOption> getDebugConfigurationsOptions(@NotNull Project project, @NotNull String remoteHost) {
    // Starts with the fixed settings, enable=1 and mode "req", in a list that must stay mutable
    // because the project-dependent options are appended below.
    List<PhpConfigurationOption> options = ContainerUtil.newArrayList(
      new PhpConfigurationOption(XDEBUG_REMOTE_ENABLE, 1),
      new PhpConfigurationOption(XDEBUG_REMOTE_MODE, "req")
    );
    PhpProjectDebugConfiguration.State state = PhpProjectDebugConfiguration.getInstance(project).getState();
    options.add(new PhpConfigurationOption(XDEBUG_REMOTE_PORT, state.getXDebugDebugPort()));
    options.add(new PhpConfigurationOption(XDEBUG_REMOTE_HOST, remoteHost));
    options.add(new PhpConfigurationOption(XDEBUG_MODE, "debug"));
    options.add(new PhpConfigurationOption(XDEBUG_CLIENT_PORT, state.getXDebugDebugPort()));
    options.add(new PhpConfigurationOption(XDEBUG_CLIENT_HOST, remoteHost));
    return options;
  }

  @Override
  @NotNull
  public PhpDebugServer startDebugServer(@NotNull Project project) throws ExecutionException {
    // The configured port is the same value handed to the PHP side in
    // getDebugConfigurationsOptions.
    final int debugPort = PhpProjectDebugConfiguration.getInstance(project).getState().getXDebugDebugPort();
    return startDebugServer(project, debugPort);
  }

  @Override
  @NotNull
  public PhpDebugServer startDebugServer(@NotNull Project project, int port) throws ExecutionException {
    // The manager's start result is cast to PhpDebugServer; any other returned type fails here
    // with a ClassCastException.
    final PhpDebugServer debugServer = (PhpDebugServer)XdebugServerConnectionManager.getInstance().start(port);

    return debugServer;
  }

  @Override
  @NotNull
  public PhpDebugConnectionManager createDebugConnectionManager() {
    // A fresh manager on each call, so callers never share connection bookkeeping.
    return new PhpDebugConnectionManager<>();
  }

  @Override
  @NotNull
  public PhpDebugDriver getDebugDriver() {
    return XdebugDriver.INSTANCE;
  }

  @Override
  @NotNull
  public Map<String, String> getDebugEnv(@NotNull Project project, boolean breakAtTheFirstLine, @NotNull String sessionId) {
    Map<String, String> envs = new HashMap<String, String>();
    // breakAtTheFirstLine and project are ignored; sessionId "abc" yields
    // XDEBUG_CONFIG=idekey=abc.
    envs.put(ENV_XDEBUG_CONFIG, "idekey=" + sessionId);
    return envs;
  }

  @Override
  @NotNull
  public QueryString getDebugQuery(@NotNull Project project, boolean breakAtFistLine, @NotNull String sessionId) {
    QueryString queryString = new QueryString();
    // Only the session id is sent; for "abc" the query holds XDEBUG_SESSION_START with value
    // "abc", whatever breakAtFistLine says.
    queryString.addParameter(PARAMETER_XDEBUG_SESSION_START, sessionId);
    return queryString;
  }
}

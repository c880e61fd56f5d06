/*
 * Connects the Zend Debugger to the PHP debug framework. It supplies the id and display name,
 * configuration options, a debug server listening on the configured port, and the driver used for
 * sessions. Debug and coverage sessions are requested through a query string built from the
 * project's debug configuration (port and host) and the caller's session id. That string is
 * returned either directly or wrapped as the QUERY_STRING environment variable. The project
 * configuration is read again on every call, so changes to port or host apply to the next session
 * without any cached state here.
 */
package com.jetbrains.php.debug.zend;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.debug.PhpDebugExtension;
import com.jetbrains.php.debug.PhpProjectDebugConfiguration;
import com.jetbrains.php.debug.common.PhpDebugDriver;
import com.jetbrains.php.debug.connection.PhpDebugConnectionManager;
import com.jetbrains.php.debug.connection.PhpDebugServer;
import com.jetbrains.php.debug.zend.connection.ZendDebuggerServerConnectionManager;
import com.jetbrains.php.debug.zend.debugger.ZendDebuggerDriver;
import com.jetbrains.php.run.PhpConfigurationOption;
import com.jetbrains.php.util.QueryString;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * @see com.jetbrains.php.debug.zend.debugger.ZendDebuggerDriver
 **/
public class ZendDebuggerExtension implements PhpDebugExtension {
  /**
   * Shared stateless instance; every method reads its inputs from the project passed in.
   */
  @NotNull public static final ZendDebuggerExtension INSTANCE = new ZendDebuggerExtension();
  @NotNull public static final String ID = "ZendDebugger";
  @NotNull public static final String NAME = "Zend Debugger";

  /**
   * Option keys passed through PhpConfigurationOption, unlike the query parameters below.
   */
  private static final String ZEND_DEBUGGER_ALLOW_HOSTS = "zend_debugger.allow_hosts";
  private static final String ZEND_DEBUGGER_ENABLE_COVERAGE = "zend_debugger.enable_coverage";
  private static final String ENV_QUERY_STRING = "QUERY_STRING";

  @Override
  @NotNull
  public String getId() {
    return ID;
  }

  @Override
  @NotNull
  public String getName() {
    return NAME;
  }

  @Override
  @NotNull
  public List<PhpConfigurationOption> getDebugConfigurationsOptions(@NotNull final Project project, @NotNull final String remoteHost) {
    // The unchecked warning comes from the generic varargs call. The result is a single
    // allow_hosts option set to the project's configured Zend Debugger host.
    @SuppressWarnings("unchecked")
    final List<PhpConfigurationOption> result =
        ContainerUtil.newArrayList(
            new PhpConfigurationOption(ZEND_DEBUGGER_ALLOW_HOSTS,
                                       PhpProjectDebugConfiguration.getInstance(project).getZendDebuggerHost()
            ));
    return result;
  }

  @Override
  @NotNull
  public PhpDebugServer startDebugServer(@NotNull final Project project) throws ExecutionException {
    final PhpProjectDebugConfiguration.State configuration = PhpProjectDebugConfiguration.getInstance(project).getState();
    // The assert only runs when assertions are enabled. Otherwise a null state fails with
    // NullPointerException on the next line.
    assert configuration != null;
    final int debugPort = configuration.getZendDebuggerDebugPort();

    // Delegates to the port overload so both entry points start the server the same way.
    return startDebugServer(project, debugPort);
  }

  @Override
  @NotNull
  public PhpDebugServer startDebugServer(@NotNull Project project, int debugPort) throws ExecutionException {
    // Any ExecutionException from starting the server propagates unchanged to the caller.
    return ZendDebuggerServerConnectionManager.getInstance().start(debugPort);
  }

  @Override
  @NotNull
  public PhpDebugConnectionManager createDebugConnectionManager() {
    // A new manager is returned on each call, so sessions do not share one through this method.
    return new PhpDebugConnectionManager<>();
  }

  @Override
  @NotNull
  public PhpDebugDriver getDebugDriver() {
    return ZendDebuggerDriver.INSTANCE;
  }

  @Override
  @NotNull
  public Map<String, String> getDebugEnv(@NotNull final Project project, final boolean breakAtTheFirstLine, @NotNull final String sessionId) {
    final Map<String, String> envParams = new HashMap<>();
    final QueryString queryString = getDebugQuery(project, breakAtTheFirstLine, sessionId);
    // The whole query is serialized into one QUERY_STRING entry; the map holds nothing else.
    envParams.put(ENV_QUERY_STRING, queryString.toString());
    return envParams;
  }

  @Override
  @NotNull
  public QueryString getDebugQuery(@NotNull final Project project, final boolean breakAtTheFirstLine, @NotNull final String sessionId) {
    final QueryString queryString = new QueryString();
    final PhpProjectDebugConfiguration.State configuration = PhpProjectDebugConfiguration.getInstance(project).getState();
    assert configuration != null;
    final int debugPort = configuration.getZendDebuggerDebugPort();
    queryString.addParameter("start_debug", "1");
    queryString.addParameter("send_sess_end", "1");
    queryString.addParameter("debug_start_session", "1");
    queryString.addParameter("debug_session_id", sessionId);
    // The int port is turned into text with String.valueOf, so port 10137 becomes "10137".
    queryString.addParameter("debug_port", String.valueOf(debugPort));

    // The host comes from the configuration service itself rather than from the State object read
    // above.
    queryString.addParameter("debug_host", PhpProjectDebugConfiguration.getInstance(project).getZendDebuggerHost());

    // When breakAtTheFirstLine is false, debug_stop is left out entirely rather than sent as "0".
    if (breakAtTheFirstLine) {
      queryString.addParameter("debug_stop", "1");
    }

    return queryString;
  }

  /**
   * Mirrors getDebugEnv for coverage runs and uses the same QUERY_STRING key. It is static because
   * it needs no extension instance.
   */
  @NotNull
  public static Map<String, String> getCoverageEnv(@NotNull Project project, @NotNull String sessionId) {
    final Map<String, String> envParams = new HashMap<>();
    final QueryString queryString = getCoverageQuery(project, sessionId);
    envParams.put(ENV_QUERY_STRING, queryString.toString());
    return envParams;
  }

  @NotNull
  private static QueryString getCoverageQuery(@NotNull Project project, @NotNull String sessionId) {
    final QueryString queryString = new QueryString();
    final PhpProjectDebugConfiguration.State configuration = PhpProjectDebugConfiguration.getInstance(project).getState();
    assert configuration != null;
    final int debugPort = configuration.getZendDebuggerDebugPort();
    // Repeats the session, port and host parameters of getDebugQuery and adds the start_profile,
    // send_debug_header and no_remote flags.
    queryString.addParameter("start_debug", "1");
    queryString.addParameter("start_profile", "1");
    queryString.addParameter("send_debug_header", "1");
    queryString.addParameter("no_remote", "1");
    queryString.addParameter("send_sess_end", "1");
    queryString.addParameter("debug_start_session", "1");
    queryString.addParameter("debug_session_id", sessionId);
    queryString.addParameter("debug_port", String.valueOf(debugPort));

    queryString.addParameter("debug_host", PhpProjectDebugConfiguration.getInstance(project).getZendDebuggerHost());

    // Added after the connection parameters and present in every coverage query.
    queryString.addParameter("debug_coverage", "1");
    return queryString;
  }

  @NotNull
  public static List<PhpConfigurationOption> getCoverageConfigurationsOptions() {
    // Returns an immutable one-element list, so callers cannot append further options to it.
    return Collections.singletonList(new PhpConfigurationOption(ZEND_DEBUGGER_ENABLE_COVERAGE,
                                                                1
    ));
  }
}

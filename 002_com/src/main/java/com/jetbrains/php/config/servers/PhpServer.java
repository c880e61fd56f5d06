package com.jetbrains.php.config.servers;

import org.jetbrains.annotations.NotNull;

/**
 * A web server of a project that PHP is debugged on: its name, host and port, the debugger it uses and whether the
 * paths there are mapped to the project's.
 */
public class PhpServer {
  private final String myName;
  private final String myHost;
  private final int myPort;
  private final String myDebuggerId;
  private final boolean myUsePathMappings;

  public PhpServer(@NotNull String name, @NotNull String host, int port, @NotNull String debuggerId, boolean usePathMappings) {
    myName = name;
    myHost = host;
    myPort = port;
    myDebuggerId = debuggerId;
    myUsePathMappings = usePathMappings;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @NotNull
  public String getHost() {
    return myHost;
  }

  public int getPort() {
    return myPort;
  }

  @NotNull
  public String getDebuggerId() {
    return myDebuggerId;
  }

  public boolean isUsePathMappings() {
    return myUsePathMappings;
  }
}

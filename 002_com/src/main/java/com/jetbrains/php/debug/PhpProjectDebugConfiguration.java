package com.jetbrains.php.debug;

import com.intellij.openapi.project.Project;

import java.net.InetAddress;

import org.jetbrains.annotations.NotNull;

/**
 * The debugger settings of a project: the ports the engines connect to and what the debug views show.
 */
public final class PhpProjectDebugConfiguration {
  private final State myState = new State();

  @NotNull
  public static PhpProjectDebugConfiguration getInstance(@NotNull Project project) {
    return project.getService(PhpProjectDebugConfiguration.class);
  }

  @NotNull
  public State getState() {
    return myState;
  }

  /**
   * The address of this machine that a Zend Debugger on it may connect to: the loopback one.
   */
  @NotNull
  public String getZendDebuggerHost() {
    return InetAddress.getLoopbackAddress().getHostAddress();
  }

  public static final class State {
    private int myXDebugDebugPort = 9003;
    private final int myZendDebuggerDebugPort = 10137;
    private boolean myShowUserDefinedConstants;
    private boolean myXDebugShowAddresses;

    public int getXDebugDebugPort() {
      return myXDebugDebugPort;
    }

    public void setXDebugDebugPort(int port) {
      myXDebugDebugPort = port;
    }

    public int getZendDebuggerDebugPort() {
      return myZendDebuggerDebugPort;
    }

    public boolean isShowUserDefinedConstants() {
      return myShowUserDefinedConstants;
    }

    public void setShowUserDefinedConstants(boolean show) {
      myShowUserDefinedConstants = show;
    }

    public boolean isXDebugShowAddresses() {
      return myXDebugShowAddresses;
    }

    public void setXDebugShowAddresses(boolean show) {
      myXDebugShowAddresses = show;
    }
  }
}

// Stand-in for the host IDE's application info: the running application's name.
package com.intellij.openapi.application.ex;

public final class ApplicationInfoEx {
  private static final ApplicationInfoEx ourInstance = new ApplicationInfoEx();

  private ApplicationInfoEx() {
  }

  public static ApplicationInfoEx getInstanceEx() {
    return ourInstance;
  }

  /** This host runs the parts as "IDE parts". */
  public String getFullApplicationName() {
    return "IDE parts";
  }
}

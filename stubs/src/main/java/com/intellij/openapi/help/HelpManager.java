// Stand-in for the host IDE's help manager: no help system here, so the requested topic is logged.
package com.intellij.openapi.help;

import java.util.logging.Logger;

public final class HelpManager {
  private static final HelpManager ourInstance = new HelpManager();

  public static HelpManager getInstance() {
    return ourInstance;
  }

  public void invokeHelp(String helpId) {
    Logger.getLogger(HelpManager.class.getName()).info("help topic requested: " + helpId);
  }
}

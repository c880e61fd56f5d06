// Stand-in for the host IDE's exception that names the plug-in class at fault.
package com.intellij.diagnostic;

public class PluginException extends RuntimeException {
  public PluginException(String message, Throwable cause) {
    super(message, cause);
  }

  public static PluginException createByClass(String message, Throwable cause, Class<?> pluginClass) {
    return new PluginException(message + " [" + pluginClass.getName() + "]", cause);
  }
}

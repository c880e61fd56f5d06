// Stand-in for the host IDE's configuration type lookup: the registered instance of a type class.
package com.intellij.execution.configurations;

public final class ConfigurationTypeUtil {
  private ConfigurationTypeUtil() {
  }

  public static <T extends ConfigurationType> T findConfigurationType(Class<T> configurationTypeClass) {
    return ConfigurationType.CONFIGURATION_TYPE_EP.findExtensionOrFail(configurationTypeClass);
  }
}

// Stand-in for the host IDE's configuration type: a kind of run configuration, registered on its extension point, with its name, icon and factories.
package com.intellij.execution.configurations;

import com.intellij.openapi.extensions.ExtensionPointName;

import javax.swing.Icon;

public interface ConfigurationType {
  ExtensionPointName<ConfigurationType> CONFIGURATION_TYPE_EP = ExtensionPointName.create("com.intellij.configurationType");

  default String getId() {
    return getClass().getName();
  }

  default String getDisplayName() {
    return getId();
  }

  default String getConfigurationTypeDescription() {
    return getDisplayName();
  }

  default Icon getIcon() {
    return null;
  }

  default ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[0];
  }

  default String getHelpTopic() {
    return null;
  }
}

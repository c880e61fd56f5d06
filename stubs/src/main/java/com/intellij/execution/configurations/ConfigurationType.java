// Stand-in for the host IDE's configuration type: a kind of run configuration, registered on its extension point.
package com.intellij.execution.configurations;

import com.intellij.openapi.extensions.ExtensionPointName;

public interface ConfigurationType {
  ExtensionPointName<ConfigurationType> CONFIGURATION_TYPE_EP = ExtensionPointName.create("com.intellij.configurationType");
}

/*
 * Extension point through which another plugin can supply PHP Mess Detector setups for
 * interpreters. getInstances returns the first registered extension, or null when none is
 * registered.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.jetbrains.php.tools.quality.QualityToolConfigurationProvider;

import org.jetbrains.annotations.Nullable;

/**
 * Extension point for a single provider of PHP Mess Detector setups of interpreters.
 */
public abstract class MessDetectorConfigurationProvider extends QualityToolConfigurationProvider<MessDetectorConfiguration> {
  private static final Logger LOG = Logger.getInstance(MessDetectorConfigurationProvider.class);

  private static final ExtensionPointName<MessDetectorConfigurationProvider> EP_NAME =
    ExtensionPointName.create("com.jetbrains.php.tools.quality.messDetector.messDetectorConfigurationProvider");

  @Nullable
  public static MessDetectorConfigurationProvider getInstances() {
    MessDetectorConfigurationProvider[] providers = EP_NAME.getExtensions();
    // Several registrations are logged as an error but still accepted; the first one in extension
    // order is used.
    if (providers.length > 1) {
      LOG.error("Several providers for remote mess detector configuration was found");
    }
    return providers.length == 0 ? null : providers[0];
  }
}

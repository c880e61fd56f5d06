/*
 * Extension point through which another plugin can supply PHP CS Fixer setups for interpreters;
 * getInstances returns the first registered extension, or null when none is registered.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.jetbrains.php.tools.quality.QualityToolConfigurationProvider;

import org.jetbrains.annotations.Nullable;

/**
 * Extension point for a single provider of PHP CS Fixer setups of interpreters.
 */
public abstract class PhpCSFixerConfigurationProvider extends QualityToolConfigurationProvider<PhpCSFixerConfiguration> {
  private static final Logger LOG = Logger.getInstance(PhpCSFixerConfigurationProvider.class);

  private static final ExtensionPointName<PhpCSFixerConfigurationProvider> EP_NAME =
    ExtensionPointName.create("com.jetbrains.php.tools.quality.phpCSFixer.phpCSFixerConfigurationProvider");

  @Nullable
  public static PhpCSFixerConfigurationProvider getInstances() {
    PhpCSFixerConfigurationProvider[] providers = EP_NAME.getExtensions();
    // Several registrations are logged as an error, not rejected; the first one in extension order
    // is used.
    if (providers.length > 1) {
      LOG.error("Several providers for remote PHP CS Fixer configuration was found");
    }
    return providers.length == 0 ? null : providers[0];
  }
}

/*
 * Extension point through which another plugin can contribute PHP_CodeSniffer configurations other
 * than the local one; at most one implementation is expected.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.util.NullableFunction;
import com.jetbrains.php.tools.quality.QualityToolConfigurationProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpCSConfigurationProvider extends QualityToolConfigurationProvider<PhpCSConfiguration> {
  private static final Logger LOG = Logger.getInstance(PhpCSConfigurationProvider.class);

  private static final ExtensionPointName<PhpCSConfigurationProvider> EP_NAME =
    ExtensionPointName.create("com.jetbrains.php.tools.quality.phpcs.phpCSConfigurationProvider");

  @Nullable
  public static PhpCSConfigurationProvider getInstances() {
    PhpCSConfigurationProvider[] providers = EP_NAME.getExtensions();
    // More than one registration is logged as an error but does not stop lookup: the first
    // registered provider is still used, and no registration gives null.
    if (providers.length > 1) {
      LOG.error("Several providers for remote code sniffer configuration was found");
    }
    return providers.length == 0 ? null : providers[0];
  }

  @Override
  protected void fillSettingsByDefaultValue(@NotNull PhpCSConfiguration settings,
                                            @NotNull PhpCSConfiguration localConfiguration,
                                            @NotNull NullableFunction<String, String> preparePath) {
    super.fillSettingsByDefaultValue(settings, localConfiguration, preparePath);
    // After the base defaults are applied, the local configuration's standards are copied in, and
    // setStandards drops Custom as it joins them.
    final String[] standards = localConfiguration.getStandards();
    if (standards.length > 0) {
      settings.setStandards(standards);
    }
  }
}

/*
 * Supplies the PHP CS Fixer details the generic setup store needs. These are how to create and
 * deserialize a local setup, the tool name, the XML element that holds the setups, and the older
 * attribute name for a tool path. Remote setups come from the single provider extension, or there
 * are none when no provider is registered.
 */
package com.jetbrains.php.tools.quality.phpCSFixer;

import com.intellij.util.xmlb.XmlSerializer;
import com.jetbrains.php.tools.quality.QualityToolConfigurationBaseManager;
import com.jetbrains.php.tools.quality.QualityToolConfigurationProvider;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores PHP CS Fixer setups under the "fixer_settings" root element.
 */
public class PhpCSFixerConfigurationBaseManager extends QualityToolConfigurationBaseManager<PhpCSFixerConfiguration> {
  public static final String PHP_CS_FIXER = "PHP CS Fixer";

  @NotNull
  @Override
  protected PhpCSFixerConfiguration createLocalSettings() {
    return new PhpCSFixerConfiguration();
  }

  @NotNull
  @Override
  protected String getQualityToolName() {
    return PHP_CS_FIXER;
  }

  @NotNull
  @Override
  protected String getOldStyleToolPathName() {
    // The attribute name the base class reads for a tool path kept in the older single-path form.
    return "phpCSFixerPath";
  }

  @NotNull
  @Override
  protected String getConfigurationRootName() {
    return "fixer_settings";
  }

  @Nullable
  @Override
  protected QualityToolConfigurationProvider<PhpCSFixerConfiguration> getConfigurationProvider() {
    return PhpCSFixerConfigurationProvider.getInstances();
  }

  @Nullable
  @Override
  protected PhpCSFixerConfiguration loadLocal(Element element) {
    // XmlSerializer binds the element's data to a new PhpCSFixerConfiguration through its bean
    // properties.
    return XmlSerializer.deserialize(element, PhpCSFixerConfiguration.class);
  }
}

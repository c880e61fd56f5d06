/*
 * Stores PHP_CodeSniffer configurations as XML under the phpcs_settings root, giving the shared
 * base manager the tool name, a default local configuration, the legacy path key and the extension
 * provider, if one is registered.
 */
package com.jetbrains.php.tools.quality.phpcs;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.util.xmlb.XmlSerializer;
import com.jetbrains.php.tools.quality.QualityToolConfigurationBaseManager;
import com.jetbrains.php.tools.quality.QualityToolConfigurationProvider;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpCSConfigurationBaseManager extends QualityToolConfigurationBaseManager<PhpCSConfiguration> {

  private static final String PHP_CODE_SNIFFER_PATH = "phpCodeSnifferPath";
  public static final String CODE_SNIFFER = "PHP_CodeSniffer";
  private static final String ROOT_NAME = "phpcs_settings";

  public static PhpCSConfigurationBaseManager getInstance() {
    // Looked up from the application rather than from a project, so this accessor returns the
    // application-wide instance.
    return ServiceManager.getService(PhpCSConfigurationBaseManager.class);
  }

  @NotNull
  @Override
  protected PhpCSConfiguration createLocalSettings() {
    return new PhpCSConfiguration();
  }

  @NotNull
  @Override
  protected String getQualityToolName() {
    return CODE_SNIFFER;
  }

  @NotNull
  @Override
  protected String getOldStyleToolPathName() {
    return PHP_CODE_SNIFFER_PATH;
  }

  @NotNull
  @Override
  protected String getConfigurationRootName() {
    return ROOT_NAME;
  }

  @Nullable
  @Override
  protected QualityToolConfigurationProvider<PhpCSConfiguration> getConfigurationProvider() {
    return PhpCSConfigurationProvider.getInstances();
  }

  @Nullable
  @Override
  protected PhpCSConfiguration loadLocal(Element element) {
    // Binds the stored element to a new PhpCSConfiguration through its @Attribute accessors, so
    // tool_path, beautifier_path, standards, max_messages_per_file and timeout are restored.
    return (PhpCSConfiguration)XmlSerializer.deserialize(element, PhpCSConfiguration.class);
  }
}

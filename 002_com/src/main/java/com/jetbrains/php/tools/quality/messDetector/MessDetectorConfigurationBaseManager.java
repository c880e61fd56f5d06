/*
 * Application-wide service that supplies the Mess Detector specifics to the shared configuration
 * manager. It provides the tool name, the XML root name and the old-style path key used for stored
 * settings, the provider of extra configurations, and how to create a local configuration or read
 * one back.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.util.xmlb.XmlSerializer;
import com.jetbrains.php.tools.quality.QualityToolConfigurationBaseManager;
import com.jetbrains.php.tools.quality.QualityToolConfigurationProvider;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MessDetectorConfigurationBaseManager
  extends QualityToolConfigurationBaseManager<MessDetectorConfiguration> {
  private static final String MESS_DETECTOR_PATH = "messDetectorPath";
  public static final String MESS_DETECTOR = "Mess Detector";
  private static final String ROOT_NAME = "phpmd_settings";

  public static MessDetectorConfigurationBaseManager getInstance() {
    // Looked up without a project, so one instance exists per application.
    return ServiceManager.getService(MessDetectorConfigurationBaseManager.class);
  }

  @NotNull
  @Override
  protected MessDetectorConfiguration createLocalSettings() {
    return new MessDetectorConfiguration();
  }

  @NotNull
  @Override
  protected String getQualityToolName() {
    return MESS_DETECTOR;
  }

  @NotNull
  @Override
  protected String getOldStyleToolPathName() {
    return MESS_DETECTOR_PATH;
  }

  @NotNull
  @Override
  protected String getConfigurationRootName() {
    return ROOT_NAME;
  }

  @Nullable
  @Override
  protected QualityToolConfigurationProvider<MessDetectorConfiguration> getConfigurationProvider() {
    // Declared nullable; this override returns whatever getInstances yields.
    return MessDetectorConfigurationProvider.getInstances();
  }

  @Nullable
  @Override
  protected MessDetectorConfiguration loadLocal(Element element) {
    // Reads the element's serialized fields into a new MessDetectorConfiguration.
    return XmlSerializer.deserialize(element, MessDetectorConfiguration.class);
  }
}

package com.jetbrains.php.tools.quality;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.util.xmlb.XmlSerializer;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The stored setups of a quality tool: the local one and those that the tool's provider makes for interpreters, written
 * under the tool's root element. A tool path stored the old way, as an attribute of that name, becomes the local setup.
 */
public abstract class QualityToolConfigurationBaseManager<C extends QualityToolConfiguration> implements PersistentStateComponent<Element> {
  private List<C> myConfigurations = new ArrayList<>();

  @NotNull
  protected abstract C createLocalSettings();

  @NotNull
  protected abstract String getQualityToolName();

  @NotNull
  protected abstract String getOldStyleToolPathName();

  @NotNull
  protected abstract String getConfigurationRootName();

  @Nullable
  protected abstract QualityToolConfigurationProvider<C> getConfigurationProvider();

  @Nullable
  protected abstract C loadLocal(Element element);

  /**
   * The setups themselves: a caller may add to them.
   */
  @NotNull
  public List<C> getSettings() {
    return myConfigurations;
  }

  public void setSettings(@NotNull List<C> configurations) {
    myConfigurations = new ArrayList<>(configurations);
  }

  /**
   * The local setup, made and added where there is none yet.
   */
  @NotNull
  public C initLocalSettings() {
    for (C configuration : myConfigurations) {
      if (configuration.isLocal()) return configuration;
    }
    C local = createLocalSettings();
    myConfigurations.add(local);
    return local;
  }

  @NotNull
  public List<C> initLocalAndGetSettings() {
    initLocalSettings();
    return getSettings();
  }

  @Override
  public Element getState() {
    Element root = new Element(getConfigurationRootName());
    for (C configuration : myConfigurations) {
      root.addContent(XmlSerializer.serialize(configuration, null));
    }
    return root;
  }

  @Override
  public void loadState(@NotNull Element state) {
    List<C> configurations = new ArrayList<>();
    QualityToolConfigurationProvider<C> provider = getConfigurationProvider();
    for (Object child : state.getChildren()) {
      Element element = (Element)child;
      C configuration = provider != null && provider.canLoad(element.getName()) ? provider.load(element) : loadLocal(element);
      if (configuration != null) configurations.add(configuration);
    }
    String oldToolPath = state.getAttributeValue(getOldStyleToolPathName());
    if (oldToolPath != null && configurations.stream().noneMatch(QualityToolConfiguration::isLocal)) {
      C local = createLocalSettings();
      local.setToolPath(oldToolPath);
      configurations.add(local);
    }
    myConfigurations = configurations;
  }
}

package app.table;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.table.model.NodeLabelModel;

/**
 * Manages a set of named {@link RealizerConfig configurations} for realizers
 * and their appearance.
 */
public final class ConfigRegistry {
  
  /**
   * This default is not stored in configs, so getConfig, getByType and getConfigNames do not see
   * it unless a config is added under the same name.
   */
  private final RealizerConfig defaultConfig;

  Map configs;
  Set configNames;

  private ConfigRegistry() {
    this.defaultConfig = new RealizerConfig("DEFAULT"); // $NON-NLS-1$
    this.configs = new HashMap();
    // A live read-only view of the map's keys: later add and remove calls show up in it without
    // rebuilding, and callers cannot change the registry through it.
    this.configNames = Collections.unmodifiableSet(configs.keySet());
  }

  /**
   * Creates a new map for use with the
   * {@link #addConfig(String, Map)} method.
   * <b>Note:</b> the map returned will <em>not</em> be immutable.
   * @return the created map
   */
  public Map newMap() {
    // A plain mutable map; addConfig reads it by the factory Class objects as keys.
    return new HashMap();
  }
  
  /**
   * Adds a new configuration to the list of known configs.
   * @param configName the unique name of the new configuration
   * @param config maps factory classes to factory instances with that name
   */
  public void addConfig(String configName, Map config) {
    // An existing config with the same name is replaced. Realizers that already hold the old
    // object keep it until setConfig is called again.
    RealizerConfig newConfig = buildConfig(configName, config);
    configs.put(configName, newConfig);
  }

  /**
   * Returns the factory instance of the given type from the given configuration.
   * @param configName the name of the configuration
   * @param factory the type of the factory to return
   * @return the instance of the given type associated with the given configuration
   */
  public Object getByType(String configName, Class factory) {
    // Types are matched by identity, so a subclass or an unlisted type returns null. So does an
    // unknown name or a type the config has no value for.
    RealizerConfig config = (RealizerConfig) configs.get(configName);

    if (config != null) {
      if (factory == NodeRealizerFactory.class) {
        return config.nodeRealizerFactory;
      } else if (factory == EdgeRealizerFactory.class) {
        return config.edgeRealizerFactory;
      } else if (factory == LabelRealizerFactory.class) {
        return config.labelRealizerFactory;
      } else if (factory == ArrowStyle.class) {
        return config.arrowStyle;
      } else if (factory == PortStyle.class) {
        return config.portStyle;
      } else if (factory == SelectionStyle.class) {
        return config.selectionStyle;
      } else if (factory == ShadowStyle.class) {
        return config.shadowStyle;
      } else if (factory == FillStyle.class) {
        return config.fillStyle;
      } else if (factory == BorderStyle.class) {
        return config.borderStyle;
      } else if (factory == TextStyle2.class) {
        return config.textStyle;
      } else if (factory == GroupStyle.class) {
        return config.groupStyle;
      } else if (factory == NodeLabelModel.class) {
        return config.nodeLabelModel;
      } else if (factory == EdgeLabelModel.class) {
        return config.edgeLabelModel;
      } else if (factory == SnapSettings.class) {
        return config.snapSettings;
      } else if (factory == FontSettings.class) {
        return config.fontSettings;
      } else if (factory == ColorSettings.class) {
        return config.colorSettings;
      } else if (factory == LayoutSettings.class) {
        return config.layoutSettings;
      }
    }
    return null;
  }

  RealizerConfig getDefaultConfig() {
    return defaultConfig;
  }

  /**
   * Unknown or removed names fail here instead of returning null, so setConfig never stores a null
   * config.
   */
  RealizerConfig getConfig(String configName) {
    RealizerConfig config = (RealizerConfig) configs.get(configName);
    if (config == null) {
      throw new IllegalArgumentException(
          "Given configuration for GenericNodeRealizer does not exist: \"" // $NON-NLS-1$
          + configName + '"');
    }
    
    return config;
  }
  
  /**
   * Sets the configuration to use for the the given
   * {@link NodeRealizer realizer} instance.
   */
  public void setConfig(NodeRealizer realizer, String configName) {
    RealizerConfig config = getConfig(configName);
    // Reapplying is skipped only for the identical object. A config re-added under the same name
    // is a new object, so it is applied again.
    if (realizer.config != config) {
      realizer.config = config;

      // update current realizer
      applyConfig(realizer);
    }
  }
  
  /**
   * Returns the unique configuration names of all registered configurations for
   * realizers.
   * @return An unmodifable set of configuration names
   */
  public Set getConfigNames() {
    return configNames;
  }
  
  /**
   * De-installs a known configuration from the registry.
   * @param configName the name of the configuration to be removed
   */
  public void removeConfig(String configName) {
    // Realizers already using the removed config keep their reference to it.
    configs.remove(configName);
  }

  /**
   * Snap settings are optional; when absent, only the layout and style refresh run.
   */
  static void applyConfig(NodeRealizer realizer) {
    SnapSettings sps = realizer.config.snapSettings; 
    if (sps != null) {
      sps.apply(realizer);
    }
    
    realizer.refreshLayout();
    realizer.refreshStyles();
  }
  
  static void installConfig(NodeRealizer realizer,
                            String configName,
                            Map config) {
    // This config is attached to the realizer only and is never registered, so it is not listed by
    // getConfigNames.
    realizer.config = buildConfig(configName, config);
    applyConfig(realizer);
  }
  
  /**
   * Values are copied out of the map at build time, so later changes to the map have no effect. A
   * missing key leaves the field null. A value of the wrong type throws ClassCastException.
   */
  private static RealizerConfig buildConfig(String configName, Map config) {
    RealizerConfig newConfig = new RealizerConfig(configName);
    newConfig.nodeRealizerFactory = (NodeRealizerFactory) config.get(
            NodeRealizerFactory.class);
    newConfig.edgeRealizerFactory = (EdgeRealizerFactory) config.get(
            EdgeRealizerFactory.class);
    newConfig.labelRealizerFactory = (LabelRealizerFactory) config.get(
            LabelRealizerFactory.class);
    newConfig.arrowStyle = (ArrowStyle) config.get(
            ArrowStyle.class);
    newConfig.portStyle = (PortStyle) config.get(
            PortStyle.class);
    newConfig.selectionStyle = (SelectionStyle) config.get(
            SelectionStyle.class);
    newConfig.shadowStyle = (ShadowStyle) config.get(
            ShadowStyle.class);
    newConfig.fillStyle = (FillStyle) config.get(
            FillStyle.class);
    newConfig.borderStyle = (BorderStyle) config.get(
            BorderStyle.class);
    newConfig.textStyle = (TextStyle2) config.get(
            TextStyle2.class);
    newConfig.groupStyle = (GroupStyle) config.get(
            GroupStyle.class);
    newConfig.nodeLabelModel = (NodeLabelModel) config.get(
            NodeLabelModel.class);
    newConfig.edgeLabelModel = (EdgeLabelModel) config.get(
            EdgeLabelModel.class);
    newConfig.snapSettings = (SnapSettings) config.get(
            SnapSettings.class);
    newConfig.fontSettings = (FontSettings) config.get(
            FontSettings.class);
    newConfig.colorSettings = (ColorSettings) config.get(
            ColorSettings.class);
    newConfig.layoutSettings = (LayoutSettings) config.get(
            LayoutSettings.class);
    return newConfig;
  }

  ConfigRegistry(Initializer init) {
    this();
  }

}

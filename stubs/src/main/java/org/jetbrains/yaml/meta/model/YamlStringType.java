// Stand-in for the YAML plug-in's string type: the schema type of a scalar text value.
package org.jetbrains.yaml.meta.model;

public final class YamlStringType extends YamlMetaType {
  private static final YamlStringType ourInstance = new YamlStringType();

  private YamlStringType() {
  }

  public static YamlStringType getInstance() {
    return ourInstance;
  }
}

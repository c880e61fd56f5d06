// Stand-in for the YAML plug-in's meta type: the schema type that a YAML value is expected to have.
package org.jetbrains.yaml.meta.model;

public abstract class YamlMetaType {
}

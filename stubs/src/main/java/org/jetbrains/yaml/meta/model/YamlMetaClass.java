// Stand-in for the YAML plug-in's meta class: the schema type of a mapping, the fields that it may or must hold.
package org.jetbrains.yaml.meta.model;

import java.util.ArrayList;
import java.util.List;

public class YamlMetaClass extends YamlMetaType {
  private final List<Field> myFeatures = new ArrayList<>();

  public void addFeature(Field field) {
    myFeatures.add(field);
  }

  public List<Field> getFeatures() {
    return myFeatures;
  }

  /** The field of this name, else a field that takes any name, else null. */
  public Field findFeatureByName(String name) {
    Field anyName = null;
    for (Field field : myFeatures) {
      if (field.isAnyNameAllowed()) anyName = field;
      else if (field.getName().equals(name)) return field;
    }
    return anyName;
  }
}

// Stand-in for the YAML plug-in's meta field: a key of a mapping's schema type, its value's type, and whether it is required.
package org.jetbrains.yaml.meta.model;

public class Field {
  private final String myName;
  private final YamlMetaType myType;
  private boolean myRequired;
  private boolean myAnyNameAllowed;

  public Field(String name, YamlMetaType type) {
    myName = name;
    myType = type;
  }

  public Field setRequired() {
    myRequired = true;
    return this;
  }

  /** Lets the field stand for every key of the mapping that no other field names. */
  public Field withAnyName() {
    myAnyNameAllowed = true;
    return this;
  }

  public String getName() {
    return myName;
  }

  public YamlMetaType getType() {
    return myType;
  }

  public boolean isRequired() {
    return myRequired;
  }

  public boolean isAnyNameAllowed() {
    return myAnyNameAllowed;
  }
}

// Stand-in for the YAML plug-in's meta type provider: finds the schema type of a YAML value from its path to the file's root.
package org.jetbrains.yaml.meta.impl;

import com.intellij.psi.PsiElement;
import org.jetbrains.yaml.meta.model.Field;
import org.jetbrains.yaml.meta.model.YamlMetaClass;
import org.jetbrains.yaml.meta.model.YamlMetaType;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLMapping;
import org.jetbrains.yaml.psi.YAMLValue;

public class YamlMetaTypeProvider {
  private final YamlMetaClass myRoot;

  public YamlMetaTypeProvider(YamlMetaClass root) {
    myRoot = root;
  }

  /** The type of a document's top value is the root class; a pair's value has its field's type; else null. */
  public YamlMetaType getMetaType(YAMLValue value) {
    PsiElement parent = value.getParent();
    if (parent instanceof YAMLFile) return myRoot;
    if (parent instanceof YAMLKeyValue keyValue && keyValue.getParent() instanceof YAMLMapping mapping
        && getMetaType(mapping) instanceof YamlMetaClass metaClass) {
      Field field = metaClass.findFeatureByName(keyValue.getKeyText());
      return field == null ? null : field.getType();
    }
    return null;
  }
}

// Stand-in for the YAML plug-in's mapping: a value made of key-value pairs.
package org.jetbrains.yaml.psi;

import com.intellij.psi.PsiElement;

public class YAMLMapping extends YAMLValue {
  YAMLMapping(YAMLPsiElement parent, String fileText, int start, int end) {
    super(parent, fileText, start, end);
  }

  /** The first pair with this key, or null. */
  public YAMLKeyValue getKeyValueByKey(String keyText) {
    for (PsiElement child : getChildren()) {
      if (child instanceof YAMLKeyValue keyValue && keyValue.getKeyText().equals(keyText)) return keyValue;
    }
    return null;
  }
}

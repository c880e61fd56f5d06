// Stand-in for the YAML plug-in's value: a mapping, a sequence or a scalar.
package org.jetbrains.yaml.psi;

public abstract class YAMLValue extends YAMLPsiElement {
  YAMLValue(YAMLPsiElement parent, String fileText, int start, int end) {
    super(parent, fileText, start, end);
  }
}

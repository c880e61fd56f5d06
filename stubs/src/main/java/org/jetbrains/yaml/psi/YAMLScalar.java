// Stand-in for the YAML plug-in's scalar: a plain or quoted value.
package org.jetbrains.yaml.psi;

public class YAMLScalar extends YAMLValue {
  YAMLScalar(YAMLPsiElement parent, String fileText, int start, int end) {
    super(parent, fileText, start, end);
  }
}

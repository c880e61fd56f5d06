// Stand-in for the YAML plug-in's scalar: a plain or quoted value.
package org.jetbrains.yaml.psi;

public class YAMLScalar extends YAMLValue {
  private final String myTextValue;

  YAMLScalar(YAMLPsiElement parent, String fileText, int start, int end, String textValue) {
    super(parent, fileText, start, end);
    myTextValue = textValue;
  }

  /** The value the scalar stands for, without quotes or escapes. */
  public String getTextValue() {
    return myTextValue;
  }
}

// Stand-in for the YAML plug-in's sequence: a value made of a list of values.
package org.jetbrains.yaml.psi;

public class YAMLSequence extends YAMLValue {
  YAMLSequence(YAMLPsiElement parent, String fileText, int start, int end) {
    super(parent, fileText, start, end);
  }
}

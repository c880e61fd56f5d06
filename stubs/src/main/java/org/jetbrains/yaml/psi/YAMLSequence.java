// Stand-in for the YAML plug-in's sequence: a value made of a list of items.
package org.jetbrains.yaml.psi;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class YAMLSequence extends YAMLValue {
  YAMLSequence(YAMLPsiElement parent, String fileText, int start, int end) {
    super(parent, fileText, start, end);
  }

  public List<YAMLSequenceItem> getItems() {
    List<YAMLSequenceItem> items = new ArrayList<>();
    for (PsiElement child : getChildren()) items.add((YAMLSequenceItem)child);
    return items;
  }
}

// Stand-in for the YAML plug-in's sequence item: one entry of a sequence, holding its value (none where empty).
package org.jetbrains.yaml.psi;

import org.yaml.snakeyaml.nodes.Node;

public class YAMLSequenceItem extends YAMLPsiElement {
  YAMLSequenceItem(YAMLSequence parent, String fileText, Node node) {
    super(parent, fileText, offset(fileText, node.getStartMark().getIndex()), offset(fileText, node.getEndMark().getIndex()));
    createValue(this, fileText, node);
  }

  public YAMLValue getValue() {
    return getChildren().length == 0 ? null : (YAMLValue)getChildren()[0];
  }
}

// Stand-in for the YAML plug-in's key-value pair: one entry of a mapping, a key and its value (a child, none where empty).
package org.jetbrains.yaml.psi;

import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;

public class YAMLKeyValue extends YAMLPsiElement {
  private final String myKeyText;

  YAMLKeyValue(YAMLMapping parent, String fileText, NodeTuple tuple) {
    super(parent, fileText, offset(fileText, tuple.getKeyNode().getStartMark().getIndex()),
          offset(fileText, tuple.getValueNode().getEndMark().getIndex()));
    Node key = tuple.getKeyNode();
    myKeyText = key instanceof ScalarNode scalar
                ? scalar.getValue()
                : fileText.substring(offset(fileText, key.getStartMark().getIndex()), offset(fileText, key.getEndMark().getIndex()));
    createValue(this, fileText, tuple.getValueNode());
  }

  public String getKeyText() {
    return myKeyText;
  }

  public YAMLValue getValue() {
    return getChildren().length == 0 ? null : (YAMLValue)getChildren()[0];
  }

  /** A scalar's value without quotes, another value's text, or "" where there is none. */
  public String getValueText() {
    YAMLValue value = getValue();
    return value == null ? "" : value instanceof YAMLScalar scalar ? scalar.getTextValue() : value.getText();
  }
}

// Stand-in for the YAML plug-in's PSI element: a node of a YAML file's tree, covering a range of the file's text.
package org.jetbrains.yaml.psi;

import com.intellij.psi.PsiElement;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.SequenceNode;

import java.util.ArrayList;
import java.util.List;

public abstract class YAMLPsiElement implements PsiElement {
  private final PsiElement myParent;
  private final String myText;
  private final List<YAMLPsiElement> myChildren = new ArrayList<>();

  YAMLPsiElement(YAMLPsiElement parent, String fileText, int start, int end) {
    myParent = parent;
    while (end > start && Character.isWhitespace(fileText.charAt(end - 1))) end--;
    myText = fileText.substring(start, end);
    if (parent != null) parent.myChildren.add(this);
  }

  /** Adds the element for a node of the parsed text to the parent; an empty value adds none. */
  static void createValue(YAMLPsiElement parent, String fileText, Node node) {
    int start = offset(fileText, node.getStartMark().getIndex());
    int end = offset(fileText, node.getEndMark().getIndex());
    if (node instanceof MappingNode mapping) {
      YAMLMapping result = new YAMLMapping(parent, fileText, start, end);
      mapping.getValue().forEach(tuple -> new YAMLKeyValue(result, fileText, tuple));
    }
    else if (node instanceof SequenceNode sequence) {
      YAMLSequence result = new YAMLSequence(parent, fileText, start, end);
      sequence.getValue().forEach(item -> new YAMLSequenceItem(result, fileText, item));
    }
    else if (start < end) {
      new YAMLScalar(parent, fileText, start, end, ((ScalarNode)node).getValue());
    }
  }

  /** The parser counts code points; the text is indexed by chars. */
  static int offset(String fileText, int codePointIndex) {
    return fileText.offsetByCodePoints(0, codePointIndex);
  }

  @Override
  public String getText() {
    return myText;
  }

  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @Override
  public PsiElement[] getChildren() {
    return myChildren.toArray(new PsiElement[0]);
  }
}

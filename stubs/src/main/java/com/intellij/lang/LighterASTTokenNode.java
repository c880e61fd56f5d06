// Stand-in for the host IDE's lighter syntax tree token: a leaf of the tree, with its text.
package com.intellij.lang;

public interface LighterASTTokenNode extends LighterASTNode {
  CharSequence getText();
}

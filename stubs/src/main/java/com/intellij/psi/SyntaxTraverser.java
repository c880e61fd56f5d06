// Stand-in for the host IDE's syntax traverser: walks the PSI tree under an element in a traversal's order.
package com.intellij.psi;

import com.intellij.util.containers.JBIterable;
import com.intellij.util.containers.TreeTraversal;

import java.util.ArrayList;
import java.util.List;

public final class SyntaxTraverser {
  private final PsiElement myRoot;

  private SyntaxTraverser(PsiElement root) {
    myRoot = root;
  }

  public static SyntaxTraverser psiTraverser(PsiElement root) {
    return new SyntaxTraverser(root);
  }

  public JBIterable<PsiElement> traverse(TreeTraversal traversal) {
    return traversal.traversal(myRoot, element -> {
      List<PsiElement> children = new ArrayList<>();
      for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) children.add(child);
      return children;
    });
  }
}

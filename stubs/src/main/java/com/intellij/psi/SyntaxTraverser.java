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

  /** The element and the elements under it of the class, parents before children. */
  public <T> JBIterable<T> filter(Class<T> aClass) {
    List<T> found = new ArrayList<>();
    collect(myRoot, aClass, found);
    return JBIterable.from(found);
  }

  private static <T> void collect(PsiElement element, Class<T> aClass, List<T> found) {
    if (aClass.isInstance(element)) found.add(aClass.cast(element));
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) collect(child, aClass, found);
  }

  public JBIterable<PsiElement> traverse(TreeTraversal traversal) {
    return traversal.traversal(myRoot, element -> {
      List<PsiElement> children = new ArrayList<>();
      for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) children.add(child);
      return children;
    });
  }
}

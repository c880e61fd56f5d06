// Stand-in for the host IDE's PSI core helpers.
package com.intellij.psi.util;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import java.util.Collection;

public final class PsiUtilCore {
  private PsiUtilCore() {
  }

  public static IElementType getElementType(PsiElement element) {
    return element == null ? null : element.getNode() != null ? element.getNode().getElementType() : element.getElementType();
  }

  public static IElementType getElementType(ASTNode node) {
    return node == null ? null : node.getElementType();
  }

  public static PsiElement[] toPsiElementArray(Collection<? extends PsiElement> elements) {
    return elements.toArray(PsiElement.EMPTY_ARRAY);
  }

  public static VirtualFile getVirtualFile(PsiElement element) {
    // Unlike the IDE's helper, this stub does no validity check and always goes through the
    // containing file.
    PsiFile file = element == null ? null : element.getContainingFile();
    return file == null ? null : file.getVirtualFile();
  }
}

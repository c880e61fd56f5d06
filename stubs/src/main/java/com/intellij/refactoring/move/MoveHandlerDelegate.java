// Stand-in for the host IDE's move handler, registered as refactoring.moveHandler: moves the elements it can move, into the target given, if any.
package com.intellij.refactoring.move;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class MoveHandlerDelegate {
  public abstract boolean canMove(PsiElement[] elements, PsiElement targetContainer);

  /** Moves the elements into the target container; without one, the handler asks where to. */
  public abstract void doMove(Project project, PsiElement[] elements, PsiElement targetContainer);
}

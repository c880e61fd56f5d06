package com.jetbrains.php.refactoring.introduce;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/**
 * What an introduce refactoring works on: the expression (logical), the element it is in the tree (physical; the same
 * element where the whole of one is chosen), where it is (context: its statement, field or parameter), where the new
 * name goes (scope), and the other occurrences of the expression there.
 */
public class PhpIntroduceContext {
  private final Project myProject;
  private final Editor myEditor;
  private final PsiElement myScope;
  private final PsiElement myContext;
  private final PsiElement myPhysicalElement;
  private final PsiElement myLogicalElement;
  private final TextRange myLogicalElementRange;
  private PsiElement[] myOccurrences = PsiElement.EMPTY_ARRAY;

  public PhpIntroduceContext(Project project, Editor editor, PsiElement scope, PsiElement context, PsiElement physicalElement,
                             PsiElement logicalElement, TextRange logicalElementRange) {
    myProject = project;
    myEditor = editor;
    myScope = scope;
    myContext = context;
    myPhysicalElement = physicalElement;
    myLogicalElement = logicalElement;
    myLogicalElementRange = logicalElementRange;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  public Editor getEditor() {
    return myEditor;
  }

  public PsiElement getScope() {
    return myScope;
  }

  @NotNull
  public PsiElement getContext() {
    return myContext;
  }

  @NotNull
  public PsiElement getPhysicalElement() {
    return myPhysicalElement;
  }

  @NotNull
  public PsiElement getLogicalElement() {
    return myLogicalElement;
  }

  /**
   * The range of the expression in its file.
   */
  @NotNull
  public TextRange getLogicalElementRange() {
    return myLogicalElementRange;
  }

  /**
   * Whether a whole element of the tree is introduced.
   */
  public boolean isPhysical() {
    return myLogicalElement == myPhysicalElement;
  }

  /**
   * The other occurrences of the expression in the scope.
   */
  public PsiElement @NotNull [] getOccurrences() {
    return myOccurrences;
  }

  public void setOccurrences(PsiElement @NotNull [] occurrences) {
    myOccurrences = occurrences;
  }
}

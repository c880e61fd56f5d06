// Stand-in for the host IDE's external annotator: collects what a file's check needs, runs the check, and applies its result to an annotation holder; the host runs the three in turn for a file in an editor.
package com.intellij.lang.annotation;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;

import java.util.List;

public abstract class ExternalAnnotator<InitialInfoType, AnnotationResultType> {
  public InitialInfoType collectInformation(PsiFile file, Editor editor, boolean hasErrors) {
    return null;
  }

  public AnnotationResultType doAnnotate(InitialInfoType collectedInfo) {
    return null;
  }

  public void apply(PsiFile file, AnnotationResultType annotationResult, AnnotationHolder holder) {
  }

  /** What the host does for a file open in the editor; hasErrors says whether the file's tree holds syntax errors. */
  public final List<Annotation> annotate(PsiFile file, Editor editor) {
    boolean[] hasErrors = {false};
    file.accept(new PsiRecursiveElementWalkingVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        hasErrors[0] |= element instanceof PsiErrorElement;
        super.visitElement(element);
      }
    });
    AnnotationHolder holder = new AnnotationHolder();
    InitialInfoType info = collectInformation(file, editor, hasErrors[0]);
    AnnotationResultType result = info == null ? null : doAnnotate(info);
    if (result != null) apply(file, result, holder);
    return holder.getAnnotations();
  }
}

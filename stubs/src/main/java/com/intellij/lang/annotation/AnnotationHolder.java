// Stand-in for the host IDE's annotation holder: keeps the annotations an annotator creates for a file; one without a range is on the element being annotated.
package com.intellij.lang.annotation;

import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

public class AnnotationHolder {
  private static final String ANNOTATOR_EP = "com.intellij.annotator";
  private final List<Annotation> myAnnotations = new ArrayList<>();
  PsiElement myElement;

  public AnnotationBuilder newAnnotation(HighlightSeverity severity, String message) {
    return new AnnotationBuilder(this, severity, message);
  }

  /** An annotation without a message: highlighting only. */
  public AnnotationBuilder newSilentAnnotation(HighlightSeverity severity) {
    return new AnnotationBuilder(this, severity, null);
  }

  public Annotation createErrorAnnotation(PsiElement element, String message) {
    newAnnotation(HighlightSeverity.ERROR, message).range(element).create();
    return myAnnotations.get(myAnnotations.size() - 1);
  }

  /**
   * What the host does for a file in an editor: runs each annotator registered for the file's language on every element
   * of its tree, children before their parents, and answers what they add.
   */
  public static List<Annotation> annotate(PsiFile file) {
    IElementType fileType = file.getElementType();
    AnnotationHolder holder = new AnnotationHolder();
    for (PluginDescriptor.Registration registration : PluginManagerCore.getRegistrations(ANNOTATOR_EP)) {
      if (fileType == null || fileType.getLanguage() == null || !fileType.getLanguage().getID().equals(registration.attributes().get("language"))) continue;
      try {
        Annotator annotator = (Annotator)ExtensionPointName.create(ANNOTATOR_EP).findExtension(PluginManagerCore.loadClass(registration.className()));
        holder.annotate(file, annotator);
      }
      catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
    }
    return holder.getAnnotations();
  }

  private void annotate(PsiElement element, Annotator annotator) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) annotate(child, annotator);
    myElement = element;
    annotator.annotate(element, this);
  }

  void add(Annotation annotation) {
    myAnnotations.add(annotation);
  }

  public List<Annotation> getAnnotations() {
    return myAnnotations;
  }
}

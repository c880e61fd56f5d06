// Stand-in for the host IDE's annotation holder: keeps the annotations an annotator creates for a file.
package com.intellij.lang.annotation;

import java.util.ArrayList;
import java.util.List;

public class AnnotationHolder {
  private final List<Annotation> myAnnotations = new ArrayList<>();

  public AnnotationBuilder newAnnotation(HighlightSeverity severity, String message) {
    return new AnnotationBuilder(this, severity, message);
  }

  void add(Annotation annotation) {
    myAnnotations.add(annotation);
  }

  public List<Annotation> getAnnotations() {
    return myAnnotations;
  }
}

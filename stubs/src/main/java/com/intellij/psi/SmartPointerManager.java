// Stand-in for the host IDE's smart pointer manager: makes pointers that answer their element while it is still in a file's tree.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public final class SmartPointerManager {
  private static final SmartPointerManager ourInstance = new SmartPointerManager();

  public static SmartPointerManager getInstance(Project project) {
    return ourInstance;
  }

  public static <E extends PsiElement> SmartPsiElementPointer<E> createPointer(E element) {
    return ourInstance.createSmartPsiElementPointer(element);
  }

  public <E extends PsiElement> SmartPsiElementPointer<E> createSmartPsiElementPointer(E element) {
    return () -> element.isValid() ? element : null;
  }
}

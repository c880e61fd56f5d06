// Stand-in for the host IDE's element description provider: describes an element for a given place in the UI, or null.
package com.intellij.psi;

public interface ElementDescriptionProvider {
  String getElementDescription(PsiElement element, ElementDescriptionLocation location);
}

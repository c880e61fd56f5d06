// Stand-in for the host IDE's file reference: a path in a string literal, relative to the literal's file, of which this reference names the last part.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.psi.PsiElement;

public class FileReference {
  private final PsiElement myElement;
  private final String myPath;

  public FileReference(PsiElement element, String path) {
    myElement = element;
    myPath = path;
  }

  public PsiElement getElement() {
    return myElement;
  }

  /** The path up to and with the part this reference names. */
  public String getPath() {
    return myPath;
  }

  /** The name of the file or directory to create where this reference finds none: the path's last part. */
  public String getFileNameToCreate() {
    return myPath.substring(myPath.lastIndexOf('/') + 1);
  }
}

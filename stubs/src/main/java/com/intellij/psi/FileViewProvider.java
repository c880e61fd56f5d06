// Stand-in for the host IDE's file view provider: a file's name, text and language, and the PSI file made of them.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public class FileViewProvider {
  private final Project myProject;
  private final String myName;
  private final VirtualFile myFile;
  private final CharSequence myText;
  private final Language myLanguage;
  private PsiFile myPsi;

  public FileViewProvider(Project project, String name, VirtualFile file, CharSequence text, Language language) {
    myProject = project;
    myName = name;
    myFile = file;
    myText = text;
    myLanguage = language;
  }

  public Project getProject() {
    return myProject;
  }

  public String getName() {
    return myName;
  }

  /** The file on disk, or null for a file made from text. */
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  public CharSequence getContents() {
    return myText;
  }

  public Language getBaseLanguage() {
    return myLanguage;
  }

  public List<Language> getLanguages() {
    return myLanguage == null ? List.of() : List.of(myLanguage);
  }

  /** The document of the file's text. */
  public Document getDocument() {
    return PsiDocumentManager.getInstance(myProject).getDocument(myPsi);
  }

  public PsiFile getPsi(Language language) {
    return language == myLanguage ? myPsi : null;
  }

  public void setPsi(PsiFile psi) {
    myPsi = psi;
  }

  public PsiElement findElementAt(int offset, Language language) {
    PsiFile psi = getPsi(language);
    return psi == null ? null : psi.findElementAt(offset);
  }
}

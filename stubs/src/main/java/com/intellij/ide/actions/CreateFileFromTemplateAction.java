// Stand-in for the host IDE's create-from-template helper: writes the filled template as a new file of the directory.
package com.intellij.ide.actions;

import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Map;

public final class CreateFileFromTemplateAction {
  private CreateFileFromTemplateAction() {
  }

  /** Fails when the file exists already; a null name takes the template's. */
  public static PsiFile createFileFromTemplate(String name, FileTemplate template, PsiDirectory dir, String defaultTemplateProperty,
                                               boolean openFile, Map<String, String> liveTemplateDefaultValues) {
    Path path = dir.getVirtualFile().toNioPath().resolve(name != null ? name : template.getName());
    try {
      Files.writeString(path, template.getText(liveTemplateDefaultValues), StandardOpenOption.CREATE_NEW);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    VirtualFile file = new VirtualFile(path);
    if (openFile) FileEditorManager.getInstance(dir.getProject()).openFile(file, true);
    return PsiManager.getInstance(dir.getProject()).findFile(file);
  }
}

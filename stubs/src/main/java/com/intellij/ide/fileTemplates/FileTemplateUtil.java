// Stand-in for the host IDE's file template helpers: writes a new file from a template into a directory.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class FileTemplateUtil {
  private FileTemplateUtil() {
  }

  public static PsiElement createFromTemplate(FileTemplate template, String fileName, Properties properties, PsiDirectory directory) throws Exception {
    Map<String, String> values = new HashMap<>();
    properties.stringPropertyNames().forEach(name -> values.put(name, properties.getProperty(name)));
    // Overwrites an existing file, where the IDE refuses one that exists already.
    Path file = Files.writeString(directory.getVirtualFile().toNioPath().resolve(fileName), template.getText(values));
    return PsiManager.getInstance(directory.getProject()).findFile(new VirtualFile(file));
  }
}

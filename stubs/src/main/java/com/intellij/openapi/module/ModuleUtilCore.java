// Stand-in for the host IDE's module lookups: the module whose content holds a file, or the file an element is in (the host file for an injected fragment).
package com.intellij.openapi.module;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class ModuleUtilCore {
  private ModuleUtilCore() {
  }

  public static Module findModuleForPsiElement(PsiElement element) {
    Project project = element.getProject();
    if (project == null) return null;
    PsiElement host = InjectedLanguageManager.getInstance(project).getInjectionHost(element);
    PsiFile file = (host != null ? host : element).getContainingFile();
    VirtualFile virtualFile = file == null ? null : file.getVirtualFile();
    return virtualFile == null ? null : findModuleForFile(virtualFile, project);
  }

  /** Whether the file is in the content of one of the project's modules (libraries aside). */
  public static boolean projectContainsFile(Project project, VirtualFile file, boolean isLibraryElement) {
    return file != null && findModuleForFile(file, project) != null;
  }

  public static Module findModuleForFile(VirtualFile file, Project project) {
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
        if (file.toNioPath().startsWith(root.toNioPath())) return module;
      }
    }
    return null;
  }
}

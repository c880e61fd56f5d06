// Stand-in for the host IDE's open-file helper.
package com.intellij.ide.actions;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;

public final class OpenFileAction {
  private OpenFileAction() {
  }

  /**
   * Opens any path, unlike the IDE, which skips unfound files.
   */
  public static void openFile(String path, Project project) {
    openFile(new VirtualFile(Path.of(path)), project);
  }

  public static void openFile(VirtualFile file, Project project) {
    FileEditorManager.getInstance(project).openFile(file, true);
  }
}

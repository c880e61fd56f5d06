/*
 * Toggles whether the selected PHP archives are excluded from the project, as a context action.
 * Both update and actionPerformed pass the selection through getPhars, which maps each selected
 * local archive to its root in the phar file system. The library manager then reports and records
 * the exclusion state on those roots.
 */
package com.jetbrains.php.phar;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.PhpBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IgnorePharAction extends AnAction {
  public IgnorePharAction() {
    super(PhpBundle.messagePointer("phar.exclude.or.include.into.project.action.title"));
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    // The action starts hidden, so every early return below leaves it invisible.
    e.getPresentation().setVisible(false);
    Project project = e.getProject();
    if (project == null) return;
    VirtualFile[] files = getPhars(e);
    if (files == null) return;
    PharLibraryManager libraryManager = PharLibraryManager.getInstance(project);
    // getPhars never returns an empty array, so index 0 exists. Every other file must share this
    // state, otherwise a mixed selection stays hidden.
    boolean common = libraryManager.isExcluded(files[0]);
    for (VirtualFile file : files) {
      if (common != libraryManager.isExcluded(file)) {
        return;
      }
    }
    // Excluded archives get the include text and included ones get the exclude text.
    @Nls String message = common ? PhpBundle.message("phar.include.into.project.action.title") :
                          PhpBundle.message("phar.exclude.from.project.action.title");
    e.getPresentation().setText(message);
    e.getPresentation().setVisible(true);
  }

  /**
   * Returns null for a missing or empty selection, any directory, any non-phar file, or any file
   * without a phar root. For example, selecting a.phar and notes.txt yields null. Otherwise the
   * roots come back in selection order.
   */
  private static VirtualFile @Nullable [] getPhars(AnActionEvent e) {
    DataContext dataContext = e.getDataContext();
    final VirtualFile[] files = CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(dataContext);
    if (files == null || files.length == 0) return null;
    for (VirtualFile file : files) {
      if (file.isDirectory() || !PharFileType.isPhar(file)) return null;
    }
    PharFileSystem vfs = PharFileSystem.getInstance();
    VirtualFile[] result = new VirtualFile[files.length];
    for (int i = 0; i < files.length; i++) {
      VirtualFile file = vfs.getRootByLocal(files[i]);
      if (file == null) return null;
      result[i] = file;
    }
    return result;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    if (project == null) return;
    VirtualFile[] files = getPhars(e);
    if (files == null) return;
    PharLibraryManager libraryManager = PharLibraryManager.getInstance(project);
    // The first file's state is flipped and applied to all the files. update shows the action only
    // when they all agree.
    boolean exclude = !libraryManager.isExcluded(files[0]);
    libraryManager.setExcluded(files, exclude);
  }
}

/*
 * Adds a new-file action that creates composer.json in the directory selected in the project view.
 * update shows and enables the action only when there is a project, exactly one valid directory is
 * selected, and that directory has no composer.json yet. actionPerformed resolves the same
 * directory again and passes it to ComposerUtils.initConfig inside a write action. Being
 * DumbAware, the action stays available while indexes are being built.
 */
package com.jetbrains.php.composer.json;

import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.jetbrains.php.composer.ComposerUtils;

import icons.PhpIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ComposerJsonNewFileAction extends AnAction implements DumbAware {
  private static final Logger LOG = Logger.getInstance(ComposerJsonNewFileAction.class);

  public ComposerJsonNewFileAction() {
    super("composer.json File", "Creates a composer.json file", PhpIcons.Composer);
  }

  @Override
  public void actionPerformed(@NotNull final AnActionEvent e) {
    final PsiDirectory psiDir = getPsiDirectory(e);
    // The directory may have become invalid between update and the click, so it is checked again
    // here.
    if (psiDir == null || !psiDir.isValid()) return;

    try{
      // initConfig changes files, so it runs inside a write action; the action itself is passed
      // along with the project.
      ApplicationManager.getApplication().runWriteAction((Runnable) () -> ComposerUtils.initConfig(psiDir.getVirtualFile(), e.getProject(), this));
    } catch(RuntimeException ex) {
      // A runtime failure is logged rather than thrown, so the action ends quietly for the user.
      LOG.error("Cannot create composer.json", ex);
    }
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    boolean isAvailable = false;

    Project project = e.getProject();
    if (project != null) {
      PsiDirectory psiDir = getPsiDirectory(e);
      if (psiDir != null && psiDir.isValid()) {
        VirtualFile virtualDir = psiDir.getVirtualFile();
        // An existing composer.json hides the action, so it never offers to overwrite that file.
        if (virtualDir.isValid() && virtualDir.isDirectory() && virtualDir.findChild("composer.json") == null) {
          isAvailable = true;
        }
      }
    }

    // The action is hidden, not just greyed out, whenever it is not available.
    e.getPresentation().setEnabledAndVisible(isAvailable);
  }

  @Nullable
  private static PsiDirectory getPsiDirectory(AnActionEvent e) {
    final DataContext dataContext = e.getDataContext();
    final IdeView view = LangDataKeys.IDE_VIEW.getData(dataContext);
    if (view == null) {
      return null;
    }
    final PsiDirectory[] dirs = view.getDirectories();
    // Zero or several selected directories give null, so the action only runs for one clear
    // target.
    return dirs.length == 1 ? dirs[0] : null;
  }

}

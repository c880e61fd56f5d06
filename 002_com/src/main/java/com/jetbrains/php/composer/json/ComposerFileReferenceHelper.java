/*
 * Adds file-path support to composer.json. Quick fixes offer to create a missing directory for an
 * unresolved path, and each path is resolved against the directory that holds the composer.json
 * file. isMine limits the helper to files named exactly composer.json, and registerFixes checks
 * the element's file again before offering any fix.
 */
package com.jetbrains.php.composer.json;

import com.intellij.codeInsight.daemon.quickFix.CreateDirectoryPathFix;
import com.intellij.codeInsight.daemon.quickFix.FileReferenceQuickFixProvider;
import com.intellij.codeInsight.daemon.quickFix.NewFileLocation;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Adds file-path support to composer.json: a create-directory quick fix and the file's parent directory as
 * the path context.
 */
public class ComposerFileReferenceHelper extends FileReferenceHelper{

  @NotNull
  @Override
  public List<? extends LocalQuickFix> registerFixes(FileReference reference) {
    // Elements outside a standard-JSON file named composer.json get no fixes, so other files'
    // references are left alone.
    if (!PhpComposerJsonUtils.insideComposerJson(reference.getElement())) return Collections.emptyList();

    List<LocalQuickFix> quickFixes = new ArrayList<>();
    // The location is computed for the name the reference wants to create; a null result means
    // there is nowhere to put it.
    NewFileLocation location = FileReferenceQuickFixProvider.getNewFileLocation(reference, reference.getFileNameToCreate(), true);

    // A location is required before the fix can be built, so with no location the list stays
    // empty.
    ObjectUtils.consumeIfNotNull(location, (l) -> quickFixes.add(new CreateDirectoryPathFix(reference.getElement(), location)));

    return quickFixes;
  }

  @NotNull
  @Override
  public Collection<PsiFileSystemItem> getContexts(Project project, @NotNull VirtualFile file) {
    // Paths resolve from the folder of composer.json, so an autoload path such as src/ points to
    // src under that folder.
    VirtualFile parent = file.getParent();
    // A file at the file-system root has no parent, and a parent without a PSI item cannot serve
    // as a context; both cases give an empty collection.
    PsiFileSystemItem fileSystemItem = parent == null ? null : getPsiFileSystemItem(project, parent);
    return fileSystemItem == null ? Collections.emptyList() : Collections.singleton(fileSystemItem);
  }

  @Override
  public boolean isMine(Project project, @NotNull VirtualFile file) {
    // The match is by exact file name only, so a file with another name never uses this helper,
    // even if it holds Composer settings.
    return file.getName().equals("composer.json");
  }
}

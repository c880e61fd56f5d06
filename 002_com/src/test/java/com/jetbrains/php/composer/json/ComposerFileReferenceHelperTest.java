/*
 * Checks that the helper claims composer.json but not other JSON files, resolves paths relative to
 * the project's base directory, and offers one quick fix that creates a missing autoload directory
 * on disk. other.json holds the same text, so only the file name separates the two cases.
 */
package com.jetbrains.php.composer.json;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceHelper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ComposerFileReferenceHelperTest {
  @Test
  void aMissingAutoloadDirectoryOfComposerJsonGetsAFixThatCreatesItAndOtherJsonFilesNone(@TempDir Path dir) throws Exception {
    String text = "{\"autoload\": {\"classmap\": [\"lib/generated\"]}}";
    Files.writeString(dir.resolve("composer.json"), text);
    Files.writeString(dir.resolve("other.json"), text);
    Project project = ProjectManager.getInstance().openProject(dir);
    FileReferenceHelper helper = ExtensionPointName.<FileReferenceHelper>create("com.intellij.psi.fileReferenceHelper")
      .findExtensionOrFail(ComposerFileReferenceHelper.class);
    PsiFile composerJson = PsiManager.getInstance(project).findFile(project.getBaseDir().findChild("composer.json"));
    PsiFile otherJson = PsiManager.getInstance(project).findFile(project.getBaseDir().findChild("other.json"));
    assertTrue(helper.isMine(project, composerJson.getVirtualFile()));
    assertFalse(helper.isMine(project, otherJson.getVirtualFile()));
    assertEquals(List.of(project.getBaseDir()),
                 helper.getContexts(project, composerJson.getVirtualFile()).stream().map(PsiFileSystemItem::getVirtualFile).toList());

    // The offset of the opening quote of "lib/generated"; findElementAt gives the string's token,
    // and its parent is the literal the reference is built on.
    int offset = text.indexOf("\"lib/");
    // The same reference in other.json gets no fixes, even though its target is missing too.
    assertEquals(List.of(), helper.registerFixes(new FileReference(otherJson.findElementAt(offset).getParent(), "lib/generated")));
    List<? extends LocalQuickFix> fixes = helper.registerFixes(new FileReference(composerJson.findElementAt(offset).getParent(), "lib/generated"));
    assertEquals(1, fixes.size());
    // The fix is applied without a problem descriptor; success is judged only by the directory
    // existing afterwards.
    fixes.get(0).applyFix(project, null);
    assertTrue(Files.isDirectory(dir.resolve("lib/generated")));
  }
}

/*
 * Checks where the registered HttpMoveRequestsIntention is available, by caret offset inside and
 * outside the request blocks of a .http file, and in a .txt file with the same text.
 */
package com.intellij.ws.http.request.refactoring;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class HttpMoveRequestsIntentionTest {
  @Test
  void theRegisteredIntentionIsOfferedOnlyInsideARequestBlockOfARequestFile(@TempDir Path dir) throws Exception {
    // Two request blocks, each opened by a ### line; the first also has a comment line.
    String text = "### first\n# comment\nGET http://localhost/a\n\n### second\nPOST http://localhost/b\n";
    Path requests = Files.writeString(dir.resolve("a.http"), text);
    Path notes = Files.writeString(dir.resolve("a.txt"), text);
    Project project = ProjectManager.getInstance().openProject(dir);
    // The intention is found among the registered extensions, so the test fails if it is not
    // registered.
    IntentionAction intention = ExtensionPointName.<IntentionAction>create("com.intellij.intentionAction")
      .findExtensionOrFail(HttpMoveRequestsIntention.class);

    assertTrue(isAvailableAt(intention, project, requests, text.indexOf("POST")));
    // The caret on the ### line of the second block does not count as inside it, and neither does
    // the end of the text.
    assertFalse(isAvailableAt(intention, project, requests, text.indexOf("### second")));
    assertFalse(isAvailableAt(intention, project, requests, text.length()));
    // Same text and offset, but a .txt file is not a request file.
    assertFalse(isAvailableAt(intention, project, notes, text.indexOf("POST")));
  }

  private static boolean isAvailableAt(IntentionAction intention, Project project, Path path, int offset) {
    VirtualFile file = new VirtualFile(path);
    // Opening the file with focus makes it the selected editor, whose caret is then moved.
    FileEditorManager.getInstance(project).openFile(file, true);
    Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    editor.getCaretModel().moveToOffset(offset);
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    return intention.isAvailable(project, editor, psiFile);
  }
}

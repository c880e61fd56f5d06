/*
 * Tests the console filter that links an error position path:line:column to the request file. The
 * highlight must cover exactly the position text, and following the link opens the file with the
 * caret on that line and column. Lines without such a position, or with a position that lacks the
 * error text or the column, get nothing.
 */
package com.intellij.ws.http.request.run.console;

import com.intellij.execution.filters.Filter;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class HttpRequestErrorFileFilterTest {
  @Test
  void anErrorLineLinksItsPositionToTheFileLineAndColumn(@TempDir Path dir) throws Exception {
    Path requests = Files.writeString(dir.resolve("a.http"), "### first\nGET http://{{host}}/\n");
    Project project = ProjectManager.getInstance().openProject(dir);
    HttpRequestErrorFileFilter filter = HttpRequestErrorFileFilter.getInstance(project);
    String position = requests + ":2:12";
    String line = "Unknown variable 'host' at " + position + "\n";

    // The end offset is 100 plus the line length, as if 100 characters came before this line, so
    // the expected highlight offsets are shifted by 100 too.
    Filter.Result result = filter.applyFilter(line, 100 + line.length());
    int start = 100 + line.indexOf(position);
    assertEquals(start, result.getHighlightStartOffset());
    assertEquals(start + position.length(), result.getHighlightEndOffset());

    result.getHyperlinkInfo().navigate(project);
    Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
    VirtualFile file = new VirtualFile(requests);
    assertSame(PsiDocumentManager.getInstance(project).getDocument(PsiManager.getInstance(project).findFile(file)), editor.getDocument());
    int offset = editor.getCaretModel().getOffset();
    assertEquals(1, editor.getDocument().getLineNumber(offset));
    assertEquals(11, offset - editor.getDocument().getLineStartOffset(1));
  }

  @Test
  void otherLinesGetNoLink(@TempDir Path dir) throws Exception {
    HttpRequestErrorFileFilter filter = HttpRequestErrorFileFilter.getInstance(ProjectManager.getInstance().openProject(dir));
    Path requests = Files.writeString(dir.resolve("a.http"), "GET http://localhost/\n");
    // The end offset 16 equals the length of this line, so the line starts at offset 0.
    assertNull(filter.applyFilter("HTTP/1.1 200 OK\n", 16));
    assertNull(filter.getErrorInformation(requests + ":2:12"));
    // Error text followed by a path with a line but no column gives no information.
    assertNull(filter.getErrorInformation("Unknown variable 'host' at " + requests + ":2"));
  }
}

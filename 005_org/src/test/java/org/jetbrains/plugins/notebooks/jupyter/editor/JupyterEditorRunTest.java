/*
 * Opens a notebook in the Jupyter editor and runs its code cell on a server that the editor's
 * start action launches. It checks the toolbar labels, the preview output, and the outputs and
 * kernel spec stored in the notebook. It then clears outputs, inserts a cell, saves, and reads the
 * file back. Toolbar buttons are found by their label, and actions get an event built from the
 * editor component's data context. The finally block deletes the session and stops the server even
 * when an assertion fails.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookVirtualFile;
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterClearOutputsAction;
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterInsertCellBelowAction;
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers;
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterStartServerAction;
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterStopServerAction;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.AbstractButton;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.jetbrains.plugins.notebooks.jupyter.editor.JupyterTextEditorWithPreviewTest.*;
import static org.junit.jupiter.api.Assertions.*;

/** Starts a Jupyter server (Debian's python3-jupyter-server and python3-ipykernel) through the editor's own action. */
class JupyterEditorRunTest {
  @Test
  void runsTheNotebooksCellsOnTheServerThatTheEditorStarts(@TempDir Path dir) throws Exception {
    // A real project on the temporary folder is needed so that it can carry the Python SDK the
    // start action uses.
    Project project = ProjectManager.getInstance().openProject(dir);
    ProjectRootManager.getInstance(project).setProjectSdk(new ProjectJdkImpl("Python 3", "/usr/bin/python3"));
    VirtualFile file = new VirtualFile(Files.writeString(dir.resolve("answer.ipynb"), NOTEBOOK));
    JupyterTextEditorWithPreview editor = (JupyterTextEditorWithPreview)openEditor(project, file);
    // The notebook model is attached to the file as user data when the editor opens.
    NotebookVirtualFile notebookFile = file.getUserData(JupyterEditorKeysKt.getNOTEBOOK_VIRTUAL_FILE_KEY());
    // One event built from the editor component's data context is reused for every action below.
    AnActionEvent event = AnActionEvent.createFromDataContext("test", null, DataManager.getInstance().getDataContext(editor.getComponent()));
    // The server and kernel buttons are found by their labels before any server exists. After the
    // run the same objects must show the server URL and the kernel's name.
    AbstractButton runAll = find(editor.getComponent(), AbstractButton.class, "Run All");
    AbstractButton server = find(editor.getComponent(), AbstractButton.class, "No Jupyter server");
    AbstractButton kernel = find(editor.getComponent(), AbstractButton.class, "No kernel");
    Document document = editor.getEditor().getDocument();
    // Everything from print(6*7) to the end is replaced, so the code cell becomes two lines whose
    // output is "42 typed".
    document.replaceString(document.getText().indexOf("print(6*7)"), document.getTextLength(), "x = 6*7\nprint(x, 'typed')\n");

    runAll.doClick();
    // Run All with no server selected starts no session.
    assertNull(notebookFile.getSession(), "no server chosen yet");

    new JupyterStartServerAction().actionPerformed(event);
    try {
      // Polls up to 300 times at 100 ms until the start action has selected a server.
      for (int i = 0; i < 300 && JupyterServers.getInstance().getSelectedServer() == null; i++) Thread.sleep(100);
      assertNotNull(JupyterServers.getInstance().getSelectedServer(), "the Jupyter server didn't start");
      runAll.doClick();
      // Polls up to 600 times at 100 ms, about 60 seconds, for the output to appear in the
      // preview.
      for (int i = 0; i < 600 && !previewText(editor).contains("42 typed"); i++) Thread.sleep(100);
      assertTrue(previewText(editor).contains("42 typed"), previewText(editor));
      assertTrue(server.getText().startsWith("http://127.0.0.1:"), server.getText());
      assertEquals(notebookFile.getSession().getKernelSpec().getDisplayName(), kernel.getText());
      // Index 1 is the code cell, after the markdown cell, and its first output is a stream
      // output.
      assertEquals("stream", notebookFile.getNotebook().getCells().get(1).getOutputs().get(0).get("output_type").getAsString());
      assertEquals("python3", notebookFile.getNotebook().getKernelSpec().getName());

      new JupyterClearOutputsAction().actionPerformed(event);
      assertFalse(previewText(editor).contains("42"));
      // The new empty cell appears between the markdown cell and the code cell.
      new JupyterInsertCellBelowAction().actionPerformed(event);
      assertEquals("#%% markdown\n# Answer\nSix times seven\n#%%\n\n#%%\nx = 6*7\nprint(x, 'typed')\n", document.getText());
      // indexOf finds the new cell's bare marker, because "#%% markdown\n" does not match. Adding
      // 4 skips "#%%\n", so the caret sits on the new cell's empty line.
      assertEquals(document.getText().indexOf("#%%\n\n") + 4, editor.getEditor().getCaretModel().getOffset());

      FileDocumentManager.getInstance().saveAllDocuments();
      JsonArray cells = JsonParser.parseString(Files.readString(dir.resolve("answer.ipynb"))).getAsJsonObject().getAsJsonArray("cells");
      assertEquals(3, cells.size());
      // The third cell's saved source drops the document's trailing newline.
      assertEquals("x = 6*7\nprint(x, 'typed')", cells.get(2).getAsJsonObject().get("source").getAsString());
    }
    finally {
      // The session is deleted before the server stops, and only if one was started.
      if (notebookFile.getSession() != null) notebookFile.getSession().deleteSession();
      new JupyterStopServerAction().actionPerformed(event);
    }
    // Stopping the server also clears the selected server.
    assertNull(JupyterServers.getInstance().getSelectedServer());
  }
}

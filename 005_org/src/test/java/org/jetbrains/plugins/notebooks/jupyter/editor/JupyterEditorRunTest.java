package org.jetbrains.plugins.notebooks.jupyter.editor;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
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
    Project project = ProjectManager.getInstance().openProject(dir);
    ProjectRootManager.getInstance(project).setProjectSdk(new ProjectJdkImpl("Python 3", "/usr/bin/python3"));
    VirtualFile file = new VirtualFile(Files.writeString(dir.resolve("answer.ipynb"), NOTEBOOK.replace("print(6*7)", "x = 6*7\\nprint(x)")));
    JupyterTextEditorWithPreview editor = (JupyterTextEditorWithPreview)openEditor(project, file);
    NotebookVirtualFile notebookFile = file.getUserData(JupyterEditorKeysKt.getNOTEBOOK_VIRTUAL_FILE_KEY());
    AnActionEvent event = AnActionEvent.createFromDataContext("test", null, DataManager.getInstance().getDataContext(editor.getComponent()));
    AbstractButton runAll = find(editor.getComponent(), AbstractButton.class, "Run All");

    runAll.doClick();
    assertNull(notebookFile.getSession(), "no server chosen yet");

    new JupyterStartServerAction().actionPerformed(event);
    try {
      assertNotNull(JupyterServers.getInstance().getSelectedServer(), "the Jupyter server didn't start");
      runAll.doClick();
      for (int i = 0; i < 600 && !previewText(editor).contains("42"); i++) Thread.sleep(100);
      assertTrue(previewText(editor).contains("42"), previewText(editor));
      assertEquals("stream", notebookFile.getNotebook().getCells().get(1).getOutputs().get(0).get("output_type").getAsString());
      assertEquals("python3", notebookFile.getNotebook().getKernelSpec().getName());

      new JupyterClearOutputsAction().actionPerformed(event);
      assertFalse(previewText(editor).contains("42"));
      new JupyterInsertCellBelowAction().actionPerformed(event);
      assertEquals("#%% markdown\n# Answer\nSix times seven\n#%%\n\n#%%\nx = 6*7\nprint(x)\n", editor.getEditor().getDocument().getText());
      assertEquals(editor.getEditor().getDocument().getText().indexOf("#%%\n\n") + 4, editor.getEditor().getCaretModel().getOffset());
    }
    finally {
      if (notebookFile.getSession() != null) notebookFile.getSession().deleteSession();
      new JupyterStopServerAction().actionPerformed(event);
    }
    assertNull(JupyterServers.getInstance().getSelectedServer());
  }
}

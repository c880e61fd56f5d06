/*
 * Tests the notebook editor, which shows an .ipynb file as marker-separated source text beside an
 * HTML preview. Each test opens answer.ipynb in a fresh project through the registered editor
 * provider, edits the document, and saves all documents. It then reads the saved JSON back to
 * check cell order, ids, outputs, tags and schema validity. Static helpers for opening an editor,
 * reading the preview and finding buttons by label are shared with the run test. Other tests click
 * toolbar buttons for source visibility, trust and the JavaScript console, and check layout and
 * what disposal clears.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterInsertCellBelowAction;
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterSelectCellBelowAction;
import org.jetbrains.plugins.notebooks.jupyter.editor.preview.JupyterPreviewFileEditor;
import org.jetbrains.plugins.notebooks.jupyter.trust.JupyterTrustManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JupyterTextEditorWithPreviewTest {
  /**
   * The markdown source is a list of lines and the code source a single string, so both JSON forms
   * are read. The text is shared with the run test.
   */
  static final String NOTEBOOK = """
    {"cells": [
      {"cell_type": "markdown", "metadata": {}, "source": ["# Answer\\n", "Six times seven"]},
      {"cell_type": "code", "metadata": {}, "execution_count": null, "outputs": [], "source": "print(6*7)"}
     ],
     "metadata": {}, "nbformat": 4, "nbformat_minor": 5}
    """;

  @TempDir
  Path myDir;
  private Project myProject;
  private VirtualFile myFile;
  private JupyterTextEditorWithPreview myEditor;

  @BeforeEach
  void openNotebook() throws Exception {
    myProject = ProjectManager.getInstance().openProject(myDir);
    myFile = new VirtualFile(Files.writeString(myDir.resolve("answer.ipynb"), NOTEBOOK));
    myEditor = assertInstanceOf(JupyterTextEditorWithPreview.class, openEditor(myProject, myFile));
  }

  /**
   * The provider must accept the notebook and refuse the .py file beside it. Only after that check
   * is the editor created.
   */
  static FileEditor openEditor(Project project, VirtualFile file) {
    FileEditorProvider provider = ExtensionPointName.<FileEditorProvider>create("com.intellij.fileEditorProvider")
      .findExtensionOrFail(JupyterFileEditorProvider.class);
    assertTrue(provider.accept(project, file));
    assertFalse(provider.accept(project, new VirtualFile(file.toNioPath().resolveSibling("answer.py"))));
    return provider.createEditor(project, file);
  }

  /**
   * The event queue is flushed first so that pending preview updates are applied before the text
   * is read.
   */
  static String previewText(JupyterTextEditorWithPreview editor) throws Exception {
    SwingUtilities.invokeAndWait(() -> { });
    JScrollPane scrollPane = (JScrollPane)((JupyterPreviewFileEditor)editor.getPreviewEditor()).getPreview().getJComponent();
    return ((JEditorPane)scrollPane.getViewport().getView()).getText();
  }

  static <T extends Component> T find(Container root, Class<T> type, String text) {
    for (Component child : root.getComponents()) {
      // Only buttons can match, since a child must also be a button whose text equals the label
      // exactly. The search is depth-first, the first match in component order wins, and it
      // returns null when none matches.
      if (type.isInstance(child) && child instanceof AbstractButton button && text.equals(button.getText())) return type.cast(child);
      if (child instanceof Container container) {
        T found = find(container, type, text);
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  void opensTheNotebookAsSourceBesideAPreviewOfBothCellsThatHidesCodeWhenSetSo() throws Exception {
    // Each cell opens with a marker line, "#%% markdown" for markdown and a bare "#%%" for code.
    // The source lines join with no separator, so "# Answer\n" and "Six times seven" become two
    // lines.
    assertEquals("#%% markdown\n# Answer\nSix times seven\n#%%\nprint(6*7)\n", myEditor.getEditor().getDocument().getText());
    assertTrue(previewText(myEditor).contains("# Answer"), previewText(myEditor));
    assertTrue(previewText(myEditor).contains("print(6*7)"), previewText(myEditor));

    AbstractButton showSources = find(myEditor.getComponent(), AbstractButton.class, "Show Sources in Preview");
    assertTrue(showSources.isSelected());
    showSources.doClick();
    try {
      assertFalse(showSources.isSelected());
      assertFalse(previewText(myEditor).contains("print(6*7)"), previewText(myEditor));
      assertTrue(previewText(myEditor).contains("# Answer"));
    }
    finally {
      // The toggle is clicked back in finally, so the preview shows sources again whatever the
      // assertions did.
      showSources.doClick();
    }
    assertTrue(previewText(myEditor).contains("print(6*7)"));
  }

  @Test
  void theWindowShowsTheTextEditorTakingTypingBesideThePreviewUnderEveryToolbarControl() {
    JComponent window = myEditor.getComponent();
    // With no window around it, the editor is sized by hand and laid out recursively so that every
    // bounds value is set.
    window.setSize(1000, 700);
    layOut(window);
    JSplitPane panes = find(window, JSplitPane.class);
    // Each side of the split pane must get more than 400 of the 1000 pixels.
    assertTrue(panes.getLeftComponent().getWidth() > 400 && panes.getRightComponent().getWidth() > 400, panes.toString());
    List<Rectangle> controls = new ArrayList<>();
    // The toolbar is the component in the north slot of the editor's BorderLayout, and only its
    // button children are measured.
    for (Component toolbarChild : ((Container)((BorderLayout)window.getLayout()).getLayoutComponent(BorderLayout.NORTH)).getComponents()) {
      if (!(toolbarChild instanceof AbstractButton)) continue;
      Rectangle bounds = SwingUtilities.convertRectangle(toolbarChild.getParent(), toolbarChild.getBounds(), window);
      // Each button must have a width and lie wholly in the strip from the top of the window to
      // the split pane's top edge.
      assertTrue(bounds.width > 0 && new Rectangle(0, 0, 1000, panes.getY()).contains(bounds), ((AbstractButton)toolbarChild).getText() + bounds);
      // Each button is checked against the ones already measured, so no two overlap.
      for (Rectangle other : controls) assertFalse(other.intersects(bounds), ((AbstractButton)toolbarChild).getText());
      controls.add(bounds);
    }
    assertTrue(controls.size() > 10);

    JComponent text = myEditor.getEditor().getContentComponent();
    assertTrue(SwingUtilities.isDescendingFrom(text, panes.getLeftComponent()));
    myEditor.getEditor().getCaretModel().moveToOffset(myEditor.getEditor().getDocument().getText().indexOf("print"));
    for (char c : "x = 1\n".toCharArray()) {
      // Typed key events go straight to each key listener of the content component, without any
      // event queue.
      for (KeyListener listener : text.getKeyListeners()) listener.keyTyped(new KeyEvent(text, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
    }
    // The typed line lands at the caret, at the start of print, inside the code cell.
    assertEquals("#%% markdown\n# Answer\nSix times seven\n#%%\nx = 1\nprint(6*7)\n", myEditor.getEditor().getDocument().getText());
    BufferedImage image = new BufferedImage(panes.getLeftComponent().getWidth(), panes.getLeftComponent().getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D graphics = image.createGraphics();
    panes.getLeftComponent().paint(graphics);
    graphics.dispose();
    int inked = 0;
    for (int x = 0; x < image.getWidth(); x++) {
      for (int y = 0; y < image.getHeight(); y++) {
        // The mask drops alpha, and any pixel that is not pure white counts as ink.
        if ((image.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) inked++;
      }
    }
    assertTrue(inked > 100, "the document isn't painted");
  }

  private static void layOut(Component component) {
    if (component instanceof Container container) {
      container.doLayout();
      for (Component child : container.getComponents()) layOut(child);
    }
  }

  private static <T extends Component> T find(Container root, Class<T> type) {
    for (Component child : root.getComponents()) {
      if (type.isInstance(child)) return type.cast(child);
      // Unlike the text-based find, this returns the first component of the type in depth-first
      // order, whatever its text.
      if (child instanceof Container container && find(container, type) != null) return find(container, type);
    }
    return null;
  }

  @Test
  void aCellTypedAboveTheOthersHasNoOutputsAndEachOtherKeepsItsOwnInTheSavedNotebook() throws Exception {
    Path path = Files.writeString(myDir.resolve("runs.ipynb"), """
      {"cells": [
        {"cell_type": "code", "metadata": {}, "execution_count": 1, "source": "print('one')",
         "outputs": [{"output_type": "stream", "name": "stdout", "text": "one\\n"}]},
        {"cell_type": "code", "metadata": {}, "execution_count": 2, "source": "print('two')",
         "outputs": [{"output_type": "stream", "name": "stdout", "text": "two\\n"}]}
       ],
       "metadata": {}, "nbformat": 4, "nbformat_minor": 4}
      """);
    JupyterTextEditorWithPreview editor = (JupyterTextEditorWithPreview)openEditor(myProject, new VirtualFile(path));
    // A marker and a line placed at offset 0 form a new first cell ahead of the two existing ones.
    editor.getEditor().getDocument().insertString(0, "#%%\nprint('zero')\n");
    FileDocumentManager.getInstance().saveAllDocuments();
    JsonArray cells = JsonParser.parseString(Files.readString(path)).getAsJsonObject().getAsJsonArray("cells");
    List<String> sourcesAndOutputs = new ArrayList<>();
    for (JsonElement cell : cells) {
      JsonArray outputs = cell.getAsJsonObject().getAsJsonArray("outputs");
      // A cell without outputs is written as "-", and otherwise the first output's text is used.
      String output = outputs.size() == 0 ? "-" : outputs.get(0).getAsJsonObject().get("text").getAsString();
      sourcesAndOutputs.add(cell.getAsJsonObject().get("source").getAsString() + " " + output);
    }
    // The new cell has no outputs, and each old cell keeps its own output even though its position
    // moved.
    assertEquals(List.of("print('zero') -", "print('one') one\n", "print('two') two\n"), sourcesAndOutputs);
  }

  /**
   * Code cells a to d, each with an id, its output and its tag, in a notebook of format 4.5.
   */
  private Path writeTaggedNotebook() throws Exception {
    StringBuilder cells = new StringBuilder();
    for (String name : new String[]{"a", "b", "c", "d"}) {
      // A comma goes before every cell but the first, and %1$s puts the same name into the id,
      // tag, source and output text.
      cells.append(cells.length() == 0 ? "" : ",").append("""
        {"cell_type": "code", "id": "%1$s", "metadata": {"tags": ["%1$s"]}, "execution_count": 1, "source": "print('%1$s')",
         "outputs": [{"output_type": "stream", "name": "stdout", "text": "%1$s"}]}""".formatted(name));
    }
    return Files.writeString(myDir.resolve("tagged.ipynb"), "{\"cells\": [" + cells + "], \"metadata\": {}, \"nbformat\": 4, \"nbformat_minor\": 5}");
  }

  @Test
  void aCellTypedAfterDeletingAnotherHasNoOutputsOrTagsAndAnEditedCellKeepsItsOwn() throws Exception {
    Path path = writeTaggedNotebook();
    Document document = ((JupyterTextEditorWithPreview)openEditor(myProject, new VirtualFile(path))).getEditor().getDocument();
    // Deletes from b's marker to just before c's marker, which removes cell b entirely.
    document.deleteString(document.getText().indexOf("#%%\nprint('b')"), document.getText().indexOf("#%%\nprint('c')"));
    // Everything from print('d') to the end is replaced, which edits d and appends a new cell e.
    document.replaceString(document.getText().indexOf("print('d')"), document.getTextLength(), "print('d', 4)\n#%%\nprint('e')\n");
    FileDocumentManager.getInstance().saveAllDocuments();
    List<String> cells = new ArrayList<>();
    for (JsonElement cell : JsonParser.parseString(Files.readString(path)).getAsJsonObject().getAsJsonArray("cells")) {
      cells.add(cell.getAsJsonObject().get("source").getAsString() + " " + cell.getAsJsonObject().getAsJsonArray("outputs") + " " +
                cell.getAsJsonObject().getAsJsonObject("metadata").get("tags"));
    }
    // The edited cell d keeps its output and tag, while the new cell e has empty outputs and no
    // tags key.
    assertEquals(List.of("print('a') [{\"output_type\":\"stream\",\"name\":\"stdout\",\"text\":\"a\"}] [\"a\"]",
                         "print('c') [{\"output_type\":\"stream\",\"name\":\"stdout\",\"text\":\"c\"}] [\"c\"]",
                         "print('d', 4) [{\"output_type\":\"stream\",\"name\":\"stdout\",\"text\":\"d\"}] [\"d\"]",
                         "print('e') [] null"), cells);
  }

  @Test
  void cellsKeepTheirIdsAndANewOneGetsItsOwnInANotebookThatPassesTheStrictSchema() throws Exception {
    Path path = writeTaggedNotebook();
    Document document = ((JupyterTextEditorWithPreview)openEditor(myProject, new VirtualFile(path))).getEditor().getDocument();
    // The edit runs from b's source to just before c's marker, so b is edited and a new cell x is
    // inserted between b and c.
    document.replaceString(document.getText().indexOf("print('b')"), document.getText().indexOf("#%%\nprint('c')"), "print('b', 2)\n#%%\nprint('x')\n");
    FileDocumentManager.getInstance().saveAllDocuments();
    JsonArray cells = JsonParser.parseString(Files.readString(path)).getAsJsonObject().getAsJsonArray("cells");
    List<String> ids = new ArrayList<>();
    for (JsonElement cell : cells) ids.add(cell.getAsJsonObject().get("id").getAsString());
    // Five cells result. Positions 0, 1, 3 and 4 keep a, b, c and d, and position 2 is the new
    // cell.
    assertEquals(List.of("a", "b", "c", "d"), List.of(ids.get(0), ids.get(1), ids.get(3), ids.get(4)));
    assertFalse(List.of("a", "b", "c", "d").contains(ids.get(2)), ids.get(2));
    // The strict validator for format 4.5 raises on a schema violation, which makes the process
    // exit non-zero with the error as the assertion message.
    Process validation = new ProcessBuilder("/usr/bin/python3", "-c",
                                            "import json, sys, nbformat; nbformat.validator.get_validator(4, 5).validate(json.load(open(sys.argv[1])))",
                                            path.toString()).redirectErrorStream(true).start();
    String output = new String(validation.getInputStream().readAllBytes());
    assertEquals(0, validation.waitFor(), output);
  }

  @Test
  void cellActionsCountTextAboveTheFirstMarkerAsACell() throws Exception {
    Document document = myEditor.getEditor().getDocument();
    // Text before the first marker counts as a cell of its own.
    document.insertString(0, "import math\n");
    AnActionEvent event = AnActionEvent.createFromDataContext("test", null, DataManager.getInstance().getDataContext(myEditor.getComponent()));
    myEditor.getEditor().getCaretModel().moveToOffset(0);
    new JupyterSelectCellBelowAction().actionPerformed(event);
    // Moving from that leading cell lands on the markdown cell's first content line, not on its
    // marker.
    assertEquals(document.getText().indexOf("# Answer"), myEditor.getEditor().getCaretModel().getOffset());
    new JupyterInsertCellBelowAction().actionPerformed(event);
    FileDocumentManager.getInstance().saveAllDocuments();
    List<String> sources = new ArrayList<>();
    for (JsonElement cell : JsonParser.parseString(Files.readString(myDir.resolve("answer.ipynb"))).getAsJsonObject().getAsJsonArray("cells")) {
      sources.add(cell.getAsJsonObject().get("source").getAsString());
    }
    // The leading text is saved as its own cell, and the inserted cell after the markdown cell is
    // empty.
    assertEquals(List.of("import math", "# Answer\nSix times seven", "", "print(6*7)"), sources);
  }

  @Test
  void aWordAfterTheCellMarkerThatNamesNoCellTypeLeavesACodeCellInAValidNotebook() throws Exception {
    Path path = Files.writeString(myDir.resolve("words.ipynb"), """
      {"cells": [], "metadata": {}, "nbformat": 4, "nbformat_minor": 4}
      """);
    JupyterTextEditorWithPreview editor = (JupyterTextEditorWithPreview)openEditor(myProject, new VirtualFile(path));
    // md is not read as a cell type word, so the first cell stays a code cell and its marker line
    // is not part of its source.
    editor.getEditor().getDocument().insertString(0, "#%% md\nprint('typed')\n#%% markdown\n# Typed\n");
    FileDocumentManager.getInstance().saveAllDocuments();
    JsonArray cells = JsonParser.parseString(Files.readString(path)).getAsJsonObject().getAsJsonArray("cells");
    assertEquals("code", cells.get(0).getAsJsonObject().get("cell_type").getAsString());
    assertEquals("print('typed')", cells.get(0).getAsJsonObject().get("source").getAsString());
    assertEquals("markdown", cells.get(1).getAsJsonObject().get("cell_type").getAsString());
    // nbformat.read with version 4 reads the saved file, and validate raises on a schema
    // violation, which makes the exit code non-zero.
    Process validation = new ProcessBuilder("/usr/bin/python3", "-c", "import nbformat, sys; nbformat.validate(nbformat.read(sys.argv[1], 4))",
                                            path.toString()).redirectErrorStream(true).start();
    String output = new String(validation.getInputStream().readAllBytes());
    assertEquals(0, validation.waitFor(), output);
  }

  @Test
  void trustCheckboxFlipsTheFilesTrustedStateAndShowsIt() {
    // The trust view is keyed by the file's path, and the file starts out not trusted.
    JupyterTrustManager.FileSpecificView trust = JupyterTrustManager.getTrustManager(myProject).asFileSpecificView(myFile.getPath());
    AbstractButton trusted = find(myEditor.getComponent(), AbstractButton.class, "Trusted");
    assertFalse(trusted.isSelected());
    // Each click flips both the stored trust state and the checkbox, so two clicks return to the
    // start.
    trusted.doClick();
    assertTrue(trust.getTrusted());
    assertTrue(trusted.isSelected());
    trusted.doClick();
    assertFalse(trust.getTrusted());
    assertFalse(trusted.isSelected());
  }

  @Test
  void javaScriptConsoleActionOfTheFileActionsAddsOneTabToTheJupyterToolWindow() {
    AbstractButton openConsole = find(myEditor.getComponent(), AbstractButton.class, "Open Jupyter JS Console");
    // The second click must not add another tab, so exactly one console tab exists.
    openConsole.doClick();
    openConsole.doClick();
    Content[] contents = ToolWindowManager.getInstance(myProject).getToolWindow("Jupyter").getContentManager().getContents();
    assertEquals(1, contents.length);
    assertEquals("JavaScript console", contents[0].getDisplayName());
    assertFalse(contents[0].isCloseable());
  }

  @Test
  void closingTheEditorClearsWhatItKeptOnTheFile() {
    // While the editor is open, the file carries the editor and the notebook model as user data.
    assertSame(myEditor, myFile.getUserData(JupyterEditorKeysKt.getJUPYTER_EDITOR_KEY()));
    assertNotNull(myFile.getUserData(JupyterEditorKeysKt.getNOTEBOOK_VIRTUAL_FILE_KEY()));
    // Disposing the editor removes both values from the file.
    Disposer.dispose(myEditor);
    assertNull(myFile.getUserData(JupyterEditorKeysKt.getJUPYTER_EDITOR_KEY()));
    assertNull(myFile.getUserData(JupyterEditorKeysKt.getNOTEBOOK_VIRTUAL_FILE_KEY()));
  }
}

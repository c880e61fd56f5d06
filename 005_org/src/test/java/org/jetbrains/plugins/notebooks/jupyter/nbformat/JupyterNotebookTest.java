/*
 * Tests a notebook model read from nbformat 4 JSON. It reads the kernel spec and cell fields,
 * inserts a built code cell, and removes a cell. It checks the listener events in order, the "#%%"
 * source rendering, and the reserialized JSON, which keeps its top-level fields and metadata.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JupyterNotebookTest {
  /**
   * Two cells: a code cell whose source is a list of lines that joins to "a = 6\nb = 7", and a
   * markdown cell whose source is a single string.
   */
  private static final String NOTEBOOK = """
    {"cells": [
      {"cell_type": "code", "metadata": {}, "execution_count": 1, "source": ["a = 6\\n", "b = 7"],
       "outputs": [{"output_type": "stream", "name": "stdout", "text": "ok\\n"}]},
      {"cell_type": "markdown", "metadata": {}, "source": "Done"}
     ],
     "metadata": {"kernelspec": {"name": "python3", "display_name": "Python 3", "language": "python"}},
     "nbformat": 4, "nbformat_minor": 4}
    """;

  @Test
  void addsAndRemovesCellsTellingItsListenersWhereAndKeepsTheRestInItsJson() {
    JupyterNotebook notebook = new JupyterNotebookImpl(NOTEBOOK);
    List<JupyterEvent> events = new ArrayList<>();
    // Events are recorded in the order the notebook fires them, so later asserts can index into
    // the list.
    notebook.addJupyterChangeListener(events::add);
    assertEquals(new JupyterKernelSpec("python3", "Python 3", "python"), notebook.getKernelSpec());
    // Reparsing the serialized form checks that execution_count survives into the written JSON,
    // not just into the model.
    JsonObject read = JsonParser.parseString(notebook.asJson().toString()).getAsJsonObject();
    assertEquals(1, read.getAsJsonArray("cells").get(0).getAsJsonObject().get("execution_count").getAsInt());

    JupyterCellBuilder builder = notebook.getCellBuilder();
    builder.setSource("print(a * b)");
    // Index 1 places the new cell between the two read cells; the event names that cell and the
    // same index.
    notebook.addCell(builder, 1);
    assertEquals(List.of("a = 6\nb = 7", "print(a * b)", "Done"), notebook.getCells().stream().map(JupyterCell::getSource).toList());
    assertEquals(List.of(new CellAdded(notebook, notebook.getCells().get(1), 1)), events);

    notebook.removeCell(0);
    assertEquals(new CellRemoved(notebook, 0), events.get(1));
    // After removing index 0, each cell is written as a "#%%" marker line, with " markdown" for
    // markdown cells, then its source and a newline.
    assertEquals("#%%\nprint(a * b)\n#%% markdown\nDone\n", notebook.asSource().toString());

    JsonObject json = JsonParser.parseString(notebook.asJson().toString()).getAsJsonObject();
    assertEquals(4, json.get("nbformat_minor").getAsInt());
    assertEquals("python3", json.getAsJsonObject("metadata").getAsJsonObject("kernelspec").get("name").getAsString());
    JsonObject added = json.getAsJsonArray("cells").get(0).getAsJsonObject();
    assertEquals("print(a * b)", added.get("source").getAsString());
    // A new code cell is written with an empty outputs array, while the markdown cell gets no
    // outputs key at all.
    assertEquals(0, added.getAsJsonArray("outputs").size());
    assertFalse(json.getAsJsonArray("cells").get(1).getAsJsonObject().has("outputs"));
  }
}

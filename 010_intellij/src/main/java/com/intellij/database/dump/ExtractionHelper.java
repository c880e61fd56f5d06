package com.intellij.database.dump;

import com.intellij.openapi.ide.CopyPasteManager;

import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;

/**
 * Where the text of a dump goes.
 */
public interface ExtractionHelper {
  void write(@NotNull String text) throws IOException;

  /**
   * Writes the text to a file, in place of what it held.
   */
  class FileExtractionHelper implements ExtractionHelper {
    private final File myFile;

    public FileExtractionHelper(@NotNull File file) {
      myFile = file;
    }

    @Override
    public void write(@NotNull String text) throws IOException {
      Files.writeString(myFile.toPath(), text);
    }
  }

  /**
   * Puts the text on the clipboard.
   */
  class ClipboardExtractionHelper implements ExtractionHelper {
    @Override
    public void write(@NotNull String text) {
      CopyPasteManager.getInstance().setContents(new StringSelection(text));
    }
  }
}

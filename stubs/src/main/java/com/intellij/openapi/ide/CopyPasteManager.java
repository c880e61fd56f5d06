// Stand-in for the host IDE's clipboard: the system clipboard where there is a display, else contents kept for the run.
package com.intellij.openapi.ide;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public final class CopyPasteManager {
  private static final CopyPasteManager ourInstance = new CopyPasteManager();
  private final Clipboard myClipboard =
    GraphicsEnvironment.isHeadless() ? new Clipboard("IDE") : Toolkit.getDefaultToolkit().getSystemClipboard();

  public static CopyPasteManager getInstance() {
    return ourInstance;
  }

  public void setContents(Transferable content) {
    myClipboard.setContents(content, null);
  }

  /** The contents in the flavor, or null when there are none in it. */
  @SuppressWarnings("unchecked")
  public <T> T getContents(DataFlavor flavor) {
    try {
      Transferable content = myClipboard.getContents(this);
      return content != null && content.isDataFlavorSupported(flavor) ? (T)content.getTransferData(flavor) : null;
    }
    catch (UnsupportedFlavorException | IOException e) {
      return null;
    }
  }
}

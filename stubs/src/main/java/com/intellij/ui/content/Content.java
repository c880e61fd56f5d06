// Stand-in for the host IDE's tab content.
package com.intellij.ui.content;

public interface Content {
  void setCloseable(boolean closeable);
}

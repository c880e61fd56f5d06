// Stand-in for the host IDE's settings page.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface Configurable {
  String getDisplayName();

  JComponent createComponent();

  boolean isModified();

  void apply();

  void reset();

  /** A page that the settings dialog doesn't wrap in a scroll pane. */
  interface NoScroll {
  }
}

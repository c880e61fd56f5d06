// Stand-in for the host IDE's settings panel of inlay hints, whose changes apply at once.
package com.intellij.codeInsight.hints;

import javax.swing.JComponent;

public interface ImmediateConfigurable {
  JComponent createComponent(ChangeListener listener);
}

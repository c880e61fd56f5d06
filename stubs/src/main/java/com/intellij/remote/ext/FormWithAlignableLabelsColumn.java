// Stand-in for the host IDE's form whose labels column the enclosing form aligns.
package com.intellij.remote.ext;

import com.intellij.ui.components.JBLabel;

import java.util.List;

public interface FormWithAlignableLabelsColumn {
  List<JBLabel> getLabelsColumn();
}

// Stand-in for the host IDE's console hyperlink target that is told where the click was.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;
import com.intellij.ui.awt.RelativePoint;

public abstract class HyperlinkInfoBase implements HyperlinkInfo {
  public abstract void navigate(Project project, RelativePoint hyperlinkLocationPoint);

  @Override
  public final void navigate(Project project) {
    navigate(project, null);
  }
}

// Stand-in for the host IDE's diff ignored-range provider: the parts of a text that a comparison may leave out, for the contents it accepts.
package com.intellij.diff.lang;

import com.intellij.diff.contents.DiffContent;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;

import java.util.List;

public interface DiffIgnoredRangeProvider {
  ExtensionPointName<DiffIgnoredRangeProvider> EP_NAME = ExtensionPointName.create("com.intellij.diff.lang.DiffIgnoredRangeProvider");

  /** The name of the comparison policy, as a user picks it. */
  String getDescription();

  boolean accepts(Project project, DiffContent content);

  List<TextRange> getIgnoredRanges(Project project, CharSequence text, DiffContent content);
}

// Stand-in for the host IDE's severity registrar: the standard severities by name; how each is shown isn't kept here.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;

import java.util.List;

public class SeverityRegistrar {
  private static final List<HighlightSeverity> SEVERITIES =
    List.of(HighlightSeverity.INFORMATION, HighlightSeverity.WEAK_WARNING, HighlightSeverity.WARNING, HighlightSeverity.ERROR);

  public static SeverityRegistrar getSeverityRegistrar(Project project) {
    return InspectionProjectProfileManager.getInstance(project).getSeverityRegistrar();
  }

  /** The severity of the name; null for an unknown name. */
  public HighlightSeverity getSeverity(String name) {
    for (HighlightSeverity severity : SEVERITIES) {
      if (severity.getName().equals(name)) return severity;
    }
    return null;
  }

  public TextAttributes getTextAttributesBySeverity(HighlightSeverity severity) {
    return new TextAttributes();
  }
}

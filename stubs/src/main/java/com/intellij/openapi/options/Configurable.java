// Stand-in for the host IDE's settings page; those of a project are created for each project and given it.
package com.intellij.openapi.options;

import com.intellij.openapi.extensions.ProjectExtensionPointName;

import javax.swing.JComponent;

public interface Configurable {
  /** The settings pages of a project: created for each project and given it. */
  ProjectExtensionPointName<Configurable> PROJECT_CONFIGURABLE = new ProjectExtensionPointName<>("com.intellij.projectConfigurable");

  String getDisplayName();

  JComponent createComponent();

  boolean isModified();

  void apply();

  void reset();

  /** The help topic of the page; none by default. */
  default String getHelpTopic() {
    return null;
  }

  /** A page that the settings dialog doesn't wrap in a scroll pane. */
  interface NoScroll {
  }
}

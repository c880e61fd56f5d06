// Stand-in for the host IDE's settings dialog: shows one settings page of a project in a dialog and applies it on OK.
package com.intellij.openapi.options;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;

import javax.swing.JComponent;

public class ShowSettingsUtil {
  private static final ShowSettingsUtil ourInstance = new ShowSettingsUtil();

  public static ShowSettingsUtil getInstance() {
    return ourInstance;
  }

  public <T extends Configurable> void showSettingsDialog(Project project, Class<T> configurableClass) {
    editConfigurable(project, PluginManagerCore.instantiate(configurableClass, project));
  }

  /** Shows the page; whether the dialog was closed with OK. */
  public boolean editConfigurable(Project project, Configurable configurable) {
    JComponent component = configurable.createComponent();
    configurable.reset();
    DialogWrapper dialog = new DialogWrapper(project) {
      {
        setTitle(configurable.getDisplayName());
        init();
      }

      @Override
      protected JComponent createCenterPanel() {
        return component;
      }
    };
    boolean ok = dialog.showAndGet();
    if (ok && configurable.isModified()) configurable.apply();
    return ok;
  }
}

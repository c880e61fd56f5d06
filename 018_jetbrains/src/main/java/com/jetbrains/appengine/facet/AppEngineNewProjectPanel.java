/*
 * Stacks the App Engine settings panel above a template-language panel, fills in the given
 * application id, and copies the user's entries into a settings holder. After registerValidators,
 * edits to the SDK folder or application id rerun the wizard's validation. saveSettings writes the
 * SDK folder, the id and the chosen library. For Django only, it also writes a project name
 * derived from the id, then lets the templates panel save its own settings.
 */
package com.jetbrains.appengine.facet;

import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.ui.DocumentAdapter;
import com.jetbrains.python.templateLanguages.TemplateLanguagePanel;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;

/**
 * The new project wizard's settings of an App Engine project: the App Engine settings and the templates.
 */
public class AppEngineNewProjectPanel extends JPanel {
  private final AppEngineWizardSettingsPanel mySettingsPanel = new AppEngineWizardSettingsPanel();
  private final TemplateLanguagePanel myTemplatesPanel = new TemplateLanguagePanel("Jinja2", "Django");

  public AppEngineNewProjectPanel(String applicationId) {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(mySettingsPanel);
    add(myTemplatesPanel);
    mySettingsPanel.setApplicationId(applicationId);
  }

  public AppEngineWizardSettingsPanel getAppEngineWizardSettingsPanel() {
    return mySettingsPanel;
  }

  public TemplateLanguagePanel getTemplatesPanel() {
    return myTemplatesPanel;
  }

  public void registerValidators(FacetValidatorsManager validatorsManager) {
    DocumentAdapter listener = new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        validatorsManager.validate();
      }
    };
    // Only these two text fields are watched, so changing the library combo box triggers no
    // validation here.
    mySettingsPanel.mySdkFolder.getDocument().addDocumentListener(listener);
    mySettingsPanel.myApplicationId.getDocument().addDocumentListener(listener);
  }

  /**
   * With Django, the Django project is named after the application.
   */
  public void saveSettings(AppEngineWizardSettingsHolder settings) {
    settings.setAppEngineSdkFolder(mySettingsPanel.mySdkFolder.getText());
    settings.setApplicationId(mySettingsPanel.myApplicationId.getText());
    String thirdPartyLib = (String)mySettingsPanel.myThirdPartyLib.getSelectedItem();
    settings.setThirdPartyLib(thirdPartyLib);
    // Hyphens are allowed in an application id but not in a Python package name, so they become
    // underscores, e.g. "my-app" gives "my_app". With None or Flask the project name is set to
    // null.
    settings.setProjectName("Django".equals(thirdPartyLib) ? mySettingsPanel.myApplicationId.getText().replace('-', '_') : null);
    myTemplatesPanel.saveSettings(settings);
  }
}

/*
 * Builds the Pyramid part of the new project wizard: a scaffold combo box with three fixed
 * choices, above a template-language panel offering Jinja2, Chameleon and Mako. The constructor
 * gives the templates panel the lower-cased project name as its location. registerValidators makes
 * each scaffold change re-run the wizard's validation. saveSettings copies the chosen scaffold and
 * the template choices into the settings.
 */
package com.jetbrains.pyramid.project;

import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.jinja2.Jinja2Language;
import com.jetbrains.mako.MakoLanguage;
import com.jetbrains.pyramid.templates.ChameleonLanguage;
import com.jetbrains.python.templateLanguages.TemplateLanguagePanel;
import org.jetbrains.annotations.NotNull;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Pyramid settings of the new project wizard: the scaffold and the template language.
 */
public class PyramidProjectCreatePanel {
  /**
   * The first item, starter, is selected at the start, which matches the default scaffold in
   * PyramidNewProjectSettings.
   */
  private final JComboBox<String> myScaffold = new JComboBox<>(new String[]{"starter", "alchemy", "zodb"});
  private final TemplateLanguagePanel myTemplatesPanel =
    new TemplateLanguagePanel(Jinja2Language.INSTANCE.getTemplateLanguageName(), ChameleonLanguage.INSTANCE.getTemplateLanguageName(),
                              MakoLanguage.INSTANCE.getTemplateLanguageName());

  public PyramidProjectCreatePanel(String projectName) {
    myTemplatesPanel.locationChanged(StringUtil.toLowerCase(projectName));
  }

  public void registerValidators(@NotNull FacetValidatorsManager validatorsManager) {
    myScaffold.addActionListener(e -> validatorsManager.validate());
  }

  @NotNull
  public JComponent createCenterPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(new JLabel("Scaffold:"));
    panel.add(myScaffold);
    panel.add(myTemplatesPanel);
    return panel;
  }

  @NotNull
  public TemplateLanguagePanel getTemplatesPanel() {
    return myTemplatesPanel;
  }

  public void saveSettings(@NotNull PyramidNewProjectSettings settings) {
    // The cast holds because the combo box only has String items.
    settings.setScaffold((String)myScaffold.getSelectedItem());
    myTemplatesPanel.saveSettings(settings);
  }
}

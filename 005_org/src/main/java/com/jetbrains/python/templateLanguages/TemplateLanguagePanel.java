package com.jetbrains.python.templateLanguages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Lets the user choose the template language, of those the framework offers, and the templates folder.
 */
public class TemplateLanguagePanel extends JPanel {
  private final JComboBox<String> myLanguage;
  private final JTextField myTemplatesFolder = new JTextField("templates");

  public TemplateLanguagePanel(String... languages) {
    myLanguage = new JComboBox<>(languages);
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(new JLabel("Template language:"));
    add(myLanguage);
    add(new JLabel("Templates folder:"));
    add(myTemplatesFolder);
  }

  @Nullable
  public String getTemplateLanguage() {
    return (String)myLanguage.getSelectedItem();
  }

  @NotNull
  public String getTemplatesFolder() {
    return myTemplatesFolder.getText();
  }

  /**
   * The templates go into the templates folder of the project's package.
   */
  public void locationChanged(String packageName) {
    myTemplatesFolder.setText(packageName + "/templates");
  }

  public void saveSettings(@NotNull TemplateSettingsHolder settings) {
    settings.setTemplateLanguage(getTemplateLanguage());
    settings.setTemplatesFolder(getTemplatesFolder());
  }
}

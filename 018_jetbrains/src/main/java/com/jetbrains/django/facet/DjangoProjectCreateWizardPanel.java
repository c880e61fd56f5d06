/*
 * Holds the Django project name field and a template-language panel, and offers three checks to
 * the wizard. A static check rejects a blank directory project name, another requires the Django
 * name to be an identifier, and a third requires a relative templates folder. After
 * registerValidators, typing in the name field reruns the wizard's validators. saveSettings copies
 * the name and then the template settings into the holder.
 */
package com.jetbrains.django.facet;

import com.intellij.facet.ui.FacetValidatorsManager;
import com.intellij.facet.ui.ValidationResult;
import com.intellij.ui.DocumentAdapter;
import com.jetbrains.python.templateLanguages.TemplateLanguagePanel;

import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

/**
 * The Django settings of the new project wizard: the Django project's name and the templates.
 */
public class DjangoProjectCreateWizardPanel extends JPanel {
  /**
   * An ASCII identifier: a letter or underscore, then letters, digits or underscores; "my_site"
   * matches, "my-site" and "1site" do not.
   */
  private static final Pattern IDENTIFIER = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
  private final JTextField myProjectName = new JTextField();
  private final TemplateLanguagePanel myTemplatesPanel = new TemplateLanguagePanel("Django", "Jinja2");
  /**
   * Called on every validateDjangoNames call with the error text, or with null when the name is
   * valid.
   */
  private final Consumer<String> myErrorCallback;

  public DjangoProjectCreateWizardPanel(Consumer<String> errorCallback) {
    myErrorCallback = errorCallback;
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(new JLabel("Django project name:"));
    add(myProjectName);
    add(myTemplatesPanel);
  }

  public void setProjectName(String projectName) {
    myProjectName.setText(projectName);
  }

  public TemplateLanguagePanel getTemplatesPanel() {
    return myTemplatesPanel;
  }

  public void registerValidators(FacetValidatorsManager validatorsManager) {
    myProjectName.getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        validatorsManager.validate();
      }
    });
  }

  public void saveSettings(DjangoWizardSettingsHolder settings) {
    settings.setProjectName(myProjectName.getText());
    myTemplatesPanel.saveSettings(settings);
  }

  /**
   * The project's directory name must not be empty.
   */
  public static ValidationResult validateProjectName(String projectName) {
    // Null and whitespace-only names both fail.
    return projectName == null || projectName.isBlank() ? new ValidationResult("Project name can't be empty") : ValidationResult.OK;
  }

  /**
   * The Django project becomes a Python package, so its name must be an identifier; an error also goes to the wizard.
   */
  public ValidationResult validateDjangoNames(String projectName) {
    // The name checked is the one in the field.
    String djangoName = myProjectName.getText();
    String error = IDENTIFIER.matcher(djangoName).matches() ? null
                   : "Django project name '" + djangoName + "' should only contain letters, numbers and underscores";
    myErrorCallback.accept(error);
    return error == null ? ValidationResult.OK : new ValidationResult(error);
  }

  /**
   * The templates folder must be inside the project.
   */
  public ValidationResult getValidationResult() {
    // Only an absolute path fails, e.g. "templates" passes and "/srv/templates" fails on Unix.
    return Path.of(myTemplatesPanel.getTemplatesFolder()).isAbsolute()
           ? new ValidationResult("The templates folder must be relative to the project") : ValidationResult.OK;
  }
}

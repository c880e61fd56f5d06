package com.jetbrains.appengine.facet;

import com.intellij.facet.ui.ValidationResult;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The App Engine part of the new project wizard: the SDK folder, the application id and the third-party library.
 */
public class AppEngineWizardSettingsPanel extends JPanel {
  public static final String NEW_PROJECT_TEMPLATE = "new_project_template";
  final JTextField mySdkFolder = new JTextField();
  final JTextField myApplicationId = new JTextField();
  final JComboBox<String> myThirdPartyLib = new JComboBox<>(new String[]{"None", "Django", "Flask"});

  AppEngineWizardSettingsPanel() {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    add(new JLabel("App Engine SDK folder:"));
    add(mySdkFolder);
    add(new JLabel("Application id:"));
    add(myApplicationId);
    add(new JLabel("Third-party library:"));
    add(myThirdPartyLib);
  }

  public void setApplicationId(String applicationId) {
    myApplicationId.setText(applicationId);
  }

  /**
   * The SDK folder must hold the SDK's new project template, and the id be lower-case letters, digits and hyphens.
   */
  public ValidationResult getValidationResult() {
    String sdkFolder = mySdkFolder.getText();
    if (sdkFolder.isBlank() || !Files.isDirectory(Path.of(sdkFolder, NEW_PROJECT_TEMPLATE))) {
      return new ValidationResult("Choose the folder of the App Engine SDK");
    }
    if (!myApplicationId.getText().matches("[a-z][a-z0-9-]*")) {
      return new ValidationResult("The application id should only contain lower-case letters, digits and hyphens");
    }
    return ValidationResult.OK;
  }
}

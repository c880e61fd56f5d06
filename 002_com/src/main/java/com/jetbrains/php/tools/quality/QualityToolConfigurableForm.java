/*
 * Edits one quality tool setup held in myConfiguration. Reset copies its path, timeout and message
 * limit into text fields, isModified compares them back as strings, and apply parses and stores
 * them. The Validate button runs the path with --version through validateToolPath, which passes a
 * zero-exit answer to validateMessage and puts the resulting text in the label below.
 * createComponent must run before the other calls can reach the tool-specific settings, since it
 * is where getCustomConfigurable is asked for them.
 */
package com.jetbrains.php.tools.quality;

import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.util.ExecUtil;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Version;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ui.FormBuilder;
import com.jetbrains.php.PhpBundle;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The form of one setup of a quality tool: the tool's path, which it checks by running the tool with --version, the
 * timeout, the message limit, and the options the tool adds.
 */
public class QualityToolConfigurableForm<C extends QualityToolConfiguration> implements Configurable {
  protected final Project myProject;
  protected final C myConfiguration;
  private final String myQualityToolName;
  private final String myToolExecutableName;
  /**
   * Null accepts any answer from a tool that exits with zero.
   */
  @Nullable private final Pattern myToolVersion;
  private final TextFieldWithBrowseButton myToolPath = new TextFieldWithBrowseButton();
  private final JTextField myTimeout = new JTextField();
  private final JTextField myMaxMessages = new JTextField();
  private final JLabel myValidation = new JLabel();
  /**
   * Filled by createComponent from getCustomConfigurable. Until then, and where a subclass returns
   * null, the form has no extra settings.
   */
  @Nullable private QualityToolCustomSettings myCustomSettings;

  public QualityToolConfigurableForm(@NotNull Project project, @NotNull C configuration, @NotNull String qualityToolName,
                                     @NotNull String toolExecutableName) {
    this(project, configuration, qualityToolName, toolExecutableName, null);
  }

  /**
   * A form that accepts the tool only where the pattern finds it in the tool's answer to --version, with the tool's
   * version as the pattern's first group.
   */
  public QualityToolConfigurableForm(@NotNull Project project, @NotNull C configuration, @NotNull String qualityToolName,
                                     @NotNull String toolExecutableName, @Nullable Pattern toolVersion) {
    myProject = project;
    myConfiguration = configuration;
    myQualityToolName = qualityToolName;
    myToolExecutableName = toolExecutableName;
    myToolVersion = toolVersion;
  }

  @Override
  public String getDisplayName() {
    return myQualityToolName;
  }

  /**
   * Whether the tool's answer to --version shows that it is the tool, with what is shown about it.
   */
  @NotNull
  public Pair<Boolean, String> validateMessage(String output) {
    // With pattern 'version (\S+)' and answer 'tool version 3.1.0', group 1 is '3.1.0' and must
    // parse as a version. An answer with no match fails, and the failure message carries the whole
    // answer.
    if (myToolVersion != null) {
      Matcher matcher = myToolVersion.matcher(output);
      if (!matcher.find() || extractVersion(matcher.group(1)) == null) {
        return Pair.create(false, PhpBundle.message("quality.tool.can.not.determine.version", output));
      }
    }
    return Pair.create(true, "OK, " + output);
  }

  @Nullable
  public QualityToolCustomSettings getCustomConfigurable(@NotNull Project project, @NotNull C configuration) {
    return null;
  }

  /**
   * Whether the file may be the tool: what the file chooser offers.
   */
  public boolean isValidToolFile(VirtualFile virtualFile) {
    // This is a prefix test: for executable name 'phpcs', both 'phpcs' and 'phpcs.bat' pass, but
    // 'my-phpcs' does not.
    return virtualFile.getName().startsWith(myToolExecutableName);
  }

  @Nullable
  protected static Version extractVersion(@Nullable String versionString) {
    return Version.parseVersion(versionString);
  }

  /**
   * Runs the tool at the path with --version: whether it is the tool, with its answer or what went wrong.
   */
  @NotNull
  public Pair<Boolean, String> validateToolPath(@NotNull String toolPath) {
    try {
      ProcessOutput output = ExecUtil.execAndGetOutput(new GeneralCommandLine(toolPath, "--version"));
      // On a non-zero exit, the tool's standard output and error are joined as the reason. Only on
      // exit code zero is the standard output checked against the version pattern.
      if (output.getExitCode() != 0) return Pair.create(false, (output.getStdout() + output.getStderr()).trim());
      return validateMessage(output.getStdout().trim());
    }
    catch (IOException e) {
      return Pair.create(false, PhpBundle.message("quality.tool.can.not.run", myQualityToolName, e.getMessage()));
    }
  }

  @Override
  public JComponent createComponent() {
    myToolPath.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser();
      chooser.setFileFilter(new FileFilter() {
        @Override
        public boolean accept(File file) {
          // Folders stay visible so the chooser can descend into them; only files are held to
          // isValidToolFile.
          return file.isDirectory() || isValidToolFile(new VirtualFile(file.toPath()));
        }

        @Override
        public String getDescription() {
          return myQualityToolName;
        }
      });
      if (chooser.showOpenDialog(myToolPath) == JFileChooser.APPROVE_OPTION) myToolPath.getTextField().setText(chooser.getSelectedFile().getPath());
    });
    JButton validate = new JButton(PhpBundle.message("quality.tool.validate"));
    // Only the message part of the result is shown; success is marked by its 'OK, ' prefix.
    validate.addActionListener(e -> myValidation.setText(validateToolPath(myToolPath.getTextField().getText()).second));
    myCustomSettings = getCustomConfigurable(myProject, myConfiguration);
    return FormBuilder.createFormBuilder()
      .addLabeledComponent(PhpBundle.message("quality.tool.path", myQualityToolName), myToolPath)
      .addComponent(validate)
      .addComponent(myValidation)
      .addLabeledComponent(PhpBundle.message("quality.tool.timeout.ms"), myTimeout)
      .addLabeledComponent(PhpBundle.message("quality.tool.max.messages"), myMaxMessages)
      .addComponent(myCustomSettings != null ? myCustomSettings.createComponent() : new JPanel())
      .getPanel();
  }

  @Override
  public boolean isModified() {
    // This is a string comparison: a timeout field of ' 5000' counts as modified against a stored
    // 5000, although apply would store the same value after trimming.
    return !myToolPath.getTextField().getText().equals(myConfiguration.getToolPath()) ||
           !myTimeout.getText().equals(String.valueOf(myConfiguration.getTimeout())) ||
           !myMaxMessages.getText().equals(String.valueOf(myConfiguration.getMaxMessagesPerFile())) ||
           myCustomSettings != null && myCustomSettings.isModified();
  }

  @Override
  public void apply() {
    myConfiguration.setToolPath(myToolPath.getTextField().getText());
    try {
      // The two numbers are parsed in turn, so a valid timeout with an invalid message limit
      // stores the timeout, keeps the old limit and shows the error dialog. The path has already
      // been stored either way.
      myConfiguration.setTimeout(Integer.parseInt(myTimeout.getText().trim()));
      myConfiguration.setMaxMessagesPerFile(Integer.parseInt(myMaxMessages.getText().trim()));
    }
    catch (NumberFormatException e) {
      Messages.showErrorDialog(myProject, PhpBundle.message("quality.tool.not.a.number"), myQualityToolName);
    }
    // The tool-specific settings are applied even when a number failed to parse.
    if (myCustomSettings != null) myCustomSettings.apply();
  }

  @Override
  public void reset() {
    myToolPath.getTextField().setText(myConfiguration.getToolPath());
    myTimeout.setText(String.valueOf(myConfiguration.getTimeout()));
    myMaxMessages.setText(String.valueOf(myConfiguration.getMaxMessagesPerFile()));
    if (myCustomSettings != null) myCustomSettings.reset();
  }
}

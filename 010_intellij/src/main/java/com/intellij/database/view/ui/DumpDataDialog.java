/*
 * A form pairs a file path field with a clipboard check box and accepts either as the target.
 * Validation gates OK, and on OK a dump action with a default extraction config is chosen from the
 * two controls and run on the source before the dialog closes.
 */
package com.intellij.database.view.ui;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.extractors.ExtractionConfig;
import com.intellij.database.run.actions.DumpAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.ui.components.JBTextField;
import com.intellij.util.ui.FormBuilder;

import java.awt.Component;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks where the data of a dump source goes, a file or the clipboard, and dumps it there on OK.
 */
public class DumpDataDialog extends DialogWrapper {
  private final Project myProject;
  private final DumpAction.DumpSource mySource;
  private final JBTextField myFileField = new JBTextField();
  private final JCheckBox myClipboardBox = new JCheckBox(DatabaseBundle.message("dump.dialog.clipboard"));

  /**
   * The component is where the dialog was asked for; the dialog is shown on its own.
   */
  public DumpDataDialog(@NotNull Project project, @NotNull DumpAction.DumpSource source, @Nullable Component component) {
    super(project);
    myProject = project;
    mySource = source;
    setTitle(DatabaseBundle.message("dump.dialog.title"));
    // init() builds the content through createCenterPanel, so it runs after the title and fields
    // are set.
    init();
  }

  @Override
  protected JComponent createCenterPanel() {
    return FormBuilder.createFormBuilder()
      .addLabeledComponent(DatabaseBundle.message("dump.dialog.file"), myFileField)
      .addComponent(myClipboardBox)
      .getPanel();
  }

  @Override
  protected ValidationInfo doValidate() {
    // With the box cleared and the field holding only spaces, isBlank is true, so an error is
    // shown against the file field.
    return myClipboardBox.isSelected() || !myFileField.getText().isBlank()
           ? null : new ValidationInfo(DatabaseBundle.message("dump.dialog.no.file"), myFileField);
  }

  @Override
  protected void doOKAction() {
    ExtractionConfig config = new ExtractionConfig();
    // A checked box wins, ignoring any path typed; otherwise the trimmed text names the file.
    DumpAction action = myClipboardBox.isSelected()
                        ? new DumpAction.ToClipboard(config)
                        : new DumpAction.ToFile(config, new File(myFileField.getText().trim()));
    action.actionPerformed(myProject, mySource);
    // The dump is started before the dialog closes with the OK exit code.
    super.doOKAction();
  }
}

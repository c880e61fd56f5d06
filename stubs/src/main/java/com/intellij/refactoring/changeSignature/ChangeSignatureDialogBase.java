// Stand-in for the host IDE's change signature dialog: the visibility, name, return type and parameter table (rows added, removed and moved by its buttons) of a method with a preview of its signature; OK commits the input and runs the processor.
package com.intellij.refactoring.changeSignature;

import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiCodeFragment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.ui.MethodSignatureComponent;
import com.intellij.refactoring.ui.VisibilityPanelBase;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.Consumer;
import com.intellij.util.ui.table.JBTableRowEditor;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the dialog from plain Swing parts: the visibility, name and return-type fields sit above
 * the parameter table, with its Add, Remove, Move Up and Move Down buttons beside it, and the
 * signature preview and a propagate button below. Each edit of the name or return-type field, a
 * visibility choice or a change to the table model recomputes the preview through updateSignature.
 * On OK the subclass checks and commits the input before its processor runs.
 */
public abstract class ChangeSignatureDialogBase<P extends ParameterInfo, M extends PsiElement, V, D extends MethodDescriptor<P, V>,
  I extends ParameterTableModelItemBase<P>, T extends ParameterTableModelBase<P, I>> extends DialogWrapper {
  protected final Project myProject;
  protected final D myMethod;
  protected final boolean myAllowDelegation;
  protected final PsiElement myDefaultValueContext;
  protected final T myParametersTableModel;
  protected final DocumentListener mySignatureUpdater = new DocumentListener() {
    @Override
    public void documentChanged(DocumentEvent event) {
      updateSignature();
    }
  };
  protected EditorTextField myNameField;
  protected EditorTextField myReturnTypeField;
  protected VisibilityPanelBase<V> myVisibilityPanel;
  protected MethodSignatureComponent mySignature;
  protected ParametersListTable myParametersList;
  protected Set<M> myMethodsToPropagateParameters;

  public ChangeSignatureDialogBase(Project project, D method, boolean allowDelegation, PsiElement defaultValueContext) {
    super(project, true);
    myProject = project;
    myMethod = method;
    myAllowDelegation = allowDelegation;
    myDefaultValueContext = defaultValueContext;
    myParametersTableModel = createParametersInfoModel(method);
    myParametersTableModel.setParameterInfos(method.getParameters());
    myParametersTableModel.addTableModelListener(e -> updateSignature());
    setTitle(ChangeSignatureHandler.REFACTORING_NAME);
    init();
  }

  protected abstract LanguageFileType getFileType();

  protected abstract T createParametersInfoModel(D method);

  protected abstract BaseRefactoringProcessor createRefactoringProcessor();

  protected abstract PsiCodeFragment createReturnTypeCodeFragment();

  protected abstract CallerChooserBase<M> createCallerChooser(String title, Tree treeToReuse, Consumer<Set<M>> callback);

  protected abstract String calculateSignature();

  protected abstract VisibilityPanelBase<V> createVisibilityControl();

  protected abstract ParametersListTable createParametersListTable();

  /** The message of what is wrong with the input, or null once the input is committed to the parameters. */
  protected abstract String validateAndCommitData();

  protected boolean isListTableViewSupported() {
    return false;
  }

  protected boolean mayPropagateParameters() {
    return false;
  }

  protected MethodSignatureComponent createSignaturePreviewComponent() {
    return new MethodSignatureComponent(calculateSignature(), myProject, getFileType());
  }

  public Project getProject() {
    return myProject;
  }

  /** The parameters as the table has them now. */
  protected List<P> getParameters() {
    List<P> parameters = new ArrayList<>();
    for (I item : myParametersTableModel.getItems()) parameters.add(item.parameter);
    return parameters;
  }

  public void setParameterInfos(List<P> parameterInfos) {
    myParametersTableModel.setParameterInfos(parameterInfos);
  }

  protected String getMethodName() {
    return myNameField == null ? myMethod.getName() : myNameField.getText().trim();
  }

  protected V getVisibility() {
    return myVisibilityPanel == null ? null : myVisibilityPanel.getVisibility();
  }

  /** The row selected when the dialog opens. */
  protected int getSelectedIdx() {
    return 0;
  }

  protected JTable getTableComponent() {
    return myParametersList;
  }

  protected void updateSignature() {
    if (mySignature != null) mySignature.setText(calculateSignature());
  }

  /** Visibility, name and return type above the parameters, the signature below them; the top of the panel is left free. */
  @Override
  protected JComponent createCenterPanel() {
    JPanel fields = new JPanel(new GridLayout(0, 2));
    myVisibilityPanel = createVisibilityControl();
    myVisibilityPanel.setVisibility(myMethod.getVisibility());
    myVisibilityPanel.addListener(e -> updateSignature());
    // The labels here are fixed English text, where the host dialog takes its labels from its
    // message bundle.
    fields.add(new JLabel("Visibility:"));
    fields.add(myVisibilityPanel);
    myNameField = new EditorTextField(myMethod.getName());
    myNameField.addDocumentListener(mySignatureUpdater);
    fields.add(new JLabel("Name:"));
    fields.add(myNameField);
    PsiCodeFragment returnType = createReturnTypeCodeFragment();
    if (returnType != null) {
      myReturnTypeField = new EditorTextField(PsiDocumentManager.getInstance(myProject).getDocument(returnType), myProject, getFileType());
      myReturnTypeField.addDocumentListener(mySignatureUpdater);
      fields.add(new JLabel("Return type:"));
      fields.add(myReturnTypeField);
    }
    myParametersList = createParametersListTable();
    mySignature = createSignaturePreviewComponent();
    JButton propagate = new JButton("Propagate Parameters...");
    propagate.addActionListener(e -> {
      if (mayPropagateParameters()) {
        createCallerChooser("Select Methods To Propagate New Parameters", null, callers -> myMethodsToPropagateParameters = new HashSet<>(callers)).show();
      }
    });
    JPanel bottom = new JPanel(new BorderLayout());
    bottom.add(mySignature, BorderLayout.CENTER);
    bottom.add(propagate, BorderLayout.EAST);
    JPanel content = new JPanel(new BorderLayout());
    content.add(fields, BorderLayout.NORTH);
    JPanel table = new JPanel(new BorderLayout());
    table.add(new JScrollPane(myParametersList), BorderLayout.CENTER);
    table.add(createTableButtons(), BorderLayout.EAST);
    content.add(table, BorderLayout.CENTER);
    content.add(bottom, BorderLayout.SOUTH);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(content, BorderLayout.CENTER);
    return panel;
  }

  /** Add makes a row for a new parameter; Remove, Move Up and Move Down act on the selected row, which stays selected. */
  private JComponent createTableButtons() {
    // Plain buttons stand in for the host dialog's table toolbar; Remove on the last row selects
    // the new last row, and on a table it empties selects nothing, since select skips -1.
    JPanel buttons = new JPanel(new GridLayout(0, 1));
    buttons.add(tableButton("Add", () -> {
      myParametersTableModel.addRow(myParametersTableModel.createRowItem(null));
      select(myParametersTableModel.getRowCount() - 1);
    }));
    buttons.add(tableButton("Remove", () -> {
      int row = myParametersList.getSelectedRow();
      if (row < 0) return;
      myParametersTableModel.removeRow(row);
      select(Math.min(row, myParametersTableModel.getRowCount() - 1));
    }));
    buttons.add(tableButton("Move Up", () -> move(-1)));
    buttons.add(tableButton("Move Down", () -> move(1)));
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(buttons, BorderLayout.NORTH);
    return panel;
  }

  private static JButton tableButton(String text, Runnable action) {
    JButton button = new JButton(text);
    button.addActionListener(e -> action.run());
    return button;
  }

  private void move(int by) {
    int row = myParametersList.getSelectedRow();
    if (row < 0 || row + by < 0 || row + by >= myParametersTableModel.getRowCount()) return;
    myParametersTableModel.exchangeRows(row, row + by);
    select(row + by);
  }

  private void select(int row) {
    if (row >= 0) myParametersList.setRowSelectionInterval(row, row);
  }

  @Override
  public JComponent getPreferredFocusedComponent() {
    int row = getSelectedIdx();
    if (row >= 0 && row < myParametersList.getRowCount()) myParametersList.setRowSelectionInterval(row, row);
    return myParametersList;
  }

  /** Commits the input and runs the refactoring; with wrong input it says what is wrong, stays open and changes nothing. */
  @Override
  protected void doOKAction() {
    String message = validateAndCommitData();
    if (message != null) {
      setErrorText(message);
      return;
    }
    createRefactoringProcessor().run();
  }

  /** The parameter table; a row is edited cell by cell, each column's text set into the model. */
  protected abstract class ParametersListTable extends JTable {
    protected ParametersListTable() {
      super(myParametersTableModel);
    }

    /** The editor of a whole row, where the host edits rows so. */
    protected abstract JBTableRowEditor getRowEditor(ParameterTableModelItemBase<P> item);
  }
}

package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorFontType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiCodeFragment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.refactoring.changeSignature.CallerChooserBase;
import com.intellij.refactoring.changeSignature.ChangeSignatureDialogBase;
import com.intellij.refactoring.changeSignature.ParameterTableModelItemBase;
import com.intellij.refactoring.ui.ComboBoxVisibilityPanel;
import com.intellij.refactoring.ui.MethodSignatureComponent;
import com.intellij.refactoring.ui.VisibilityPanelBase;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.util.Consumer;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.table.JBTableRow;
import com.intellij.util.ui.table.JBTableRowEditor;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.PhpFileType;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.refactoring.PhpFunctionCodeGenerator;
import com.jetbrains.php.refactoring.PhpNameUtil;
import com.jetbrains.php.refactoring.ui.PhpCodeComponentsFactory;
import com.jetbrains.php.refactoring.validation.PhpFunctionConflictDetector;
import com.jetbrains.php.refactoring.validation.PhpMethodConflictDetector;
import com.jetbrains.php.refactoring.validation.PhpNameConflictDetector;
import com.jetbrains.php.refactoring.validation.PhpParameterValidator;
import com.jetbrains.php.refactoring.validation.PhpReturnTypeValidator;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Change-signature dialog for PHP functions and methods, binding the generic base dialog to PHP
 * parameter info, descriptors and table models, and handing the edited name, visibility, return
 * type and parameters to PhpChangeSignatureProcessor.
 */
public class PhpChangeSignatureDialog
    extends ChangeSignatureDialogBase<PhpParameterInfo, Function, String, PhpMethodDescriptor, PhpParameterTableModelItem,
    PhpParameterTableModel> {

  /**
   * Read once, when the class loads, from the global editor colour scheme; the static block below
   * keeps its name and style but forces size 12 for the row editor fields.
   */
  private static Font defaultTableFont =
    EditorColorsManager.getInstance().getGlobalScheme().getFont(EditorFontType.PLAIN);

  static {
    defaultTableFont = new Font(defaultTableFont.getFontName(), defaultTableFont.getStyle(), 12);
  }

  /**
   * Only created by createCenterPanel when showInitializeParametersCheckbox is true, so it stays
   * null for ordinary functions and methods; initializeParameters checks for that.
   */
  private JCheckBox myInitializeParametersCheckBox;
  private final PhpNameConflictDetector myNameConflictDetector;

  public PhpChangeSignatureDialog(Project project, PhpMethodDescriptor method, PsiElement defaultValueContext) {
    super(project, method, false, defaultValueContext);

    Function function = method.getMethod();
    // Picked once per dialog: a method gets the method-specific detector and any other function
    // the function detector; doValidate asks it about the typed name on every validation.
    myNameConflictDetector = function instanceof Method ? new PhpMethodConflictDetector((Method)function)
                                                        : new PhpFunctionConflictDetector(function);
  }

  @Override
  protected LanguageFileType getFileType() {
    return PhpFileType.INSTANCE;
  }

  @NotNull
  @Override
  protected PhpParameterTableModel createParametersInfoModel(@NotNull PhpMethodDescriptor method) {
    final PsiElement parameterList = PhpPsiUtil.getChildOfType(method.getMethod(), PhpElementTypes.PARAMETER_LIST);
    return new PhpParameterTableModel(parameterList, myDefaultValueContext, myProject);
  }

  @Override
  protected BaseRefactoringProcessor createRefactoringProcessor() {
    final List<PhpParameterInfo> parameters = getParameters();
    // The processor gets a null visibility for plain functions, a null return type when the dialog
    // has no return type field, and the initialize flag, which is false unless the constructor
    // checkbox exists and is ticked.
    return new PhpChangeSignatureProcessor(
      myProject, myMethod, getVisibility(), getMethodName(),
      myReturnTypeField != null ? myReturnTypeField.getText() : null,
      parameters.toArray(new PhpParameterInfo[0]),
      myMethodsToPropagateParameters, initializeParameters()
    );
  }

  private boolean initializeParameters() {
    return myInitializeParametersCheckBox != null && myInitializeParametersCheckBox.isSelected();
  }

  @Nullable
  @Override
  protected PsiCodeFragment createReturnTypeCodeFragment() {
    // A descriptor without return type text starts the fragment empty; the function itself is the
    // context for resolving type names.
    return PhpPsiElementFactory.createTypeCodeFragment(
      myProject,
      StringUtil.notNullize(myMethod.getReturnTypeText()),
      myMethod.getMethod(),
      true
    );
  }

  @Override
  protected CallerChooserBase<Function> createCallerChooser(
    String title, Tree treeToReuse, Consumer<Set<Function>> callback
  ) {
    return new PhpCallerChooser(myMethod.getMethod(), myProject, title, treeToReuse, callback);
  }

  @Nullable
  @Override
  protected String getVisibility() {
    // Plain functions have no visibility, so null is returned, which makes calculateSignature skip
    // every modifier.
    return myMethod.getMethod() instanceof Method ? super.getVisibility() : null;
  }

  @Override
  protected String calculateSignature() {
    // Copies each row's typed type text, trimmed, into its parameter before the preview is built,
    // so " int " becomes "int" and the preview shows current edits.
    for (PhpParameterTableModelItem item : myParametersTableModel.getItems()) {
      item.parameter.setTypeText(item.typeCodeFragment.getText().trim());
    }

    final StringBuilder builder = new StringBuilder();
    final String visibility = getVisibility();
    // Only methods reach this branch, because getVisibility returns null for functions; choosing
    // "default" yields an empty string, so static, abstract and final are then left out of the
    // preview too.
    if (StringUtil.isNotEmpty(visibility)) {
      builder.append(visibility).append(" ");

      final PhpModifier modifier = ((Method)myMethod.getMethod()).getModifier();
      if (modifier.isStatic()) {
        builder.append("static ");
      }
      // Abstract and final are exclusive here, abstract first: a public static abstract method
      // previews as "public static abstract " followed by the generated signature.
      if (modifier.isAbstract()) {
        builder.append("abstract ");
      }
      else if (modifier.isFinal()) {
        builder.append("final ");
      }
    }

    // Unlike createRefactoringProcessor, a missing return type field becomes an empty string here,
    // not null.
    String signature = PhpFunctionCodeGenerator.PREVIEW.generate(getMethodName(),
                                                                 myParametersTableModel.getItems(),
                                                                 myReturnTypeField != null ? myReturnTypeField.getText() : "");
    builder.append(signature);
    return builder.toString();
  }

  @Override
  protected VisibilityPanelBase<String> createVisibilityControl() {
    // The two arrays are parallel: the stored values and their labels, where the empty value is
    // shown as "default".
    return new ComboBoxVisibilityPanel<>(
      new String[]{PhpModifier.Access.PRIVATE.toString(), PhpModifier.Access.PROTECTED.toString(), PhpModifier.Access.PUBLIC.toString(), ""},
      new String[]{"private", "protected", "public", "default"}
    );
  }

  @Override
  protected MethodSignatureComponent createSignaturePreviewComponent() {
    final MethodSignatureComponent preview = PhpCodeComponentsFactory.createPhpMethodSignaturePreview(myProject);
    // Filled at once, so the preview is correct before the user edits; the call also writes the
    // current type texts into the parameters.
    preview.setText(calculateSignature());
    return preview;
  }

  @Override
  protected JComponent createCenterPanel() {
    final JComponent panel = super.createCenterPanel();
    assert panel != null;
    // Constructors only by default; subclasses may override showInitializeParametersCheckbox to
    // change that.
    if (showInitializeParametersCheckbox()) {
      final JPanel subPanel = new JPanel(new BorderLayout());
      myInitializeParametersCheckBox = new JCheckBox(PhpBundle.message("change.signature.initialize.new.parameters"), true);
      subPanel.add(myInitializeParametersCheckBox, BorderLayout.CENTER);
      panel.add(subPanel, BorderLayout.NORTH);
    }
    return panel;
  }

  protected boolean showInitializeParametersCheckbox() {
    return myMethod.isConstructor();
  }

  @Override
  protected boolean isListTableViewSupported() {
    return true;
  }

  @Override
  protected ChangeSignatureDialogBase.ParametersListTable createParametersListTable() {
    return new ParametersListTable() {
      @Override
      protected JBTableRowEditor getRowEditor(ParameterTableModelItemBase<PhpParameterInfo> item) {
        // The same row item is passed twice, once typed as the PHP item and once as the base item
        // whose type and default value fragments are used.
        return new PhpParameterRowEditor((PhpParameterTableModelItem)item, item);
      }
    };
  }

  /**
   * Length of the longest parameter preview text, or 0 when the table has no rows.
   */
  final int getParametersMaxLength() {
    return StreamEx.of(myParametersTableModel.getItems())
      .mapToInt(item -> item.getParameterPreviewText().length())
      .max()
      .orElse(0);
  }

  @Override
  protected boolean mayPropagateParameters() {
    // Propagation to callers is offered only if at least one parameter is new; an empty list gives
    // false.
    final List<PhpParameterInfo> items = getParameters();
    for (PhpParameterInfo item : items) {
      if (item.isNew()) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean postponeValidation() {
    // Validation runs immediately instead of being postponed.
    return false;
  }

  @Nullable
  @Override
  protected ValidationInfo doValidate() {
    // Anonymous functions have no name to clash, so the conflict check is skipped for them.
    if (!myMethod.isAnonymous()) {
      final String functionValidationMessage = myNameConflictDetector.findConflicts(getMethodName());
      if (functionValidationMessage != null) {
        return new ValidationInfo(functionValidationMessage, myNameField);
      }
    }

    // While a table cell is still being edited, only the base validation runs; the return type and
    // parameter checks wait until editing stops.
    if (getTableComponent().isEditing()) {
      return super.doValidate();
    }

    // Checks run in order, name conflict, return type, parameters, and the first failure found is
    // returned.
    if (myReturnTypeField != null) {
      final String returnType = myReturnTypeField.getText();
      final ValidationInfo validate = PhpReturnTypeValidator.validate(myMethod.getMethod().getProject(), returnType, myMethod.getMethod());
      if (validate != null) {
        return validate;
      }
    }

    return PhpParameterValidator.validate(myProject, myParametersTableModel.getItems(), myMethod.getMethod());
  }

  @Nullable
  @Override
  protected String validateAndCommitData() {
    final String newName = getMethodName();
    // Final check when the dialog is confirmed: an invalid name returns its message, then the
    // parameters are validated and committed, and only if they pass is the return type checked;
    // null means every check passed.
    if (!myMethod.isAnonymous() && !PhpNameUtil.isValidFunctionName(newName)) {
      return PhpBundle.message("validation.invalid.identifier", newName);
    }

    final ValidationInfo validationInfo = PhpParameterValidator.validateAndCommit(myProject, myParametersTableModel.getItems());
    if (validationInfo == null) {
      return validateReturnType();
    }

    return validationInfo.message;
  }

  @Nullable
  private String validateReturnType() {
    // Null when there is no return type field or its text is valid.
    if (myReturnTypeField != null) {
      ValidationInfo validateReturn = PhpReturnTypeValidator.validate(myProject, myReturnTypeField.getText(), myMethod.getMethod());
      if (validateReturn != null) {
        return validateReturn.message;
      }
    }
    return null;
  }

  /**
   * Inline editor for one parameter row, showing type, name and, when needed, default value side
   * by side, each in an editor bound to the row's code fragments.
   */
  private class PhpParameterRowEditor extends JBTableRowEditor {
    private EditorTextField myTypeEditor;
    private EditorTextField myParameterEditor;
    private EditorTextField myDefaultValueEditor;

    final PhpParameterTableModelItem phpItem;
    final ParameterTableModelItemBase item;

    PhpParameterRowEditor(PhpParameterTableModelItem phpItem, ParameterTableModelItemBase item) {
      this.phpItem = phpItem;
      this.item = item;
    }

    @Override
    public void prepareEditor(JTable table, int row) {
      // With one row fixed, GridLayout ignores the column count and splits the width among the
      // panels added, so rows without a default value show two halves.
      setLayout(new GridLayout(1, 3));

      add(createTypePanel());
      add(createParameterPanel());
      // When no default is needed, myDefaultValueEditor stays null; getValue and
      // getFocusableComponents both allow for that.
      if (phpItem.defaultValueNeeded(myProject)) {
        add(createDefaultValuePanel());
      }
    }

    @NotNull
    private JPanel createTypePanel() {
      // The listener's index 0 matches column 0 in getValue; mySignatureUpdater refreshes the
      // signature preview while typing.
      myTypeEditor = createEditorTextField(item.typeCodeFragment, new RowEditorChangeListener(0));
      final JPanel typePanel = createLabeledPanel(PhpBundle.message("change.signature.column.type.parameter"), myTypeEditor);
      myTypeEditor.addDocumentListener(mySignatureUpdater);
      return typePanel;
    }

    @NotNull
    private JPanel createParameterPanel() {
      // Index 1 matches the name column in getValue; like the type editor, it also drives the
      // preview.
      myParameterEditor = createEditorTextField(phpItem.myParameterCodeFragment, new RowEditorChangeListener(1));
      final JPanel parameterPanel = createLabeledPanel(PhpBundle.message("change.signature.column.name.parameter"), myParameterEditor);
      parameterPanel.setToolTipText(PhpBundle.message("change.signature.tooltip.parameter"));
      myParameterEditor.setToolTipText(PhpBundle.message("change.signature.tooltip.parameter"));
      myParameterEditor.addDocumentListener(mySignatureUpdater);
      return parameterPanel;
    }

    @NotNull
    private JPanel createDefaultValuePanel() {
      // No change listener is attached here, and mySignatureUpdater is not added either, so
      // editing the default value does not refresh the preview.
      myDefaultValueEditor = createEditorTextField(item.defaultValueCodeFragment, null);
      final JPanel defaultValueEditorPanel = createLabeledPanel("Default:", myDefaultValueEditor);
      defaultValueEditorPanel.setToolTipText(PhpBundle.message("change.signature.tooltip.default.value"));
      myDefaultValueEditor.setToolTipText(PhpBundle.message("change.signature.tooltip.default.value"));
      return defaultValueEditorPanel;
    }

    @NotNull
    private EditorTextField createEditorTextField(
      @NotNull PsiCodeFragment psiCodeFragment,
      @Nullable RowEditorChangeListener documentListener
    ) {
      // The editor works on the code fragment's own document, so typed text lands directly in the
      // fragment the table item holds and that calculateSignature later reads.
      final Document document = PsiDocumentManager.getInstance(getProject()).getDocument(psiCodeFragment);
      final EditorTextField editorTextField = new EditorTextField(document, getProject(), getFileType());
      if (documentListener != null) {
        editorTextField.addDocumentListener(documentListener);
      }
      editorTextField.setBorder(BorderFactory.createLineBorder(UIUtil.getTableBackground()));
      editorTextField.setFont(defaultTableFont);
      return editorTextField;
    }

    @Override
    public JBTableRow getValue() {
      // Columns map to type (0), name (1) and default value (2), which is empty when that editor
      // was never created; any other index also gives an empty string.
      return new JBTableRow() {
        @Override
        public Object getValueAt(int column) {
          if (column == 0) {
            return myTypeEditor.getText();
          }
          else if (column == 1) {
            return myParameterEditor.getText();
          }
          else if (column == 2) {
            return myDefaultValueEditor == null ? "" : myDefaultValueEditor.getText();
          }
          else {
            return "";
          }
        }
      };
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
      // Focus starts in the type editor, which exists only after prepareEditor has run.
      return myTypeEditor.getFocusTarget();
    }

    @Override
    public JComponent[] getFocusableComponents() {
      // Editors are listed in display order: type, name, then default value only when present.
      final List<JComponent> focusable = new ArrayList<>();
      focusable.add(myTypeEditor.getFocusTarget());
      focusable.add(myParameterEditor.getFocusTarget());
      if (myDefaultValueEditor != null) {
        focusable.add(myDefaultValueEditor.getFocusTarget());
      }
      return focusable.toArray(new JComponent[0]);
    }
  }
}

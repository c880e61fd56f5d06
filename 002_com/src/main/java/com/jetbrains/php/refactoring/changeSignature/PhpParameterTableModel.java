/*
 * Backs the parameter table of the change signature dialog: each row holds three code fragments,
 * one per column, together with the PhpParameterInfo they edit. setValueAt writes typed text into
 * the fragment's document and copies it into the info, so the infos handed back to the refactoring
 * carry what the user typed, while getValueAt reads the fragments back.
 */
package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiCodeFragment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.changeSignature.ParameterInfo;
import com.intellij.refactoring.changeSignature.ParameterTableModelBase;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.refactoring.PhpFunctionCodeGenerator;
import com.jetbrains.php.refactoring.validation.PhpParameterValidator;

import java.util.List;

/**
 * The parameters of the change signature dialog: per row the type, the parameter without its type ("&$a = 1") and the
 * value the calls are given, each typed in a code fragment.
 */
class PhpParameterTableModel extends ParameterTableModelBase<PhpParameterInfo, PhpParameterTableModelItem> {
  /**
   * Column indices match the order of COLUMNS and the fragments read in getValueAt.
   */
  static final int TYPE_COLUMN = 0;
  static final int NAME_COLUMN = 1;
  static final int DEFAULT_VALUE_COLUMN = 2;
  private static final String[] COLUMNS = {"Type", "Name", "Default value"};
  private final Project myProject;

  PhpParameterTableModel(PsiElement parameterList, PsiElement defaultValueContext, Project project) {
    super(parameterList, defaultValueContext);
    myProject = project;
  }

  /**
   * A parameter handed to the dialog, not added in it, stands for the argument at its place in the call the dialog
   * starts from.
   */
  @Override
  public void setParameterInfos(List<? extends PhpParameterInfo> parameterInfos) {
    // Positions are set before the base class builds the rows, so rows added later in the dialog
    // keep -1.
    for (int i = 0; i < parameterInfos.size(); i++) parameterInfos.get(i).setArgumentIndex(i);
    super.setParameterInfos(parameterInfos);
  }

  @Override
  protected PhpParameterTableModelItem createRowItem(PhpParameterInfo parameterInfo) {
    // A null info stands for a row added in the dialog: a new parameter with an empty name.
    PhpParameterInfo info = parameterInfo != null ? parameterInfo : new PhpParameterInfo(ParameterInfo.NEW_PARAMETER, "");
    String namePart = PhpFunctionCodeGenerator.getParameterNameWithInitializer(info, info.getName());
    // The type and name fragments are parsed in the type context, while the default value fragment
    // uses the context of the calls.
    return new PhpParameterTableModelItem(info,
                                          PhpPsiElementFactory.createTypeCodeFragment(myProject, info.getTypeText(), myTypeContext, true),
                                          PhpPsiElementFactory.createExpressionCodeFragment(myProject, namePart, myTypeContext, true),
                                          PhpPsiElementFactory.createExpressionCodeFragment(myProject, info.getDefaultValue(), myDefaultValueContext, true));
  }

  @Override
  public int getColumnCount() {
    return COLUMNS.length;
  }

  @Override
  public String getColumnName(int column) {
    return COLUMNS[column];
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    // Every cell is editable, including those of kept parameters.
    return true;
  }

  @Override
  public Object getValueAt(int row, int column) {
    PhpParameterTableModelItem item = getItems().get(row);
    return (column == TYPE_COLUMN ? item.typeCodeFragment : column == NAME_COLUMN ? item.myParameterCodeFragment : item.defaultValueCodeFragment).getText();
  }

  /**
   * Types the text into the column's fragment and gives the parameter what it says.
   */
  @Override
  public void setValueAt(Object value, int row, int column) {
    PhpParameterTableModelItem item = getItems().get(row);
    // Values are trimmed before they are stored in the fragment and the info.
    String text = String.valueOf(value).trim();
    if (column == TYPE_COLUMN) {
      setText(item.typeCodeFragment, text);
      item.parameter.setTypeText(text);
    }
    else if (column == NAME_COLUMN) {
      setText(item.myParameterCodeFragment, text);
      // The typed text takes full effect, with reference, variadic and initializer, only when it
      // parses as a parameter whose text equals it; otherwise just the name is taken with one
      // leading $ removed, e.g. "$b" gives "b".
      Parameter parsed = PhpParameterValidator.constructParameter(myProject, text);
      if (parsed != null && parsed.getText().equals(text)) item.updateParameterNamePart(parsed);
      else item.parameter.setName(StringUtil.trimStart(text, "$"));
    }
    else {
      setText(item.defaultValueCodeFragment, text);
      item.parameter.setDefaultValue(text);
    }
    // Table listeners are told that the cell changed, so the view repaints it.
    fireTableCellUpdated(row, column);
  }

  /**
   * The document is committed so the fragment's PSI, which getValueAt reads, matches the new text
   * at once.
   */
  private void setText(PsiCodeFragment fragment, String text) {
    PsiDocumentManager manager = PsiDocumentManager.getInstance(myProject);
    Document document = manager.getDocument(fragment);
    document.setText(text);
    manager.commitDocument(document);
  }
}

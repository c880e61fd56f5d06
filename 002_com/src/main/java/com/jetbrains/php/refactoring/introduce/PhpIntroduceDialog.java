/*
 * Shared dialog of the introduce refactorings: a name field filled with a suggestion built from
 * the expression's words, and a replace-all check box. setContext must be called before the dialog
 * is shown, because it creates both components and then calls init(), which lays them out.
 * Subclasses supply suggestName and getSettings and may add to the panel returned by
 * createCenterPanel.
 */
package com.jetbrains.php.refactoring.introduce;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.refactoring.PhpNameUtil;
import com.jetbrains.php.refactoring.PhpRefactoringUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.util.ArrayList;
import java.util.List;

/**
 * The dialog of an introduce refactoring: the new name, suggested from the expression, and whether to replace every occurrence.
 */
public abstract class PhpIntroduceDialog<S> extends DialogWrapper {
  /**
   * These three stay null until setContext runs.
   */
  protected PhpIntroduceContext myContext;
  protected JTextField myNameField;
  protected JCheckBox myReplaceAllCheckBox;

  protected PhpIntroduceDialog(Project project) {
    super(project, true);
  }

  /**
   * The settings as the dialog holds them.
   */
  @NotNull
  public abstract S getSettings();

  /**
   * The name suggested for the words of the expression.
   */
  @NotNull
  protected abstract String suggestName(@NotNull List<String> words);

  /**
   * Fills the dialog in for the context.
   */
  public void setContext(@NotNull PhpIntroduceContext context) {
    myContext = context;
    myNameField = new JTextField(suggestName(getWords(context.getLogicalElement())));
    int occurrences = context.getOccurrences().length;
    // The count in the label includes the chosen expression, so two other occurrences read as 3.
    // The box is checked only when other occurrences exist.
    myReplaceAllCheckBox = new JCheckBox(PhpBundle.message("refactoring.introduce.replace.all.occurrences", occurrences + 1), occurrences > 0);
    myReplaceAllCheckBox.setEnabled(occurrences > 0);
    // init() runs after the components exist, since createCenterPanel adds them.
    init();
  }

  /**
   * The words of a string's contents, or of the name of what it refers to without a prefix such as "get".
   */
  private static List<String> getWords(PsiElement expression) {
    // Expressions other than strings and named references give no words.
    String text = "";
    if (expression instanceof StringLiteralExpression) text = ((StringLiteralExpression)expression).getContents();
    else if (expression instanceof PhpReference && ((PhpReference)expression).getName() != null) {
      PhpReference reference = (PhpReference)expression;
      text = reference.getName();
      for (String prefix : PhpRefactoringUtil.getPrefixesByReference(reference)) {
        // Each listed prefix is cut off only when the name is longer than it. "getUserName" with
        // "get" becomes "UserName", while a name equal to the prefix stays whole.
        if (text.length() > prefix.length() && text.startsWith(prefix)) text = text.substring(prefix.length());
      }
    }
    List<String> words = new ArrayList<>();
    // The text is split on runs of non-alphanumerics and between a lowercase and an uppercase
    // letter. "UserName" gives "user", "name", and "first_name" gives "first", "name".
    for (String word : text.split("[^a-zA-Z0-9]+|(?<=[a-z])(?=[A-Z])")) {
      // Empty pieces, such as one before a leading separator, are dropped, and at most the first
      // four words are kept.
      if (!word.isEmpty() && words.size() < 4) words.add(word.toLowerCase());
    }
    // If the first word starts with a digit, all words are dropped ("123abc" gives none), since a
    // name can't begin with a digit.
    if (!words.isEmpty() && Character.isDigit(words.get(0).charAt(0))) words.clear();
    return words;
  }

  @NotNull
  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.add(new JLabel(PhpBundle.message("refactoring.introduce.name.label")));
    panel.add(myNameField);
    panel.add(myReplaceAllCheckBox);
    return panel;
  }

  @Nullable
  @Override
  protected ValidationInfo doValidate() {
    String name = getName();
    // The trimmed name must pass the function-name rule, and an error is attached to the name
    // field.
    return PhpNameUtil.isValidFunctionName(name) ? null : new ValidationInfo(PhpBundle.message("validation.invalid.identifier", name), myNameField);
  }

  @NotNull
  public String getName() {
    return myNameField.getText().trim();
  }

  public boolean isReplaceAllOccurrences() {
    return myReplaceAllCheckBox.isSelected();
  }
}

/*
 * Offers indexed functions whose name matches an unresolved function call, and rewrites the call
 * to use the chosen fully qualified name while keeping its arguments. getCandidates looks up only
 * the part before the first "(", and replaceReference joins the presentable FQN with everything
 * from that "(" on. getImportKeyword returns "function".
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.PhpReference;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpImportFunctionQuickFix extends PhpBaseImportQuickFix<Function> {
  private static final String KEYWORD = "function";
  public static final PhpImportFunctionQuickFix INSTANCE = new PhpImportFunctionQuickFix();

  @NotNull
  public String getFamilyName() {
    String nameText = getNameText();
    return nameText;
  }

  @Override
  @NotNull
  protected String getImportPopupTitle() {
    String message = PhpBundle.message("quickfix.import.function.popup.title");
    return message;
  }

  @Override
  @Nullable
  protected String getImportKeyword() {
    return "function";
  }

  @Override
  protected void replaceReference(@NotNull Project project, @NotNull PhpReference reference, @NotNull String fqn) {
    // The factory gets the text of a call to <fqn> with the original argument list, and the function
    // reference it returns replaces the original reference.
    String text = reference.getText();
    // For "foo($a, 1)" i is 3, so the new text is the presentable FQN followed by "($a, 1)"; text
    // without "(" gets an empty "()" appended.
    int i = text.indexOf("(");
    FunctionReference functionReference = PhpPsiElementFactory.createFunctionReference(project, PhpLangUtil.toPresentableFQN(fqn) + (i >= 0 ? text.substring(i) : "()"));
    reference.replace(functionReference);
  }

  @Override
  @NotNull
  public Collection<Function> getCandidates(@NotNull Project project, @NotNull PhpReference reference) {
    // Strip the argument list so only the function name is looked up
    String text = reference.getText();
    int i = text.indexOf("(");
    // For "strlen($s)" i is 6 and the key becomes "strlen". When "(" is the first character (i ==
    // 0) the text is kept whole, while replaceReference would still cut at it.
    if (i > 0) {
      text = text.substring(0, i);
    }

    Collection<Function> functionsByName = PhpIndex.getInstance(project).getFunctionsByName(text);
    return functionsByName;
  }

  public static String getNameText() {
    return PhpBundle.message("quickfix.import.function.name");
  }
}

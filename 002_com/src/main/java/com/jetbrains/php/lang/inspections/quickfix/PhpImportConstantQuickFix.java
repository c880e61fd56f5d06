/*
 * Offers indexed constants whose name matches an unresolved constant reference, and replaces the
 * reference with one parsed from the chosen fully qualified name. Unlike the class fix, whose
 * import keyword is null, getImportKeyword returns "const" here.
 */
package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.PhpReference;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpImportConstantQuickFix extends PhpBaseImportQuickFix<Constant> {
  private static final String KEYWORD = "const";
  public static final PhpImportConstantQuickFix INSTANCE = new PhpImportConstantQuickFix();

  @NotNull
  public String getFamilyName() {
    String nameText = getNameText();
    return nameText;
  }

  @Override
  @NotNull
  protected String getImportPopupTitle() {
    String message = PhpBundle.message("quickfix.import.constant.popup.title");
    return message;
  }

  @Override
  @Nullable
  protected String getImportKeyword() {
    return "const";
  }

  @Override
  protected void replaceReference(@NotNull Project project, @NotNull PhpReference reference, @NotNull String fqn) {
    // The presentable FQN is parsed as a constant reference, and that node replaces the old one in
    // place.
    ConstantReference qualifiedConstantReference = PhpPsiElementFactory.createConstantReference(project, PhpLangUtil.toPresentableFQN(fqn));
    reference.replace(qualifiedConstantReference);
  }

  @Override
  @NotNull
  public Collection<Constant> getCandidates(@NotNull Project project, @NotNull PhpReference reference) {
    // The whole reference text is the lookup key, and the index result is returned unchanged, with
    // no namespace filtering or deduplication as in the class fix.
    Collection<Constant> members = PhpIndex.getInstance(project).getConstantsByName(reference.getText());
    return members;
  }

  public static String getNameText() {
    return PhpBundle.message("quickfix.import.constant.name");
  }
}

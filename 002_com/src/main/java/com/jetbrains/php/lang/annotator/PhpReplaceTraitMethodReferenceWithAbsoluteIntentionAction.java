/*
 * Offers a fix that rewrites a method reference inside a class's trait-use rule into an absolute
 * `Trait::method` form and then lets the user pick the trait in an inline template. The
 * constructor stores the reference behind a smart pointer so the fix survives PSI changes.
 * `invoke` resolves the enclosing class and the scope used to qualify names. It collects the
 * class's traits that define the method, replaces the reference and moves the caret to it. It then
 * starts the template, offering every collected trait as a choice.
 */
package com.jetbrains.php.lang.annotator;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpTraitUseRule;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

class PhpReplaceTraitMethodReferenceWithAbsoluteIntentionAction implements IntentionAction {
  private static final @Nls(capitalization = Nls.Capitalization.Sentence) String NAME = "Replace with absolute reference";
  /**
   * Smart pointer so the reference can be found again after edits between creating the fix and
   * running it; it resolves to null if the element is gone.
   */
  private final SmartPsiElementPointer<MethodReference> element;

  PhpReplaceTraitMethodReferenceWithAbsoluteIntentionAction(@NotNull MethodReference element) {
    this.element = SmartPointerManager.getInstance(element.getProject()).createSmartPsiElementPointer(element);
  }


  @Override
  public @NotNull @Nls(capitalization = Nls.Capitalization.Sentence) String getText() {
    return NAME;
  }

  @Override
  public @NotNull @Nls(capitalization = Nls.Capitalization.Sentence) String getFamilyName() {
    return getText();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, PsiFile file) {
    // Always available; any missing context is caught inside `invoke`, which then returns without
    // changes.
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file) throws IncorrectOperationException {
    MethodReference methodReference = element.getElement();
    if (methodReference == null) return;

    PhpClass phpClass = PhpPsiUtil.getParentByCondition(methodReference, PhpClass.INSTANCEOF);
    if (phpClass == null) {
      return;
    }

    String methodName = methodReference.getName();
    PhpPsiElement scopeForUseOperator = PhpCodeInsightUtil.findScopeForUseOperator(methodReference);
    if (scopeForUseOperator == null) {
      return;
    }

    // Only traits that actually declare `methodName` become candidates, each qualified relative to
    // the use-operator scope; duplicates collapse in the set.
    Set<String> suggestedIds = Arrays.stream(phpClass.getTraits())
      .filter(trait -> trait.findMethodByName(methodName) != null)
      .map(trait -> PhpCodeInsightUtil.createQualifiedName(scopeForUseOperator, trait.getFQN()))
      .collect(Collectors.toSet());

    PhpTraitUseRule traitUseRule = PhpPsiUtil.getParentByCondition(methodReference, PhpTraitUseRule.INSTANCEOF);
    // Relies on the method reference sitting inside a trait-use rule.
    assert traitUseRule != null;
    // Fall back to the first trait of the use rule when no trait defines the method
    String firstActualId = suggestedIds.isEmpty() ? ArrayUtil.getFirstElement(traitUseRule.getTraitNames())
                                                  : ContainerUtil.getFirstItem(suggestedIds);
    // Null when the use rule lists no trait names and no trait defines the method.
    if (firstActualId == null) {
      return;
    }

    // For example, a qualified trait name `T` and method `foo` give `T::foo`.
    String newMethodReference = firstActualId + "::" + methodName;
    // Checked before any write, so a read-only file stops the fix without a partial edit.
    if (!CommonRefactoringUtil.checkReadOnlyStatus(methodReference)) {
      return;
    }

    // The new reference is parsed from a throwaway class whose trait-use block holds it in an
    // `insteadof` clause. The factory is given a context where such a reference is parsed.
    MethodReference newMethodRef = WriteAction.compute(() -> (MethodReference)methodReference.replace(
      PhpPsiElementFactory.createMethodReference(project, String.format("class bar{use foo{%s insteadof a;}}", newMethodReference))));

    editor.getCaretModel().moveToOffset(newMethodRef.getTextRange().getStartOffset());

    // Let the user pick the trait name through an inline template
    TemplateBuilderImpl builder = new TemplateBuilderImpl(newMethodRef);
    // The first child is the trait name part of `Trait::method`, whose range becomes the editable
    // template field.
    PsiElement className = newMethodRef.getFirstPsiChild();
    assert className != null;
    // Starts with the chosen id and offers all suggested trait names as lookup items.
    builder.replaceRange(className.getTextRange(), new ConstantNode(firstActualId).withLookupStrings(suggestedIds));
    WriteAction.run(() -> TemplateManager.getInstance(project).startTemplate(editor, builder.buildInlineTemplate()));
  }

  @Override
  public boolean startInWriteAction() {
    // False because `invoke` runs the read-only check outside a write action and wraps only the
    // replacement and template start in write actions of its own.
    return false;
  }
}

package com.jetbrains.php.refactoring.introduce;

import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.refactoring.introduce.inplace.PhpInplaceIntroduceFacade;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of the refactorings that give an expression a name: the expression chosen in the editor (the selection, or
 * the one at the caret), where the name goes and the other occurrences of the expression there; the presenter asks for
 * the settings, and the subclass changes the code in a write command.
 */
public abstract class PhpIntroduceBaseHandler<S, P extends PhpIntroduceBasePresenter<S>> implements RefactoringActionHandler {
  @NotNull
  public abstract String getRefactoringName();

  protected abstract P getPresenter(PhpIntroduceContext introduceContext);

  /**
   * The element where the new name is declared and the occurrences are looked for.
   */
  protected abstract PsiElement findScope(PsiElement element);

  protected abstract boolean isSupportedExpression(PsiElement expression);

  protected abstract boolean isSupportedScope(PsiElement scope, PsiElement expression);

  protected boolean isSupportedContext(PsiElement context, PsiElement logicalExpression, PsiElement physicalExpression) {
    return true;
  }

  protected abstract MultiMap<PsiElement, PsiElement> getOccurrences(PsiElement scope, PsiElement sample, boolean isPhysical,
                                                                     PsiElement sampleContext, TextRange elementRange,
                                                                     PhpIntroduceContext introduceContext);

  /**
   * The in-place form, which edits the name in the editor with a live template.
   */
  @Nullable
  protected PhpInplaceIntroduceFacade<S> getInplaceIntroducer(PhpIntroduceContext context) {
    return null;
  }

  @Nullable
  protected String getFeatureId() {
    return null;
  }

  /**
   * Changes the code; answers the element declared, or null. The base notes the feature as used.
   */
  @Nullable
  protected PsiElement doRefactoring(PhpIntroduceContext introduceContext, S settings) {
    if (getFeatureId() != null) FeatureUsageTracker.getInstance().triggerFeatureUsed(getFeatureId());
    return null;
  }

  @Override
  public void invoke(Project project, Editor editor, PsiFile file, DataContext dataContext) {
    try {
      invoke(getIntroduceContext(editor, findExpression(file, editor)));
    }
    catch (RefactoringErrorException e) {
      showErrorHint(project, editor, e.getMessage());
    }
  }

  /**
   * Asks for the settings, then introduces in a write command.
   */
  public void invoke(PhpIntroduceContext introduceContext) {
    S settings = getPresenter(introduceContext).show();
    if (settings == null) return;
    WriteCommandAction.writeCommandAction(introduceContext.getProject()).withName(getRefactoringName())
      .run(() -> doRefactoring(introduceContext, settings));
  }

  /**
   * The expression the editor's selection is, or the innermost one at its caret.
   */
  private static PsiElement findExpression(PsiFile file, Editor editor) {
    SelectionModel selection = editor.getSelectionModel();
    int start = selection.hasSelection() ? selection.getSelectionStart() : editor.getCaretModel().getOffset();
    String text = file.getText();
    if (!selection.hasSelection()) {
      return PhpPsiUtil.getParentByCondition(file.findElementAt(start), false, PhpExpression.INSTANCEOF);
    }
    int end = selection.getSelectionEnd();
    while (start < end && Character.isWhitespace(text.charAt(start))) start++;
    while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
    TextRange range = new TextRange(start, end);
    for (PsiElement element = file.findElementAt(start); element != null && range.contains(element.getTextRange()); element = element.getParent()) {
      if (element instanceof PhpExpression && element.getTextRange().getEndOffset() == end && element.getTextRange().getStartOffset() == start) {
        return element;
      }
    }
    return null;
  }

  /**
   * The context of introducing the expression; throws RefactoringErrorException, with the reason, where it can't be introduced.
   */
  @NotNull
  public PhpIntroduceContext getIntroduceContext(Editor editor, @Nullable PsiElement expression) {
    if (expression == null || !isSupportedExpression(expression)) {
      throw new RefactoringErrorException(PhpBundle.message("refactoring.introduce.selection.error"));
    }
    PsiElement scope = findScope(expression);
    PsiElement context = PhpPsiUtil.getParentByCondition(expression, false,
                                                         e -> e instanceof Statement || e instanceof Field || e instanceof Parameter);
    if (!isSupportedScope(scope, expression) || context == null || !isSupportedContext(context, expression, expression)) {
      throw new RefactoringErrorException(PhpBundle.message("refactoring.introduce.context.error"));
    }
    TextRange range = expression.getTextRange();
    PhpIntroduceContext introduceContext = new PhpIntroduceContext(expression.getProject(), editor, scope, context, expression, expression, range);
    introduceContext.setOccurrences(getOccurrences(scope, expression, true, context, range, introduceContext).values().toArray(PsiElement.EMPTY_ARRAY));
    return introduceContext;
  }

  protected void showErrorHint(Project project, Editor editor, String message) {
    CommonRefactoringUtil.showErrorHint(project, editor, message, getRefactoringName(), null);
  }

  /**
   * The binary expression with the name in place of the range of it: "1 + 2 + 3" with "2 + 3" named A is "1 + A".
   */
  public static PhpPsiElement insertIntoBinaryExpression(BinaryExpression expression, TextRange range, String name) {
    TextRange inside = range.shiftRight(-expression.getTextRange().getStartOffset());
    String text = expression.getText();
    return createExpression(expression, text.substring(0, inside.getStartOffset()) + name + text.substring(inside.getEndOffset()));
  }

  /**
   * The string with the name concatenated in place of the range of it: 'a b c' with "b" named B is 'a ' . B . ' c'.
   */
  public static PhpPsiElement insertIntoStringByConcatenation(StringLiteralExpression string, TextRange range, String name) {
    TextRange inside = range.shiftRight(-string.getTextRange().getStartOffset());
    String text = string.getText();
    char quote = text.charAt(0);
    String before = text.substring(0, inside.getStartOffset());
    String after = text.substring(inside.getEndOffset());
    return createExpression(string, (before.length() > 1 ? before + quote + " . " : "") + name + (after.length() > 1 ? " . " + quote + after : ""));
  }

  private static PhpPsiElement createExpression(PsiElement context, String text) {
    return PhpPsiElementFactory.createFirstFromText(context.getProject(), PhpExpression.class, text + ";");
  }

  /**
   * Thrown where the chosen expression can't be introduced; its message says why.
   */
  public static class RefactoringErrorException extends RuntimeException {
    public RefactoringErrorException(String message) {
      super(message);
    }
  }

  /**
   * Finds the expressions of the scope with the sample's text, other than the sample, by the statement, field or
   * parameter they are in. processContext says, for each element, whether to look into it, and may set skip, for that
   * element's subtree, to look through it without taking its expressions.
   */
  protected abstract static class OccurrencesCollector {
    protected final PsiElement myScope;
    protected final PsiElement mySample;
    protected final boolean myIsPhysical;
    protected final PsiElement mySampleContext;
    protected final TextRange myElementRange;
    protected boolean skip;

    protected OccurrencesCollector(PsiElement scope, PsiElement sample, boolean isPhysical, PsiElement sampleContext, TextRange elementRange) {
      myScope = scope;
      mySample = sample;
      myIsPhysical = isPhysical;
      mySampleContext = sampleContext;
      myElementRange = elementRange;
    }

    protected abstract void init();

    protected abstract boolean processContext(PsiElement element);

    @NotNull
    public MultiMap<PsiElement, PsiElement> getOccurrences() {
      MultiMap<PsiElement, PsiElement> occurrences = new MultiMap<>();
      init();
      if (myIsPhysical) {
        for (PsiElement child = myScope.getFirstChild(); child != null; child = child.getNextSibling()) collect(child, occurrences);
      }
      return occurrences;
    }

    private void collect(PsiElement element, MultiMap<PsiElement, PsiElement> occurrences) {
      boolean outerSkip = skip;
      if (processContext(element)) {
        if (!skip && element != mySample && element.getClass() == mySample.getClass() && element.getText().equals(mySample.getText())) {
          occurrences.putValue(PhpPsiUtil.getParentByCondition(element, false, e -> e instanceof Statement || e instanceof Field || e instanceof Parameter), element);
        }
        else {
          for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) collect(child, occurrences);
        }
      }
      skip = outerSkip;
    }
  }
}

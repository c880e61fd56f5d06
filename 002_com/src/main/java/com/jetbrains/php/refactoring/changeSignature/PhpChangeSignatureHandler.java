/*
 * Starts the change-signature refactoring for PHP functions and methods. It finds the function
 * under the caret or the one passed in, checks that it can be refactored, may ask whether to
 * redirect to the deepest super method, and then opens the change-signature dialog. Both invoke
 * overloads lead into invokeOnElement, which runs refactorStatus and then getSuperMethod, and
 * recurses with the base method when the user picks it. The context element passed along is the
 * leaf at the caret, or the target itself when no caret is available. A non-empty status message
 * is shown as an editor error hint, and no dialog opens.
 */
package com.jetbrains.php.refactoring.changeSignature;

import com.intellij.core.CoreBundle;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.tree.injected.InjectedLanguageUtil;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.changeSignature.ChangeSignatureHandler;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.usageView.UsageViewUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.refactoring.PhpFunctionCodeGenerator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpChangeSignatureHandler implements ChangeSignatureHandler {

  @Nullable
  @Override
  public PsiElement findTargetMember(@NotNull PsiElement element) {
    // Any element inside a parameter list, such as a parameter name or default value, targets the
    // function that owns the list. If the list's parent is not a Function, control falls through
    // to the token checks below.
    final PsiElement parameterList = PhpPsiUtil.getParentByCondition(element, false, ParameterList.INSTANCEOF);
    if (parameterList != null) {
      final PsiElement function = parameterList.getParent();
      if (function instanceof Function) {
        return function;
      }
    }

    final PsiElement parent = element.getParent();
    // On a declaration, only the name, the function keyword or either parenthesis selects the
    // function. Any other child, such as the body, gives null.
    if (parent instanceof Function &&
        (((Function)parent).getNameIdentifier() == element ||
         PhpPsiUtil.isOfType(element, PhpTokenTypes.kwFUNCTION) ||
         PhpPsiUtil.isOfType(element, PhpTokenTypes.chLPAREN) ||
         PhpPsiUtil.isOfType(element, PhpTokenTypes.chRPAREN))) {

      return parent;
    }
    else if (parent instanceof FunctionReference &&
             (((FunctionReference)parent).getNameNode() == element ||
              PhpPsiUtil.isOfType(element, PhpTokenTypes.chLPAREN) ||
              PhpPsiUtil.isOfType(element, PhpTokenTypes.chRPAREN))) {

      // On a call, the name or its parentheses select the resolved declaration. That result may be
      // null or not a Function, and refactorStatus rejects both cases later.
      return ((FunctionReference)parent).resolve();
    }
    else {
      return null;
    }
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
    // Brings the caret into view before any hint or dialog is shown relative to it.
    editor.getScrollingModel().scrollToCaret(ScrollType.MAKE_VISIBLE);
    PsiElement element = findTargetMember(file, editor);
    if (element == null) {
      // Falls back to the element from the data context when nothing at the caret qualifies.
      element = CommonDataKeys.PSI_ELEMENT.getData(dataContext);
    }
    // This leaf can be null, for example at the very end of the file. It is passed on only as
    // context for the dialog.
    PsiElement context = file.findElementAt(editor.getCaretModel().getOffset());
    invokeOnElement(project, editor, element, context);
  }

  @Override
  public void invoke(@NotNull final Project project, PsiElement @NotNull [] elements, @Nullable DataContext dataContext) {
    // Only a single selected element is handled. Zero or several elements return silently.
    if (elements.length != 1) {
      return;
    }

    final Editor editor = dataContext != null ? CommonDataKeys.EDITOR.getData(dataContext) : null;
    PsiElement context = dataContext != null ? getContextElement(dataContext) : null;
    // Without editor caret context, the target element itself is used as the dialog context.
    invokeOnElement(project, editor, elements[0], context == null ? elements[0] : context);
  }

  @Override
  @Nullable
  public String getTargetNotFoundMessage() {
    return null;
  }

  @Nullable
  private static PsiElement getContextElement(DataContext dataContext) {
    Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
    if (editor == null) return null;
    PsiFile file = CommonDataKeys.PSI_FILE.getData(dataContext);
    if (file == null) return null;
    return file.findElementAt(editor.getCaretModel().getOffset());
  }

  /**
   * An empty status means refactorStatus accepted the element as a Function, which makes the casts
   * below valid.
   */
  public static void invokeOnElement(Project project, final Editor editor, PsiElement element, PsiElement context) {
    String message = refactorStatus(project, element);
    if (StringUtil.isEmpty(message)) {
      // only Methods at the moment
      Function newFunction = getSuperMethod((Function)element);

      // Null comes from getSuperMethod when the user cancels its question.
      if (newFunction == null) {
        // cancel refactoring
        return;
      }
      else if (!newFunction.equals(element)) {
        // the method has super implementations, and user wants to change one of them
        invokeOnElement(project, editor, newFunction, context);
      }
      else {
        // invoke refactoring for element
        PhpMethodDescriptor method = new PhpMethodDescriptor((Function)element);
        // The descriptor wraps the function that was finally chosen, which may be a base method
        // the user picked in the recursion above.
        PhpChangeSignatureDialog dialog = new PhpChangeSignatureDialog(project, method, context);
        dialog.show();
      }
    }
    else {
      showErrorMessage(project, editor, message);
    }
  }

  @Nullable
  public static String refactorStatus(Project project, PsiElement element) {
    // Null also fails this check, so an unresolved call target reports the caret-position error.
    if (!(element instanceof Function)) {
      return RefactoringBundle.getCannotRefactorMessage(getCanRefactorOnlyFunctions());
    }

    // Outside the project, physical elements are always rejected. Non-physical ones are rejected
    // only when they are not writable.
    if (!(PsiManager.getInstance(project).isInProject(element))) {
      if (element.isPhysical()) {
        String message = RefactoringBundle.message("error.out.of.project.element", UsageViewUtil.getType(element));
        return RefactoringBundle.getCannotRefactorMessage(message);
      }
      if (!element.isWritable()) {
        return RefactoringBundle.getCannotRefactorMessage(CoreBundle.message("editing.read.only.file.hint"));
      }
    }

    if (InjectedLanguageUtil.isInInjectedLanguagePrefixSuffix(element)) {
      String message = RefactoringBundle.message("error.in.injected.lang.prefix.suffix", UsageViewUtil.getType(element));
      return RefactoringBundle.getCannotRefactorMessage(message);
    }

    return null;
  }

  private static void showErrorMessage(Project project, Editor editor, String message) {
    CommonRefactoringUtil.showErrorHint(project, editor, message, REFACTORING_NAME, null);
  }

  @Nullable
  public static Function getSuperMethod(@Nullable final Function function) {
    // Plain functions, and methods without a containing class, are returned unchanged and never
    // prompt the user.
    PhpClass clazz = (function instanceof Method) ? ((Method)function).getContainingClass() : null;
    if (clazz == null) {
      // only methods at the moment
      return function;
    }

    Method method = (Method)function;

    // constructors are looked up with a separate flag
    Method superMethod = PhpChangeSignatureUsageSearcher.findDeepestSuperMethod(method, method.getMethodType(false) == Method.MethodType.CONSTRUCTOR);

    // With no super method, the method itself is refactored.
    if (superMethod == null) {
      // nothing to search
      return function;
    }

    PhpClass baseClass = superMethod.getContainingClass();
    //noinspection ConstantConditions
    assert baseClass != null;

    // ask user whether to modify the base PHP method or current one
    String methodName = PhpFunctionCodeGenerator.CALL.generate(method);
    // The interface or class wording is picked from the base type. The message names the method
    // call text and both classes.
    String message = PhpBundle.message(baseClass.isInterface() ? "change.signature.find.usages.of.base.interface"
                                                               : "change.signature.find.usages.of.base.class",
                                       methodName,
                                       getFormattedClass(clazz),
                                       getFormattedClass(baseClass),
                                       RefactoringBundle.message("to.refactor"));
    int choice;
    // In unit-test mode the question is skipped and always answered YES, so tests refactor the
    // base method.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      choice = Messages.YES;
    }
    else {
      choice = Messages.showYesNoCancelDialog(function.getProject(), message, REFACTORING_NAME, Messages.getQuestionIcon());
    }
    // YES gives the super method and NO gives the original method. Cancel or closing the dialog
    // gives null, which invokeOnElement treats as cancel.
    switch (choice) {
      case Messages.YES:
        return superMethod;
      case Messages.NO:
        return function;
      default:
        // cancel refactoring
        return null;
    }
  }

  private static String getFormattedClass(PhpClass clazz) {
    String ns = clazz.getNamespaceName();
    // The global namespace "\\" is omitted. Class Foo in namespace N renders as "Foo (N)", while a
    // global Foo renders as "Foo".
    return clazz.getName() + ("\\".equals(ns) ? "" : (" (" + ns + ")"));
  }

  private static String getCanRefactorOnlyFunctions() {
    return PhpBundle.message("change.signature.error.wrong.caret.position");
  }
}

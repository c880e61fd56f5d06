/*
 * Builds find-usages handlers for PHP elements, widening the search target when the user agrees.
 * For a method (outside highlight mode), checkSuperMethods collects the methods it overrides,
 * stopping at the object class, and asks through a yes/no/cancel dialog whether to search those
 * base methods; the handler then gets the base methods, the original method, or no search at all
 * on cancel. For a field, findAccessors keeps only getters that just return it and setters that
 * just assign their single parameter to it, optionally returning $this. Those accessors join the
 * search with default options or after the user confirms. The cancel flag is written by
 * isFindUsagesOfBaseMethod and read right after by checkSuperMethods, so those two calls must stay
 * paired.
 */
package com.jetbrains.php.lang.findUsages;

import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.intentions.generators.PhpAccessorsGenerator;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.Variable;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpFindUsagesHandlerFactory extends FindUsagesHandlerFactory {
  private static final String FIND_USAGES = "Find Usages";
  private final PhpFindUsagesOptions myFindMethodOptions;
  /**
   * True only when the latest base-method dialog ended with Cancel; reset before each dialog so an
   * earlier cancel cannot carry over.
   */
  private boolean myBaseMethodDialogCancelled;

  public PhpFindUsagesHandlerFactory(Project project) {
    myFindMethodOptions = new PhpFindUsagesOptions(project);
  }

  @Override
  public boolean canFindUsages(@NotNull final PsiElement element) {
    // The element must still be valid and be one of the kinds the provider accepts, with a
    // non-empty name.
    return element.isValid() && new PhpFindUsagesProvider().canFindUsagesFor(element);
  }

  @Override
  public FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement element, @NotNull OperationMode operationMode) {
    // Highlight mode skips both the base-method dialog and the accessor lookup and falls through
    // to the plain handler at the end.
    if (element instanceof Method && operationMode != OperationMode.HIGHLIGHT_USAGES) {
      Method[] methods = checkSuperMethods((Method)element, FIND_USAGES, operationMode);
      // Several methods means the user chose the base methods; the original element is passed
      // along with all of them.
      if (methods.length > 1) {
        return new PhpFindUsagesHandler(element, methods, this);
      }
      else if (methods.length == 1) {
        return new PhpFindUsagesHandler(methods[0], this);
      }
      else {
        return FindUsagesHandler.NULL_HANDLER;
      }
    }
    else if (element instanceof Field && operationMode != OperationMode.HIGHLIGHT_USAGES) {
      PsiElement[] accessors = findAccessors((Field)element);
      // With default options the accessors are added without asking; otherwise the user is asked,
      // and in unit-test mode the answer is always no.
      if (accessors.length > 0 && (operationMode == OperationMode.USAGES_WITH_DEFAULT_OPTIONS || shouldSearchAccessors(((Field)element).getName()))) {
        return new PhpFindUsagesHandler(element, PsiElement.EMPTY_ARRAY, accessors, this);
      }
    }
    return new PhpFindUsagesHandler(element, this);
  }

  @Override
  public FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement element, boolean forHighlightUsages) {
    // Maps the boolean form onto modes: true gives HIGHLIGHT_USAGES, false gives DEFAULT, so
    // DEFAULT still shows the dialogs.
    return createFindUsagesHandler(element, forHighlightUsages ? OperationMode.HIGHLIGHT_USAGES : OperationMode.DEFAULT);
  }
  
  private static PsiElement[] findAccessors(@NotNull Field field) {
    PhpAccessorsGenerator generator = new PhpAccessorsGenerator(field);
    // The generator's candidates are filtered by body shape, so a getter like return $this->x;
    // passes but one that logs before returning does not.
    List<Method> getters = ContainerUtil.filter(generator.findGetters(), method -> onlyReturnsField(method, field));
    List<Method> setters = ContainerUtil.filter(generator.findSetters(), method -> onlyAssignsFieldOptionallyFluent(method, field));
    return PsiUtilCore.toPsiElementArray(ContainerUtil.concat(getters, setters));
  }

  private static boolean onlyAssignsFieldOptionallyFluent(@NotNull Method method, @NotNull Field field) {
    final Parameter[] parameters = method.getParameters();
    // A setter must take exactly one parameter, the value being stored.
    if (parameters.length != 1) {
      return false;
    }
    final PsiElement[] statements = getStatements(method);
    // One statement must be the assignment; two must be the assignment followed by return $this (a
    // fluent setter); any other count is rejected.
    switch (statements.length) {
      case 1:
        return fieldToParameterAssignment(statements[0], field, parameters[0]);
      case 2:
        if (!fieldToParameterAssignment(statements[0], field, parameters[0])) {
          return false;
        }
        PhpReturn fluentReturn = ObjectUtils.tryCast(statements[1], PhpReturn.class);
        return fluentReturn != null && PhpLangUtil.isThisReference(fluentReturn.getArgument());
      default:
        return false;
    }
  }

  private static boolean fieldToParameterAssignment(@NotNull PsiElement statement, @NotNull Field field, @NotNull Parameter parameter) {
    // Takes the assignment inside the statement and compares resolved targets by identity:
    // $this->x = $value matches, but $this->x = $value + 1 fails because the right side is not a
    // bare variable.
    AssignmentExpression assignment =
      PhpPsiUtil.getChildByCondition(ObjectUtils.tryCast(statement, Statement.class), AssignmentExpression.INSTANCEOF);
    return assignment != null
           && resolveParameter(assignment.getValue()) == parameter
           && resolveField(assignment.getVariable()) == field;
  }

  @Nullable
  private static PsiElement resolveParameter(@Nullable PhpPsiElement value) {
    // Only a plain variable is resolved; any other expression gives null, which never equals a
    // parameter.
    return value instanceof Variable ? ((Variable)value).resolve() : null;
  }

  private static boolean onlyReturnsField(@NotNull Method method, Field field) {
    final Parameter[] parameters = method.getParameters();
    // A getter takes no parameters, and its body is exactly one return whose argument resolves to
    // this field.
    if (parameters.length > 0) {
      return false;
    }
    final PsiElement[] statements = getStatements(method);
    PhpReturn fieldReturn = statements.length == 1 ? ObjectUtils.tryCast(statements[0], PhpReturn.class) : null;
    return fieldReturn != null && resolveField(fieldReturn.getArgument()) == field;
  }

  @NotNull
  private static PsiElement[] getStatements(@NotNull Method method) {
    GroupStatement body = PhpPsiUtil.getChildByCondition(method, GroupStatement.INSTANCEOF);
    // A method with no body group, such as an abstract one, yields an empty array, so both
    // accessor checks reject it.
    return body != null ? body.getStatements() : PsiElement.EMPTY_ARRAY;
  }

  @Nullable
  private static Field resolveField(@Nullable PsiElement argument) {
    FieldReference reference = ObjectUtils.tryCast(argument, FieldReference.class);
    // Gives null unless the argument is a field reference that resolves to a Field.
    return reference != null ? ObjectUtils.tryCast(reference.resolve(), Field.class) : null;
  }

  protected boolean shouldSearchAccessors(@NotNull String fieldName) {
    // In unit-test mode no dialog is shown, so accessors are included only with default options.
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      return false;
    }
    int result =
      Messages.showYesNoDialog(PhpBundle.message("find.field.accessors.text", fieldName), PhpBundle.message("find.field.accessors.title"),
                               Messages.getQuestionIcon());
    return result == Messages.YES;
  }

  private Method @NotNull [] checkSuperMethods(Method method, String actionString, OperationMode operationMode) {
    PhpClass containingClass = method.getContainingClass();
    // A method with no containing class has no hierarchy to check, so only it is searched.
    if (containingClass == null) {
      return new Method[]{method};
    }

    Collection<Method> superMethods = new ArrayList<>();
    PhpClassHierarchyUtils.processSuperMethods(method, (method1, superClass, subClass) -> {
      // For the object class the callback returns false instead of collecting, so methods declared
      // there are never offered as base methods.
      if (superClass != null && PhpLangUtil.isObject(superClass)) {
        return false;
      }
      superMethods.add((Method)method1);
      return true;
    });

    Collection<Method> allMethods = new ArrayList<>(superMethods);

    // Without base methods no dialog is needed and only this method is searched.
    if (allMethods.isEmpty()) {
      return new Method[]{method};
    }

    Set<String> superClasses = getSuperClasses(superMethods);

    StringBuilder messageBuilder = createWindowMessage(method, containingClass, superClasses);

    myBaseMethodDialogCancelled = false;
    // With default options the dialog is skipped and all base methods are returned.
    if (operationMode != OperationMode.USAGES_WITH_DEFAULT_OPTIONS &&
           !isFindUsagesOfBaseMethod(method.getProject(), messageBuilder.toString(), actionString)) {
      // No returns the original method alone; Cancel returns an empty array, which
      // createFindUsagesHandler turns into NULL_HANDLER.
      return myBaseMethodDialogCancelled ? Method.EMPTY : new Method[]{method};
    }

    // Only the collected base methods are returned here; the original method is not added.
    return allMethods.toArray(Method.EMPTY);
  }

  protected boolean isFindUsagesOfBaseMethod(@NotNull final Project project, @NotNull String message, @NotNull String title) {
    // Yes means search the base methods; No and Cancel both return false, and the stored flag lets
    // checkSuperMethods tell them apart.
    int result = Messages.showYesNoCancelDialog(project, message, title, Messages.getQuestionIcon());
    myBaseMethodDialogCancelled = result == Messages.CANCEL;

    return result == Messages.YES;
  }

  public PhpFindUsagesOptions getFindMethodOptions() {
    return myFindMethodOptions;
  }

  private static StringBuilder createWindowMessage(@NotNull Method method, @NotNull PhpClass containingClass,
                                                   @NotNull Set<String> superClasses) {
    final StringBuilder messageBuilder = new StringBuilder();
    messageBuilder.append("Method ").append(method.getName()).append("() of class ").append(containingClass.getFQN());
    // The plural suffix follows the count of distinct class names: one class gives "method in A"
    // on one line, two give "methods in" followed by each name on its own tab-indented line.
    messageBuilder.append("\noverrides/implements method").append(superClasses.size() > 1 ? "s" : "").append(" in");

    for (String superClass : superClasses) {
      messageBuilder.append(superClasses.size() > 1 ? "\n\t" : " ").append(superClass);
    }

    messageBuilder.append("\nDo you want to find usages of base method").append(superClasses.size() > 1 ? "s" : "").append("?");
    return messageBuilder;
  }

  @NotNull
  private static Set<String> getSuperClasses(Collection<Method> superMethods) {
    // The hash set collapses base methods from the same class into one name, and its iteration
    // order, which sets the dialog's line order, is not insertion order.
    final Set<String> superClasses = new THashSet<>();

    for (Method superMethod : superMethods) {
      final PhpClass containingSuperClass = superMethod.getContainingClass();
      // Every collected base method is expected to belong to a class.
      assert containingSuperClass != null;

      superClasses.add(containingSuperClass.getFQN());
    }

    return superClasses;
  }
}

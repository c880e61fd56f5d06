/*
 * Gives one overridable method per kind of PHP element, with defaults that funnel into common
 * handlers. Every visitPhpX except visitPhpFile ends up at visitPhpElement, which passes on to the
 * platform's visitElement. A subclass overrides only the kinds it handles, and calling super from
 * an override keeps the chain going to the more general handler. Most defaults jump straight to
 * visitPhpElement without passing through a related, more general method, so an override of one
 * method does not see every kind that seems to belong under it.
 */
package com.jetbrains.php.lang.psi.visitors;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ArrayCreationExpression;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.DoWhile;
import com.jetbrains.php.lang.psi.elements.Else;
import com.jetbrains.php.lang.psi.elements.ElseIf;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Finally;
import com.jetbrains.php.lang.psi.elements.For;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Global;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.If;
import com.jetbrains.php.lang.psi.elements.Include;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.MultiassignmentExpression;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpBreak;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpContinue;
import com.jetbrains.php.lang.psi.elements.PhpEchoStatement;
import com.jetbrains.php.lang.psi.elements.PhpEmpty;
import com.jetbrains.php.lang.psi.elements.PhpExit;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpGoto;
import com.jetbrains.php.lang.psi.elements.PhpGotoLabel;
import com.jetbrains.php.lang.psi.elements.PhpIsset;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPrintExpression;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.PhpStaticStatement;
import com.jetbrains.php.lang.psi.elements.PhpSwitch;
import com.jetbrains.php.lang.psi.elements.PhpThrow;
import com.jetbrains.php.lang.psi.elements.PhpTraitUseRule;
import com.jetbrains.php.lang.psi.elements.PhpUnset;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.PhpYield;
import com.jetbrains.php.lang.psi.elements.SelfAssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.TernaryExpression;
import com.jetbrains.php.lang.psi.elements.Try;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.While;
import org.jetbrains.annotations.NotNull;

/**
 * A visitor of PHP elements: each element is handed to its visitPhpX method, which by default goes on to visitPhpElement.
 */
public class PhpElementVisitor extends PsiElementVisitor {
  /**
   * Where every visitPhpX of this visitor ends up unless overridden; it goes on to visitElement.
   */
  public void visitPhpElement(@NotNull PhpPsiElement element) {
    // Takes no action of its own; overriding it gives one place that sees every PHP element routed
    // here, and an override that does not call super stops the chain before visitElement.
    visitElement(element);
  }

  /**
   * Forwards straight to visitPhpElement, as most methods here do; the defaults relate no kind to
   * another, so an array access never passes visitPhpExpression on its way.
   */
  public void visitPhpArrayAccessExpression(@NotNull ArrayAccessExpression arrayAccessExpression) {
    visitPhpElement(arrayAccessExpression);
  }

  public void visitPhpArrayCreationExpression(@NotNull ArrayCreationExpression arrayCreationExpression) {
    visitPhpElement(arrayCreationExpression);
  }

  public void visitPhpArrayIndex(@NotNull ArrayIndex arrayIndex) {
    visitPhpElement(arrayIndex);
  }

  /**
   * Not reached from visitPhpSelfAssignmentExpression or visitPhpMultiassignmentExpression, which
   * each go to visitPhpElement directly, so those kinds need their own overrides.
   */
  public void visitPhpAssignmentExpression(@NotNull AssignmentExpression assignmentExpression) {
    visitPhpElement(assignmentExpression);
  }

  public void visitPhpBinaryExpression(@NotNull BinaryExpression binaryExpression) {
    visitPhpElement(binaryExpression);
  }

  public void visitPhpBreak(@NotNull PhpBreak phpBreak) {
    visitPhpElement(phpBreak);
  }

  /**
   * Separate from visitPhpTry and visitPhpFinally; none of the three calls another.
   */
  public void visitPhpCatch(@NotNull Catch element) {
    visitPhpElement(element);
  }

  public void visitPhpClass(@NotNull PhpClass phpClass) {
    visitPhpElement(phpClass);
  }

  public void visitPhpClassConstantReference(@NotNull ClassConstantReference classConstantReference) {
    visitPhpElement(classConstantReference);
  }

  /**
   * No reference kind here forwards to another: class, class constant, constant, field, method and
   * namespace references each go to visitPhpElement on their own.
   */
  public void visitPhpClassReference(@NotNull ClassReference classReference) {
    visitPhpElement(classReference);
  }

  public void visitPhpConstant(@NotNull Constant constant) {
    visitPhpElement(constant);
  }

  public void visitPhpConstantReference(@NotNull ConstantReference constantReference) {
    visitPhpElement(constantReference);
  }

  public void visitPhpContinue(@NotNull PhpContinue phpContinue) {
    visitPhpElement(phpContinue);
  }

  public void visitPhpDoWhile(@NotNull DoWhile doWhile) {
    visitPhpElement(doWhile);
  }

  public void visitPhpDocType(@NotNull PhpDocType phpDocType) {
    visitPhpElement(phpDocType);
  }

  public void visitPhpDocVariable(@NotNull PhpDocVariable phpDocVariable) {
    visitPhpElement(phpDocVariable);
  }

  public void visitPhpEchoStatement(@NotNull PhpEchoStatement phpEchoStatement) {
    visitPhpElement(phpEchoStatement);
  }

  public void visitPhpEmpty(@NotNull PhpEmpty phpEmpty) {
    visitPhpElement(phpEmpty);
  }

  public void visitPhpExit(@NotNull PhpExit phpExit) {
    visitPhpElement(phpExit);
  }

  /**
   * Reached for expressions dispatched here directly and from visitPhpStringLiteralExpression, so
   * an override here also sees string literals unless that method is overridden without calling
   * super.
   */
  public void visitPhpExpression(@NotNull PhpExpression phpExpression) {
    visitPhpElement(phpExpression);
  }

  public void visitPhpField(@NotNull Field field) {
    visitPhpElement(field);
  }

  public void visitPhpFieldReference(@NotNull FieldReference fieldReference) {
    visitPhpElement(fieldReference);
  }

  public void visitPhpFor(@NotNull For element) {
    visitPhpElement(element);
  }

  public void visitPhpForeach(@NotNull ForeachStatement foreachStatement) {
    visitPhpElement(foreachStatement);
  }

  /**
   * visitPhpMethod forwards to visitPhpElement, not through here, so an override of this method
   * does not see what is dispatched as a method.
   */
  public void visitPhpFunction(@NotNull Function element) {
    visitPhpElement(element);
  }

  /**
   * Method calls do not arrive here by default, because visitPhpMethodReference forwards to
   * visitPhpElement and not to this method.
   */
  public void visitPhpFunctionCall(@NotNull FunctionReference functionReference) {
    visitPhpElement(functionReference);
  }

  public void visitPhpGlobal(@NotNull Global element) {
    visitPhpElement(element);
  }

  public void visitPhpGoto(@NotNull PhpGoto phpGoto) {
    visitPhpElement(phpGoto);
  }

  public void visitPhpGotoLabel(@NotNull PhpGotoLabel phpGotoLabel) {
    visitPhpElement(phpGotoLabel);
  }

  /**
   * visitPhpElseIf and visitPhpElse, near the end of the class, also forward to visitPhpElement
   * and not here.
   */
  public void visitPhpIf(@NotNull If element) {
    visitPhpElement(element);
  }

  public void visitPhpInclude(@NotNull Include element) {
    visitPhpElement(element);
  }

  public void visitPhpIsset(@NotNull PhpIsset phpIsset) {
    visitPhpElement(phpIsset);
  }

  public void visitPhpMethod(@NotNull Method method) {
    visitPhpElement(method);
  }

  public void visitPhpMethodReference(@NotNull MethodReference methodReference) {
    visitPhpElement(methodReference);
  }

  public void visitPhpModifierList(@NotNull PhpModifierList phpModifierList) {
    visitPhpElement(phpModifierList);
  }

  public void visitPhpMultiassignmentExpression(@NotNull MultiassignmentExpression multiassignmentExpression) {
    visitPhpElement(multiassignmentExpression);
  }

  /**
   * visitPhpNamespaceReference does not pass through here; it goes to visitPhpElement on its own.
   */
  public void visitPhpNamespace(@NotNull PhpNamespace phpNamespace) {
    visitPhpElement(phpNamespace);
  }

  public void visitPhpNewExpression(@NotNull NewExpression newExpression) {
    visitPhpElement(newExpression);
  }

  public void visitPhpParameter(@NotNull Parameter parameter) {
    visitPhpElement(parameter);
  }

  public void visitPhpParameterList(@NotNull ParameterList parameterList) {
    visitPhpElement(parameterList);
  }

  public void visitPhpParenthesizedExpression(@NotNull ParenthesizedExpression parenthesizedExpression) {
    visitPhpElement(parenthesizedExpression);
  }

  public void visitPhpPrint(@NotNull PhpPrintExpression phpPrintExpression) {
    visitPhpElement(phpPrintExpression);
  }

  public void visitPhpReturn(@NotNull PhpReturn phpReturn) {
    visitPhpElement(phpReturn);
  }

  public void visitPhpReturnType(@NotNull PhpReturnType phpReturnType) {
    visitPhpElement(phpReturnType);
  }

  public void visitPhpSelfAssignmentExpression(@NotNull SelfAssignmentExpression selfAssignmentExpression) {
    visitPhpElement(selfAssignmentExpression);
  }

  /**
   * Statements such as echo, return, break and throw go to visitPhpElement and not through here,
   * so an override of this method sees only what is dispatched to it directly.
   */
  public void visitPhpStatement(@NotNull Statement statement) {
    visitPhpElement(statement);
  }

  public void visitPhpStaticStatement(@NotNull PhpStaticStatement phpStaticStatement) {
    visitPhpElement(phpStaticStatement);
  }

  public void visitPhpSwitch(@NotNull PhpSwitch phpSwitch) {
    visitPhpElement(phpSwitch);
  }

  public void visitPhpTernaryExpression(@NotNull TernaryExpression ternaryExpression) {
    visitPhpElement(ternaryExpression);
  }

  public void visitPhpThrow(@NotNull PhpThrow phpThrow) {
    visitPhpElement(phpThrow);
  }

  public void visitPhpTry(@NotNull Try element) {
    visitPhpElement(element);
  }

  public void visitPhpUnaryExpression(@NotNull UnaryExpression unaryExpression) {
    visitPhpElement(unaryExpression);
  }

  public void visitPhpUnset(@NotNull PhpUnset phpUnset) {
    visitPhpElement(phpUnset);
  }

  /**
   * visitPhpUse forwards to visitPhpElement, not to this method, so an override here does not see
   * a single use clause.
   */
  public void visitPhpUseList(@NotNull PhpUseList phpUseList) {
    visitPhpElement(phpUseList);
  }

  public void visitPhpVariable(@NotNull Variable variable) {
    visitPhpElement(variable);
  }

  public void visitPhpWhile(@NotNull While element) {
    visitPhpElement(element);
  }

  public void visitPhpYield(@NotNull PhpYield phpYield) {
    visitPhpElement(phpYield);
  }

  public void visitPhpFinally(@NotNull Finally element) {
    visitPhpElement(element);
  }

  public void visitPhpUse(@NotNull PhpUse use) {
    visitPhpElement(use);
  }

  public void visitPhpNamespaceReference(@NotNull PhpNamespaceReference reference) {
    visitPhpElement(reference);
  }

  public void visitPhpStringLiteralExpression(@NotNull StringLiteralExpression expression) {
    // The one visitPhpX whose default goes through visitPhpExpression instead of straight to
    // visitPhpElement; an override here that skips super hides string literals from
    // visitPhpExpression and visitPhpElement.
    visitPhpExpression(expression);
  }

  /**
   * A PHP file goes to visitPhpFile, any other file on to visitElement.
   */
  @Override
  public void visitFile(@NotNull PsiFile file) {
    // A subclass that overrides visitFile without calling super loses this split, and PHP files
    // then never reach visitPhpFile.
    if (file instanceof PhpFile) visitPhpFile((PhpFile)file);
    else super.visitFile(file);
  }

  public void visitPhpGroupStatement(@NotNull GroupStatement groupStatement) {
    visitPhpElement(groupStatement);
  }

  public void visitPhpFile(@NotNull PhpFile file) {
    // Goes straight to visitElement and not through visitPhpElement, so an override of
    // visitPhpElement does not see files.
    visitElement(file);
  }

  public void visitPhpTraitUseRule(@NotNull PhpTraitUseRule rule) {
    visitPhpElement(rule);
  }

  /**
   * Doc elements, such as tags, doc types and doc variables, go to visitPhpElement just as code
   * elements do, so an override of visitPhpElement sees them too.
   */
  public void visitPhpDocTag(@NotNull PhpDocTag tag) {
    visitPhpElement(tag);
  }

  public void visitPhpElseIf(@NotNull ElseIf elseIf) {
    visitPhpElement(elseIf);
  }

  /**
   * A new element kind gets a method like this one, and forwarding it to visitPhpElement keeps
   * overrides of that handler seeing the new kind.
   */
  public void visitPhpElse(@NotNull Else element) {
    visitPhpElement(element);
  }
}

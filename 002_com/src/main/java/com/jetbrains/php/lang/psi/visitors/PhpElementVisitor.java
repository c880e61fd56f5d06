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

/**
 * A visitor of PHP elements: each element is handed to its visitPhpX method, which by default goes on to visitPhpElement.
 */
public class PhpElementVisitor extends PsiElementVisitor {
  /**
   * Where every visitPhpX of this visitor ends up unless overridden; it goes on to visitElement.
   */
  public void visitPhpElement(PhpPsiElement element) {
    visitElement(element);
  }

  public void visitPhpArrayAccessExpression(ArrayAccessExpression arrayAccessExpression) {
    visitPhpElement(arrayAccessExpression);
  }

  public void visitPhpArrayCreationExpression(ArrayCreationExpression arrayCreationExpression) {
    visitPhpElement(arrayCreationExpression);
  }

  public void visitPhpArrayIndex(ArrayIndex arrayIndex) {
    visitPhpElement(arrayIndex);
  }

  public void visitPhpAssignmentExpression(AssignmentExpression assignmentExpression) {
    visitPhpElement(assignmentExpression);
  }

  public void visitPhpBinaryExpression(BinaryExpression binaryExpression) {
    visitPhpElement(binaryExpression);
  }

  public void visitPhpBreak(PhpBreak phpBreak) {
    visitPhpElement(phpBreak);
  }

  public void visitPhpCatch(Catch element) {
    visitPhpElement(element);
  }

  public void visitPhpClass(PhpClass phpClass) {
    visitPhpElement(phpClass);
  }

  public void visitPhpClassConstantReference(ClassConstantReference classConstantReference) {
    visitPhpElement(classConstantReference);
  }

  public void visitPhpClassReference(ClassReference classReference) {
    visitPhpElement(classReference);
  }

  public void visitPhpConstant(Constant constant) {
    visitPhpElement(constant);
  }

  public void visitPhpConstantReference(ConstantReference constantReference) {
    visitPhpElement(constantReference);
  }

  public void visitPhpContinue(PhpContinue phpContinue) {
    visitPhpElement(phpContinue);
  }

  public void visitPhpDoWhile(DoWhile doWhile) {
    visitPhpElement(doWhile);
  }

  public void visitPhpDocType(PhpDocType phpDocType) {
    visitPhpElement(phpDocType);
  }

  public void visitPhpDocVariable(PhpDocVariable phpDocVariable) {
    visitPhpElement(phpDocVariable);
  }

  public void visitPhpEchoStatement(PhpEchoStatement phpEchoStatement) {
    visitPhpElement(phpEchoStatement);
  }

  public void visitPhpEmpty(PhpEmpty phpEmpty) {
    visitPhpElement(phpEmpty);
  }

  public void visitPhpExit(PhpExit phpExit) {
    visitPhpElement(phpExit);
  }

  public void visitPhpExpression(PhpExpression phpExpression) {
    visitPhpElement(phpExpression);
  }

  public void visitPhpField(Field field) {
    visitPhpElement(field);
  }

  public void visitPhpFieldReference(FieldReference fieldReference) {
    visitPhpElement(fieldReference);
  }

  public void visitPhpFor(For element) {
    visitPhpElement(element);
  }

  public void visitPhpForeach(ForeachStatement foreachStatement) {
    visitPhpElement(foreachStatement);
  }

  public void visitPhpFunction(Function element) {
    visitPhpElement(element);
  }

  public void visitPhpFunctionCall(FunctionReference functionReference) {
    visitPhpElement(functionReference);
  }

  public void visitPhpGlobal(Global element) {
    visitPhpElement(element);
  }

  public void visitPhpGoto(PhpGoto phpGoto) {
    visitPhpElement(phpGoto);
  }

  public void visitPhpGotoLabel(PhpGotoLabel phpGotoLabel) {
    visitPhpElement(phpGotoLabel);
  }

  public void visitPhpIf(If element) {
    visitPhpElement(element);
  }

  public void visitPhpInclude(Include element) {
    visitPhpElement(element);
  }

  public void visitPhpIsset(PhpIsset phpIsset) {
    visitPhpElement(phpIsset);
  }

  public void visitPhpMethod(Method method) {
    visitPhpElement(method);
  }

  public void visitPhpMethodReference(MethodReference methodReference) {
    visitPhpElement(methodReference);
  }

  public void visitPhpModifierList(PhpModifierList phpModifierList) {
    visitPhpElement(phpModifierList);
  }

  public void visitPhpMultiassignmentExpression(MultiassignmentExpression multiassignmentExpression) {
    visitPhpElement(multiassignmentExpression);
  }

  public void visitPhpNamespace(PhpNamespace phpNamespace) {
    visitPhpElement(phpNamespace);
  }

  public void visitPhpNewExpression(NewExpression newExpression) {
    visitPhpElement(newExpression);
  }

  public void visitPhpParameter(Parameter parameter) {
    visitPhpElement(parameter);
  }

  public void visitPhpParameterList(ParameterList parameterList) {
    visitPhpElement(parameterList);
  }

  public void visitPhpParenthesizedExpression(ParenthesizedExpression parenthesizedExpression) {
    visitPhpElement(parenthesizedExpression);
  }

  public void visitPhpPrint(PhpPrintExpression phpPrintExpression) {
    visitPhpElement(phpPrintExpression);
  }

  public void visitPhpReturn(PhpReturn phpReturn) {
    visitPhpElement(phpReturn);
  }

  public void visitPhpReturnType(PhpReturnType phpReturnType) {
    visitPhpElement(phpReturnType);
  }

  public void visitPhpSelfAssignmentExpression(SelfAssignmentExpression selfAssignmentExpression) {
    visitPhpElement(selfAssignmentExpression);
  }

  public void visitPhpStatement(Statement statement) {
    visitPhpElement(statement);
  }

  public void visitPhpStaticStatement(PhpStaticStatement phpStaticStatement) {
    visitPhpElement(phpStaticStatement);
  }

  public void visitPhpSwitch(PhpSwitch phpSwitch) {
    visitPhpElement(phpSwitch);
  }

  public void visitPhpTernaryExpression(TernaryExpression ternaryExpression) {
    visitPhpElement(ternaryExpression);
  }

  public void visitPhpThrow(PhpThrow phpThrow) {
    visitPhpElement(phpThrow);
  }

  public void visitPhpTry(Try element) {
    visitPhpElement(element);
  }

  public void visitPhpUnaryExpression(UnaryExpression unaryExpression) {
    visitPhpElement(unaryExpression);
  }

  public void visitPhpUnset(PhpUnset phpUnset) {
    visitPhpElement(phpUnset);
  }

  public void visitPhpUseList(PhpUseList phpUseList) {
    visitPhpElement(phpUseList);
  }

  public void visitPhpVariable(Variable variable) {
    visitPhpElement(variable);
  }

  public void visitPhpWhile(While element) {
    visitPhpElement(element);
  }

  public void visitPhpYield(PhpYield phpYield) {
    visitPhpElement(phpYield);
  }

  public void visitPhpFinally(Finally element) {
    visitPhpElement(element);
  }

  public void visitPhpUse(PhpUse use) {
    visitPhpElement(use);
  }

  public void visitPhpNamespaceReference(PhpNamespaceReference reference) {
    visitPhpElement(reference);
  }

  public void visitPhpStringLiteralExpression(StringLiteralExpression expression) {
    visitPhpExpression(expression);
  }

  /**
   * A PHP file goes to visitPhpFile, any other file on to visitElement.
   */
  @Override
  public void visitFile(PsiFile file) {
    if (file instanceof PhpFile) visitPhpFile((PhpFile)file);
    else super.visitFile(file);
  }

  public void visitPhpGroupStatement(GroupStatement groupStatement) {
    visitPhpElement(groupStatement);
  }

  public void visitPhpFile(PhpFile file) {
    visitElement(file);
  }

  public void visitPhpTraitUseRule(PhpTraitUseRule rule) {
    visitPhpElement(rule);
  }

  public void visitPhpDocTag(PhpDocTag tag) {
    visitPhpElement(tag);
  }

  public void visitPhpElseIf(ElseIf elseIf) {
    visitPhpElement(elseIf);
  }

  public void visitPhpElse(Else element) {
    visitPhpElement(element);
  }
}

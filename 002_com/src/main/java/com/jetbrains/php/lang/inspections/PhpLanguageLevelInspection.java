/*
 * Reports PHP syntax that the project's configured language level does not support, and registers
 * errors for class names and switch shapes that newer PHP levels forbid. The visitor reads the
 * project's used-feature set, current language level and Composer sync flag once, when it is
 * built. Each visit method spots one construct and passes its PhpLanguageFeature to a checkFeature
 * overload, and every overload ends in the five-argument one. That method adds the feature to the
 * used set, then reports it only when the current level lacks it, offering a level-switch quick
 * fix. The reserved-name and duplicate-default checks go straight to the holder and offer no fix.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.FileASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.composer.ComposerDataService;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpLanguageFeatureUsagesTracker;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurable;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.inspections.quickfix.PhpSwitchLanguageLevelQuickFix;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ArrayCreationExpression;
import com.jetbrains.php.lang.psi.elements.ArrayHashElement;
import com.jetbrains.php.lang.psi.elements.ArrayIndex;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Declare;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Finally;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.MultiassignmentExpression;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.ParameterListOwner;
import com.jetbrains.php.lang.psi.elements.ParenthesizedExpression;
import com.jetbrains.php.lang.psi.elements.PhpBreak;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpContinue;
import com.jetbrains.php.lang.psi.elements.PhpEmpty;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpIsset;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.PhpSwitch;
import com.jetbrains.php.lang.psi.elements.PhpThrow;
import com.jetbrains.php.lang.psi.elements.PhpUnset;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.PhpYield;
import com.jetbrains.php.lang.psi.elements.SelfAssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.ArrayCreationExpressionImpl;
import com.jetbrains.php.lang.psi.elements.impl.DeclareImpl;
import com.jetbrains.php.lang.psi.elements.impl.FieldImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpLanguageLevelInspection extends PhpInspection {
  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    // One visitor is built per holder, so a single inspection pass sees one language level and one
    // Composer setting, even if the settings change during the pass.
    return new PhpElementVisitor() {
      // Every checkFeature call adds its feature to this set, whether or not it reports a problem,
      // so the set collects every feature seen, supported ones included.
      private final EnumSet<PhpLanguageFeature> myUsedFeatures = PhpLanguageFeatureUsagesTracker
        .getInstance().getUsedFeatures(holder.getProject());
      // Used both to decide whether a feature is supported and to gate the reserved-name checks
      // that apply from PHP 7.0, 7.1 and 7.2.
      private final PhpLanguageLevel myCurrentLevel = PhpProjectConfigurationFacade.getInstance(holder.getProject()).getLanguageLevel();
      // Decides which quick fix getSwitchLanguageLevelQuickFix returns: the plain project-level
      // switch, or the Composer-aware one.
      private final boolean syncWithComposer = ComposerDataService.getInstance(holder.getProject()).syncLanguageLevel();

      @Override
      public void visitPhpFieldReference(FieldReference reference) {
        // Reports the enclosing reference, not this one, when the parent is a static member
        // reference.
        checkStaticReferenceAccess(reference);
        super.visitPhpFieldReference(reference);
      }

      @Override
      public void visitPhpParameter(Parameter parameter) {
        if (parameter.isVariadic()) {
          checkFeature(PhpLanguageFeature.VARIADIC_FUNCTIONS, parameter);
        }

        // Parameters inside PhpDoc method declarations stop here, so only the variadic check above
        // applies to them.
        if (PhpPsiUtil.getParentByCondition(parameter, Function.INSTANCEOF) instanceof PhpDocMethod) {
          return;
        }

        // The declared type as text is used both for the scalar-hint test and for the
        // true/false/null name check below.
        String type = parameter.getDeclaredType().toString();
        // Primitive types other than array, callable, null, resource and number count as scalar
        // hints, and the problem is placed on the parameter's first child.
        if (!type.equalsIgnoreCase("array") && !type.equalsIgnoreCase("callable") && !type.equalsIgnoreCase("null")
            && !type.equalsIgnoreCase("resource") && !type.equalsIgnoreCase("number")
            && PhpType.isPrimitiveType(type)) {
          checkFeature(PhpLanguageFeature.SCALAR_TYPE_HINTS, parameter.getFirstChild());
        }

        ClassReference classReference = (ClassReference)PhpPsiUtil.getChildByCondition(parameter, ClassReference.INSTANCEOF);
        // An object hint is reported only when the reference resolves to no class, so a
        // user-defined class named object is not treated as the built-in hint.
        if ("object".equalsIgnoreCase(type) && classReference != null && classReference.multiResolve(false).length == 0) {
          checkFeature(PhpLanguageFeature.OBJECT_TYPE_HINT, classReference);
        }
        // classReference may be null here, and then checkPhp7TypeHints reports nothing.
        checkPhp7TypeHints(type, classReference);

        PsiElement quest = parameter.getFirstChild();
        // A leading ? marks a nullable hint. With a class after it, the range runs from ? to the
        // end of that class name. In "?Foo $x", ? is at 0 and Foo starts at 1 with length 3,
        // giving 0..4, which highlights "?Foo".
        if (PhpPsiUtil.isOfType(quest, PhpTokenTypes.opQUEST)) {
          PsiElement ref = PhpPsiUtil.getNextSiblingByCondition(quest, ClassReference.INSTANCEOF);
          if (ref != null) {
            TextRange range = TextRange.create(quest.getStartOffsetInParent(), ref.getStartOffsetInParent() + ref.getTextLength());
            checkFeature(PhpLanguageFeature.NULLABLES, parameter, range);
          }
          else {
            // With no class reference after ?, only the ? token is highlighted.
            checkFeature(PhpLanguageFeature.NULLABLES, quest);
          }
        }
      }

      @Override
      public void visitPhpReturnType(PhpReturnType returnType) {
        if (returnType.isNullable()) {
          checkFeature(PhpLanguageFeature.NULLABLES, returnType);
        }
        else {
          // At exactly PHP 7.0, return types as such need no check, so only an unresolved void
          // return type is checked. At every other level the return type is checked as
          // RETURN_TYPES, which reports only where that level lacks the feature.
          if (myCurrentLevel == PhpLanguageLevel.PHP700) {
            if ("void".equalsIgnoreCase(returnType.getDeclaredType().toString())
                && returnType.getClassReference().multiResolve(false).length == 0) {
              checkFeature(PhpLanguageFeature.RETURN_VOID, returnType);
            }
          }
          else {
            checkFeature(PhpLanguageFeature.RETURN_TYPES, returnType);
          }

          // Nullable return types skip this, so true/false/null names are only checked on
          // non-nullable return types.
          CharSequence name = returnType.getClassReference().getNameCS();
          checkPhp7TypeHints(name, returnType);
        }
      }

      // Applies from PHP 7.0 whatever the feature set says, and reports with no quick fix. A null
      // psi makes it a no-op.
      private void checkPhp7TypeHints(CharSequence name, @Nullable PsiElement psi) {
        if (psi != null && myCurrentLevel.isAtLeast(PhpLanguageLevel.PHP700) && (PhpLangUtil
          .equalsClassNames(name, "true") || PhpLangUtil.equalsClassNames(name, "false") || PhpLangUtil.equalsClassNames(name, "null"))) {
          holder.registerProblem(psi, PhpBundle.message("type.primitive.hints.names.are.forbidden"));
        }
      }

      @Override
      public void visitPhpField(Field field) {
        ASTNode node = field.getNameNode();
        // A class reference in the declaration means the property is typed.
        ClassReference fieldType = FieldImpl.getDeclaredTypeClassReference(field);
        if (fieldType != null) {
          checkFeature(PhpLanguageFeature.TYPED_PROPERTIES, fieldType);
        }
        // Only constants are checked for keyword names here. The name node's token type must be in
        // the keyword set.
        if (field.isConstant() && node != null && PhpTokenTypes.tsKEYWORDS.contains(node.getElementType())) {
          checkFeature(PhpLanguageFeature.KEYWORD_NAMES, node.getPsi());
        }
        if (field.isConstant()) {
          // The modifier list is a sibling before the constant, not its child, so it is found by
          // walking back through siblings. Any modifier list found there counts as constant
          // visibility.
          PsiElement modifierList = PhpPsiUtil.getPrevSiblingByCondition(field, PhpModifierList.INSTANCEOF);
          if (modifierList != null) {
            checkFeature(PhpLanguageFeature.CLASS_CONSTANT_VISIBILITY, modifierList);
          }
        }
      }

      @Override
      public void visitPhpFunction(Function function) {
        ASTNode node = function.getNameNode();
        // A function or method whose name token is a keyword.
        if (node != null && PhpTokenTypes.tsKEYWORDS.contains(node.getElementType())) {
          checkFeature(PhpLanguageFeature.KEYWORD_NAMES, node.getPsi());
        }
        if (function.isClosure()) {
          // A closure with an fn keyword child is an arrow function. Other closures have none, so
          // nothing is reported for them.
          ASTNode fnKeyword = function.getNode().findChildByType(PhpTokenTypes.kwFN);
          if (fnKeyword != null) {
            checkFeature(PhpLanguageFeature.ARROW_FUNCTION_SYNTAX, fnKeyword.getPsi());
          }
        }
      }

      @Override
      public void visitPhpArrayCreationExpression(ArrayCreationExpression expression) {
        // Short syntax is [...] rather than array(...).
        if (expression.isShortSyntax()) {
          checkFeature(PhpLanguageFeature.SHORT_ARRAY_SYNTAX, expression);
        }
        // Each entry is tested for unpacking. For key => value entries, the parents of the key and
        // value are passed to the unpack test, not the key and value themselves.
        for (PhpPsiElement child : ArrayCreationExpressionImpl.children(expression)) {
          if(child instanceof ArrayHashElement) {
            PhpPsiElement key = ((ArrayHashElement) child).getKey();
            if(key != null) {
              checkSpreadOperatorInArrayAllowance(key.getParent());
            }
            PhpPsiElement value = ((ArrayHashElement) child).getValue();
            if(value != null) {
              checkSpreadOperatorInArrayAllowance(value.getParent());
            }
          }
          else {
            checkSpreadOperatorInArrayAllowance(child);
          }
        }
      }

      private void checkSpreadOperatorInArrayAllowance(final PsiElement value) {
        if(ArrayCreationExpressionImpl.isUnpackedArrayArgument(value)) {
          checkFeature(PhpLanguageFeature.SPREAD_OPERATOR_IN_ARRAY, value);
        }
      }

      @Override
      public void visitPhpArrayAccessExpression(ArrayAccessExpression expression) {
        PhpPsiElement value = expression.getValue();
        // Dereferencing a call result, as in foo()[0]. The problem goes on the bracket or brace
        // after the call, or on the whole expression when neither is found.
        if (value instanceof FunctionReference) {
          PsiElement target = PhpPsiUtil.findNextSiblingOfAnyType(value, PhpTokenTypes.chLBRACE, PhpTokenTypes.chLBRACKET);
          checkFeature(PhpLanguageFeature.ARRAY_DEREFERENCING, target != null ? target : expression);
        }
        ArrayIndex index = expression.getIndex();
        PhpPsiElement indexValue = index != null ? index.getValue() : null;
        // Matches a negative index on a variable inside a string, as in "$a[-1]". The access sits
        // in a Variable that sits in a string literal, and the index is unary minus applied to a
        // number literal.
        if (indexValue instanceof UnaryExpression && expression.getParent() instanceof Variable && expression
          .getParent().getParent() instanceof StringLiteralExpression &&
            PhpPsiUtil.isOfType(((UnaryExpression)indexValue).getOperation(), PhpTokenTypes.opMINUS) &&
            PhpPsiUtil.isOfType(((UnaryExpression)indexValue).getValue(), PhpElementTypes.NUMBER)) {
          checkFeature(PhpLanguageFeature.NEGATIVE_NUMERIC_INDICES, index);
        }
      }

      @Override
      public void visitPhpBreak(PhpBreak breakStatement) {
        // Passes the break-specific pair of features to the shared argument check.
        checkBreakContinueArgument(breakStatement.getArgument(), PhpLanguageFeature.VAR_BREAK_ARGUMENT,
                                   PhpLanguageFeature.VAR_BREAK_ZERO_ARGUMENT);
      }

      @Override
      public void visitPhpFinally(Finally element) {
        checkFeature(PhpLanguageFeature.FINALLY, element);
      }

      @Override
      public void visitPhpClassConstantReference(ClassConstantReference expression) {
        PsiElement child = expression.getLastChild();
        // The last child is the class keyword, as in Foo::class.
        if (PhpPsiUtil.isOfType(child, PhpTokenTypes.kwCLASS)) {
          checkFeature(PhpLanguageFeature.CLASS_NAME_CONST, child);
        }
      }

      @Override
      public void visitPhpEmpty(PhpEmpty expression) {
        PhpPsiElement child = expression.getFirstPsiChild();
        // empty() on anything other than a variable, field access or array access, as in
        // empty(foo()), needs the arbitrary-expression feature.
        if (child != null && !(child instanceof Variable) && !(child instanceof FieldReference) &&
            !(child instanceof ArrayAccessExpression)) {
          checkFeature(PhpLanguageFeature.EMPTY_ANY_EXPRESSION, child);
        }
      }

      @Override
      public void visitPhpArrayIndex(ArrayIndex expression) {
        PhpPsiElement prev = expression.getPrevPsiSibling();
        // Indexing straight into an array or string literal, as in [1, 2][0] or "abc"[0]. The
        // whole access expression, the index's parent, is reported.
        if (prev instanceof ArrayCreationExpression || prev instanceof StringLiteralExpression) {
          checkFeature(PhpLanguageFeature.IMMEDIATE_DEREFERENCING, expression.getParent());
        }
      }

      @Override
      public void visitPhpYield(PhpYield element) {
        checkFeature(PhpLanguageFeature.GENERATORS, element);
      }

      @Override
      public void visitPhpContinue(PhpContinue continueStatement) {
        checkBreakContinueArgument(continueStatement.getArgument(), PhpLanguageFeature.VAR_CONTINUE_ARGUMENT,
                                   PhpLanguageFeature.VAR_CONTINUE_ZERO_ARGUMENT);
      }

      // Shared by break and continue. A missing argument reports nothing. Parentheses are stripped
      // only for the type test; the problem is still placed on the original argument.
      private void checkBreakContinueArgument(@Nullable PsiElement argument, @NotNull PhpLanguageFeature argumentFeature,
                                              @NotNull PhpLanguageFeature zeroArgumentFeature) {
        if (argument != null) {
          PsiElement element = argument instanceof ParenthesizedExpression ? ((ParenthesizedExpression)argument).unparenthesize() : argument;
          // Any non-literal depth, as in break $n, needs the variable-argument feature.
          if (!PhpPsiUtil.isOfType(element, PhpElementTypes.NUMBER)) {
            checkFeature(argumentFeature, argument);
          }
          else {
            // A literal that does not convert to an integer, or that is zero or less, as in break
            // 0, needs the zero-argument feature. break 2 reports nothing.
            Integer depth = PhpCodeInsightUtil.toInt(element);
            if (depth == null || depth <= 0) {
              checkFeature(zeroArgumentFeature, argument);
            }
          }
        }
      }

      @Override
      public void visitPhpClass(PhpClass clazz) {
        if (clazz.isTrait()) {
          // The trait and anonymous-class problems sit on the class's first child, not on the
          // whole class body.
          checkFeature(PhpLanguageFeature.TRAITS, clazz.getFirstChild());
        }
        if (clazz.isAnonymous()) {
          checkFeature(PhpLanguageFeature.ANONYMOUS_CLASSES, clazz.getFirstChild());
        }
        CharSequence name = clazz.getNameCS();
        ASTNode node = clazz.getNameNode();
        // Anonymous classes have no name node, so psi is null and the three name checks below do
        // nothing for them.
        PsiElement psi = node != null ? node.getPsi() : null;
        checkPhp7ClassName(name, psi);
        checkPhp71ClassName(name, psi);
        checkPhp72ClassName(name, psi);
      }

      @Override
      public void visitPhpVariable(Variable variable) {
        // Only uses of $this, not declarations, are checked. The nearest enclosing function must
        // be a closure, so $this inside a closure within a method is reported, while $this in the
        // method body is not.
        if (!variable.isDeclaration() && PhpLangUtil.equalsVariableNames("this", variable.getName())) {
          Function f = (Function)PhpPsiUtil.getParentByCondition(variable, Function.INSTANCEOF);
          if (f != null && f.isClosure()) {
            checkFeature(PhpLanguageFeature.THIS_IN_CLOSURE, variable);
          }
        }
      }

      @Override
      public void visitPhpClassReference(ClassReference classReference) {
        // Only references whose nearest enclosing function is a closure are checked. The names are
        // compared with exact, case-sensitive equality.
        Function f = (Function)PhpPsiUtil.getParentByCondition(classReference, Function.INSTANCEOF);
        if (f != null && f.isClosure()) {
          String name = classReference.getName();
          if (name != null) {
            if (name.equals("self")) {
              checkFeature(PhpLanguageFeature.SELF_IN_CLOSURE, classReference);
            }
            if (name.equals("static")) {
              checkFeature(PhpLanguageFeature.STATIC_IN_CLOSURE, classReference);
            }
            if (name.equals("parent")) {
              checkFeature(PhpLanguageFeature.PARENT_IN_CLOSURE, classReference);
            }
          }
        }
      }

      @Override
      public void visitPhpNewExpression(NewExpression expression) {
        // Constructor arguments go through the same by-reference, unpacking and trailing-comma
        // checks as calls.
        checkCallParameterList(expression);

        PsiElement parent = expression.getParent();
        // Member access on a parenthesized new, as in (new Foo)->bar(). The parenthesized
        // expression is reported.
        if (parent instanceof ParenthesizedExpression) {
          parent = parent.getParent();
          if (parent instanceof FieldReference || parent instanceof MethodReference) {
            checkFeature(PhpLanguageFeature.CLASS_MEMBER_ACCESS_ON_INSTANTIATION, expression.getParent());
          }
        }
      }

      @Override
      public void visitPhpMethod(final Method method) {
        // Calls visitPhpFunction so that methods also get the keyword-name and arrow-function
        // checks.
        visitPhpFunction(method);

        PhpModifierList modifiers = (PhpModifierList)PhpPsiUtil.getChildByCondition(method, PhpModifierList.INSTANCEOF);
        if (modifiers != null) {
          // The token constant is spelled kwABSTACT and is used as it stands. Only methods
          // carrying an abstract keyword go on to the super-method walk.
          final PsiElement abstractKeyword = PhpPsiUtil.getChildOfType(modifiers, PhpTokenTypes.kwABSTACT);
          if (abstractKeyword != null) {
            PhpClassHierarchyUtils.processSuperMethods(method, (superMethod, subClass, baseClass) -> {
              PhpClass superContainingClass = superMethod.getContainingClass();
              // An abstract method that redeclares an abstract method of a regular class is
              // reported. Abstract methods from interfaces and traits are left out, and the
              // problem is placed on the abstract keyword.
              if (superMethod.isAbstract() && superContainingClass != null && !superContainingClass.isInterface() &&
                  !superContainingClass.isTrait()) {
                checkFeature(PhpLanguageFeature.ABSTRACT_FUNCTION_OVERRIDE, abstractKeyword);
              }
              return false;
            });
          }
        }
      }

      @Override
      public void visitPhpMethodReference(MethodReference reference) {
        checkStaticReferenceAccess(reference);
        checkCallParameterList(reference);

        // In a static call, the element right after the class part is the member name. A non-empty
        // string literal there counts as a literal used in the static call.
        if (reference.isStatic()) {
          PhpPsiElement child = reference.getFirstPsiChild();
          if (child != null) {
            PhpPsiElement ref = child.getNextPsiSibling();
            if (ref instanceof StringLiteralExpression && ref.getTextLength() > 0) {
              checkFeature(PhpLanguageFeature.LITERAL_IN_STATIC_CALL, ref);
            }
          }
        }
      }

      @Override
      public void visitPhpFunctionCall(FunctionReference reference) {
        PhpPsiElement child = reference.getFirstPsiChild();
        // A parenthesized callee, as in (function () {})() or ($f)(), needs uniform variable
        // syntax.
        if (child instanceof ParenthesizedExpression) {
          checkFeature(PhpLanguageFeature.UNIFORM_VARIABLE_SYNTAX, child);
        }

        checkCallParameterList(reference);
      }

      // Shared by function calls, method calls and new expressions. Each check looks only at
      // direct children of the parameter list.
      private void checkCallParameterList(@NotNull ParameterListOwner parameterListOwner) {
        ParameterList parameterList = parameterListOwner.getParameterList();
        if (parameterList != null) {
          // An & directly in the argument list is call-time pass-by-reference.
          PsiElement bitOperator = PhpPsiUtil.getChildOfType(parameterList, PhpTokenTypes.opBIT_AND);
          if (bitOperator != null) {
            checkFeature(PhpLanguageFeature.CALL_TIME_PASS_BY_REFERENCE, bitOperator);
          }
          PsiElement unpacking = PhpPsiUtil.getChildOfType(parameterList, PhpTokenTypes.opVARIADIC);
          if (unpacking != null) {
            checkFeature(PhpLanguageFeature.ARGUMENT_UNPACKING, unpacking);
          }

          // A comma as the list's last child is a trailing comma, as in foo($a, ).
          if (PhpPsiUtil.isOfType(parameterList.getLastChild(), PhpTokenTypes.opCOMMA)) {
            checkFeature(PhpLanguageFeature.TRAILING_COMMA_IN_FUNCTION_CALL, parameterList.getLastChild());
          }
        }
      }

      @Override
      public void visitPhpIsset(PhpIsset issetExpression) {
        // isset is not a call with a parameter list, so its trailing comma is found from the
        // closing parenthesis. Whitespace is skipped, and the same call feature is reported.
        ASTNode lastChildNode = issetExpression.getNode().getLastChildNode();
        if (PhpPsiUtil.isOfType(lastChildNode, PhpTokenTypes.chRPAREN)) {
          PsiElement prevSibling = PhpPsiUtil.getPrevSiblingIgnoreWhitespace(lastChildNode.getPsi(), true);
          if (PhpPsiUtil.isOfType(prevSibling, PhpTokenTypes.opCOMMA)) {
            checkFeature(PhpLanguageFeature.TRAILING_COMMA_IN_FUNCTION_CALL, prevSibling);
          }
        }


        // isset on an indexed constant or class constant, as in isset(FOO['x']), needs uniform
        // variable syntax.
        for (PsiElement param : issetExpression.getChildren()) {
          if(param instanceof ArrayAccessExpression) {
            PsiElement[] children = param.getChildren();
            if(children.length > 0) {
              PsiElement child = children[0];
              if(child instanceof ConstantReference || child instanceof ClassConstantReference) {
                checkFeature(PhpLanguageFeature.UNIFORM_VARIABLE_SYNTAX, param);
              }
            }
          }
        }
      }

      @Override
      public void visitPhpUnset(PhpUnset unsetStatement) {
        // Walks back from the semicolon to the closing parenthesis, skipping whitespace. The
        // sibling right before the parenthesis must be a comma for the problem to be reported.
        ASTNode lastChildNode = unsetStatement.getNode().getLastChildNode();
        if (PhpPsiUtil.isOfType(lastChildNode, PhpTokenTypes.opSEMICOLON)) {
          PsiElement prevSibling = PhpPsiUtil.getPrevSiblingIgnoreWhitespace(lastChildNode.getPsi(), true);
          if (PhpPsiUtil.isOfType(prevSibling, PhpTokenTypes.chRPAREN)) {
            PsiElement prevPrevSibling = prevSibling.getPrevSibling();
            if (PhpPsiUtil.isOfType(prevPrevSibling, PhpTokenTypes.opCOMMA)) {
              checkFeature(PhpLanguageFeature.TRAILING_COMMA_IN_FUNCTION_CALL, prevPrevSibling);
            }
          }
        }
      }

      @Override
      public void visitPhpBinaryExpression(BinaryExpression expression) {
        PsiElement operation = expression.getOperation();
        // Each operator token maps to its own feature: ** to exponentiation, <=> to spaceship and
        // ?? to coalesce.
        if (PhpPsiUtil.isOfType(operation, PhpTokenTypes.opEXP)) {
          checkFeature(PhpLanguageFeature.EXPONENTIATION, operation);
        }
        if (PhpPsiUtil.isOfType(operation, PhpTokenTypes.opSPACESHIP)) {
          checkFeature(PhpLanguageFeature.SPACESHIP_OPERATOR, operation);
        }
        if (PhpPsiUtil.isOfType(operation, PhpTokenTypes.opCOALESCE)) {
          checkFeature(PhpLanguageFeature.COALESCE_OPERATOR, operation);
        }
        if (PhpPsiUtil.isOfType(operation, PhpTokenTypes.kwINSTANCEOF)) {
          // A literal on the left of instanceof, as in null instanceof Foo, is reported on that
          // operand. See isConstant for what counts.
          PsiElement operand = expression.getLeftOperand();
          if (isConstant(operand)) {
            checkFeature(PhpLanguageFeature.LITERAL_IN_INSTANCEOF, operand);
          }
        }
      }

      @Override
      public void visitPhpSelfAssignmentExpression(SelfAssignmentExpression expression) {
        PsiElement operation = expression.getOperation();
        // **= counts as the same exponentiation feature as **. ??= has its own feature.
        if (PhpPsiUtil.isOfType(operation, PhpTokenTypes.opEXP_ASGN)) {
          checkFeature(PhpLanguageFeature.EXPONENTIATION, operation);
        }
        if (PhpPsiUtil.isOfType(operation, PhpTokenTypes.opCOALESCE_ASGN)) {
          checkFeature(PhpLanguageFeature.COALESCE_ASSIGN, operation);
        }
      }

      @Override
      public void visitPhpForeach(ForeachStatement expression) {
        // A list keyword among foreach's children means list() is used as the loop target.
        PsiElement list = PhpPsiUtil.getChildOfType(expression, PhpTokenTypes.kwLIST);
        if (list != null) {
          checkFeature(PhpLanguageFeature.FOREACH_LIST, list);
        }
        // Defers to the base visitor after the check.
        super.visitPhpForeach(expression);
      }

      @Override
      public void visitPhpExpression(PhpExpression expression) {
        // Only number literals are examined, by their source text.
        if (PhpPsiUtil.isOfType(expression, PhpElementTypes.NUMBER)) {
          String text = expression.getText();
          // The test is for the lowercase 0b prefix only.
          if (text.startsWith("0b")) {
            checkFeature(PhpLanguageFeature.BINARY_LITERAL, expression);
          }
          // Any underscore, as in 1_000, counts as a separator. A quick fix that removes the
          // separators is offered after the level switch.
          if (text.contains("_")) {
            checkFeature(PhpLanguageFeature.NUMERIC_LITERALS_SEPARATORS, expression, PhpRemoveNumericLiteralsSeparatorsQuickFix.INSTANCE);
          }
        }
      }

      @Override
      public void visitPhpUseList(PhpUseList expression) {
        // use function or use const is spotted by a const or function keyword directly in the use
        // list. Braces in the list mean a grouped use.
        ASTNode node = expression.getNode().findChildByType(TokenSet.create(PhpTokenTypes.kwCONST, PhpTokenTypes.kwFUNCTION));
        if (node != null) {
          checkFeature(PhpLanguageFeature.USE_FUNCTION_AND_CONST, node.getPsi());
        }
        if (PhpPsiUtil.getChildByCondition(expression, PhpUseImpl.USE_BRACES_CONDITION) != null) {
          checkFeature(PhpLanguageFeature.GROUPED_USE, expression);
        }
      }

      @Override
      public void visitPhpMultiassignmentExpression(MultiassignmentExpression expr) {
        PhpPsiElement child = expr.getFirstPsiChild();
        // An array creation as the first child means a [...] list assignment, as in [$a, $b] =
        // $pair.
        if (PhpPsiUtil.isOfType(child, PhpElementTypes.ARRAY_CREATION_EXPRESSION)) {
          checkFeature(PhpLanguageFeature.LIST_ASSIGN, child);
        }
      }

      @Override
      public void visitPhpUse(PhpUse expression) {
        // A use inside a class is a trait use. The problem goes on the first child of the use's
        // parent.
        if (PhpPsiUtil.getParentByCondition(expression, PhpClass.INSTANCEOF) != null) {
          checkFeature(PhpLanguageFeature.TRAITS, expression.getParent().getFirstChild());
        }

        String name = expression.getAliasName();
        PsiElement psi = expression.getLastChild();
        // Only class imports have their alias checked against reserved names, as in use Foo as
        // Int. The problem goes on the use's last child.
        if (!PhpUseImpl.isOfFunction(expression) && !PhpUseImpl.isOfConst(expression)) {
          checkPhp7ClassName(name, psi);
          checkPhp71ClassName(name, psi);
          checkPhp72ClassName(name, psi);
        }
      }

      @Override
      public void visitPhpThrow(PhpThrow throwStatement) {
        // The nearest enclosing function must itself be a method named __toString. A throw inside
        // a closure within __toString finds the closure, which is not a Method, so it is not
        // reported.
        final Method method = ObjectUtils.tryCast(PhpPsiUtil.getParentByCondition(throwStatement, Function.INSTANCEOF), Method.class);
        if(method != null && PhpLangUtil.equalsMethodNames(method.getNameCS(), "__toString")) {
          checkFeature(PhpLanguageFeature.EXCEPTION_THROW_FROM_TOSTRING, throwStatement);
        }
      }

      @Override
      public void visitPhpStringLiteralExpression(StringLiteralExpression expression) {
        if (expression.isHeredoc() && PhpPsiUtil.isOfType(expression.getLastChild(), PhpTokenTypes.HEREDOC_END)) {
          // A closing marker whose text starts with a newline followed by a space or tab is
          // indented, and that needs flexible heredocs.
          if (expression.getLastChild().getText().startsWith("\n ") || expression.getLastChild().getText().startsWith("\n\t")) {
            checkFeature(PhpLanguageFeature.FLEXIBLE_HEREDOCS, expression.getLastChild());
          }

          // Then looks just past the literal. If neither the leaf there nor the one a character
          // further starts with a newline, the marker is followed by other code on its line. For
          // EOT;\n the leaf at the end is ";", but the next one starts with \n, so nothing is
          // reported. For EOT);\n both leaves are ")" and ";", so it is reported. A missing leaf,
          // as at end of file, also reports.
          int offset = expression.getTextOffset() + expression.getTextLength();
          FileASTNode node = expression.getContainingFile().getNode();
          ASTNode at = node.findLeafElementAt(offset);
          if (at == null || at.getChars().charAt(0) != '\n') {
            at = node.findLeafElementAt(offset + 1);
            if (at == null || at.getChars().charAt(0) != '\n') {
              checkFeature(PhpLanguageFeature.FLEXIBLE_HEREDOCS, expression.getLastChild());
            }
          }
        }
      }

      private void checkPhp7ClassName(CharSequence name, @Nullable PsiElement psi) {
        // From PHP 7.0 on, a class or class alias named int, string, float, bool, true, false or
        // null is an error, reported without a quick fix.
        if (psi != null && myCurrentLevel.isAtLeast(PhpLanguageLevel.PHP700)
            && (PhpLangUtil.equalsClassNames(name, "int") || PhpLangUtil.equalsClassNames(name, "string") || PhpLangUtil
          .equalsClassNames(name, "float") || PhpLangUtil.equalsClassNames(name, "bool") || PhpLangUtil.equalsClassNames(name, "true")
            || PhpLangUtil.equalsClassNames(name, "false") || PhpLangUtil.equalsClassNames(name, "null"))) {
          holder.registerProblem(psi, PhpBundle.message("primitive.hints.name.are.forbidden.in.php.7"));
        }
      }

      private void checkPhp71ClassName(CharSequence name, @Nullable PsiElement psi) {
        // From PHP 7.1 on, void and iterable are added to the forbidden class names.
        if (psi != null && myCurrentLevel.isAtLeast(PhpLanguageLevel.PHP710)
            && (PhpLangUtil.equalsClassNames(name, "void") || PhpLangUtil.equalsClassNames(name, "iterable"))) {
          holder.registerProblem(psi, PhpBundle.message("classes.named.void.and.iterable.are.forbidden.in.php.7.1"));
        }
      }

      private void checkPhp72ClassName(CharSequence name, @Nullable PsiElement psi) {
        // From PHP 7.2 on, object is forbidden as a class name.
        if (psi != null && myCurrentLevel.isAtLeast(PhpLanguageLevel.PHP720)
            && PhpLangUtil.equalsClassNames(name, "object")) {
          holder.registerProblem(psi, PhpBundle.message("classes.named.object.are.forbidden.in.php.7.2"));
        }
      }

      @Override
      public void visitPhpSwitch(PhpSwitch switchStatement) {
        // Below PHP 7.0 several default clauses are not reported at all.
        if (myCurrentLevel.isAtLeast(PhpLanguageLevel.PHP700)) {
          PsiElement child = switchStatement.getLastChild();
          int defaults = 0;
          // Children are walked from last to first, so the last default in the source is allowed
          // and each earlier one is reported. With three defaults, the last raises the count from
          // 0 to 1 and the other two are reported.
          while (child != null) {
            if (PhpPsiUtil.isOfType(child, PhpElementTypes.CASE_DEFAULT)) {
              if (defaults++ > 0) {
                holder.registerProblem(child, PhpBundle.message("switch.statements.may.only.contain.one.default.clause.in.php.7"));
              }
            }
            child = child.getPrevSibling();
          }
        }
      }

      @Override
      public void visitPhpStatement(Statement statement) {
        if (statement instanceof Declare) {
          // declare(strict_types=...) is tied to the scalar-type-hints feature but reported with
          // its own message.
          PsiElement strictTypesDirective = DeclareImpl.getStrictTypesDirective((Declare)statement);
          if (strictTypesDirective != null) {
            checkFeature(PhpLanguageFeature.SCALAR_TYPE_HINTS, "Strict type declaration is available in PHP 7 only", strictTypesDirective);
          }
        }
      }

      @Override
      public void visitPhpCatch(Catch phpCatch) {
        final Collection<ClassReference> types = phpCatch.getExceptionTypes();
        // A catch with more than one type is multi-catch. The range runs from the first type's
        // start to the last type's end. The cast assumes getExceptionTypes returns a List, and it
        // throws ClassCastException otherwise.
        if (types.size() > 1) {
          final ClassReference first = ContainerUtil.getFirstItem(types);
          final ClassReference last = ContainerUtil.getLastItem((List<ClassReference>)types);
          final TextRange range = TextRange.create(first.getStartOffsetInParent(), last.getStartOffsetInParent() + last.getTextLength());
          checkFeature(PhpLanguageFeature.CATCH_MULTIPLE, phpCatch, range);
        }
      }

      private void checkStaticReferenceAccess(MemberReference reference) {
        PsiElement parent = reference.getParent();
        // The enclosing reference is reported only when the parent is itself a member reference
        // whose reference type is static.
        if (parent instanceof MemberReference && ((MemberReference)parent).getReferenceType().isStatic()) {
          checkFeature(PhpLanguageFeature.UNIFORM_VARIABLE_SYNTAX, parent);
        }
      }

      private void checkFeature(@NotNull PhpLanguageFeature languageFeature, @NotNull PsiElement psiElement,
                                LocalQuickFix... additionalFixes) {
        // Uses the feature's own not-supported message and no range, so the whole element is
        // highlighted.
        checkFeature(languageFeature, languageFeature.getNotSupportedErrorMessage(), psiElement, additionalFixes);
      }

      private void checkFeature(@NotNull PhpLanguageFeature languageFeature, @NotNull String errorMessage,
                                @NotNull PsiElement psiElement, LocalQuickFix... additionalFixes) {
        checkFeature(languageFeature, errorMessage, psiElement, null, additionalFixes);
      }

      private void checkFeature(@NotNull PhpLanguageFeature languageFeature, @NotNull PsiElement psiElement,
                                @Nullable TextRange rangeInElement, LocalQuickFix... additionalFixes) {
        // Same default message, but keeps the given range so that only part of the element is
        // highlighted.
        checkFeature(languageFeature, languageFeature.getNotSupportedErrorMessage(), psiElement, rangeInElement, additionalFixes);
      }

      private void checkFeature(@NotNull PhpLanguageFeature languageFeature, @NotNull String errorMessage, @NotNull PsiElement psiElement,
                                @Nullable TextRange rangeInElement, LocalQuickFix... additionalFixes) {
        // The feature is recorded before the support test, so supported features are tracked too.
        myUsedFeatures.add(languageFeature);
        PhpLanguageLevel preferableLanguageLevel = myCurrentLevel;
        // When the current level lacks the feature, the first level in PhpLanguageLevel
        // declaration order that has it is offered as the target. If no level has it, the target
        // stays at the current level.
        if (!preferableLanguageLevel.hasFeature(languageFeature)) {
          for (PhpLanguageLevel level : PhpLanguageLevel.values()) {
            if (level.hasFeature(languageFeature)) {
              preferableLanguageLevel = level;
              break;
            }
          }

          LocalQuickFix quickFix = getSwitchLanguageLevelQuickFix(holder.getProject(), preferableLanguageLevel, syncWithComposer,
                                                                  isOnTheFly);
          // rangeInElement may be null, in which case the whole element is highlighted.
          holder.registerProblem(psiElement, rangeInElement, errorMessage, getFixes(quickFix, additionalFixes));
        }
      }

      @NotNull
      private LocalQuickFix[] getFixes(@Nullable LocalQuickFix quickFix, LocalQuickFix @NotNull [] additionalFixes) {
        // Puts the level-switch fix first, then any additional fixes. A null switch fix leaves
        // only the additional ones, which may be an empty array.
        if (quickFix == null) {
          return additionalFixes;
        }
        if (additionalFixes.length == 0) {
          return new LocalQuickFix[]{quickFix};
        }
        return ArrayUtil.prepend(quickFix, additionalFixes);
      }
    };
  }

  @Nullable
  public static LocalQuickFix getSwitchLanguageLevelQuickFix(Project project, PhpLanguageLevel preferableLanguageLevel, boolean syncWithComposer, boolean isOnTheFly) {
    // Without Composer sync, the fix changes the project level directly. With it, the
    // Composer-aware fix is used and also receives the project and the on-the-fly flag.
    if (!syncWithComposer) {
      return PhpSwitchLanguageLevelQuickFix.getInstance(preferableLanguageLevel);
    } else {
      return PhpSwitchComposerLanguageLevelQuickFix.getInstance(project, preferableLanguageLevel, isOnTheFly);
    }
  }

  @Nullable
  @Override
  public JComponent createOptionsPanel() {
    // The options panel holds no settings of its own. It only links to the PHP settings page,
    // where the language level is set.
    return PhpInspectionsUtil
      .createPanelWithSettingsLink("Languages & Frameworks / PHP", PhpProjectConfigurable.class, PhpProjectConfigurable::new);
  }

  @Contract("null -> false")
  private static boolean isConstant(@Nullable PsiElement element) {
    // Counts the constants null, true and false, any string literal and any number literal. A null
    // element is neither, so it gives false, as the contract states.
    if (element instanceof ConstantReference) {
      ConstantReference reference = (ConstantReference)element;
      return PhpLangUtil.isNull(reference) || PhpLangUtil.isTrue(reference) || PhpLangUtil.isFalse(reference);
    }
    return element instanceof StringLiteralExpression || PhpPsiUtil.isOfType(element, PhpElementTypes.NUMBER);
  }
}

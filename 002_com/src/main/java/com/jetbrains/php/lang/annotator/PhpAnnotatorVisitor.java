/*
 * Reports PHP syntax and semantic errors and adds semantic highlighting by walking a PHP PSI tree
 * and writing annotations into one AnnotationHolder. The editor calls a visitPhp* method for each
 * element. Each method runs its own checks and routes findings through the shared
 * createErrorAnnotation and highlightInfo helpers. Both helpers drop zero-length or null targets,
 * so visitors can pass optional elements straight in. Some checks span a whole class or file:
 * duplicate members, hierarchy access levels, trait method collisions and duplicate top-level
 * declarations. These use hierarchy processors or a nested recursive visitor that keeps
 * case-insensitive name sets for one walk. The only mutable state outside those per-call
 * collections is the holder itself.
 */
package com.jetbrains.php.lang.annotator;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.AnnotationBuilder;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.containers.SmartHashSet;
import com.intellij.util.text.CaseInsensitiveStringHashingStrategy;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpWorkaroundUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.codeInsight.PhpTargetElementEvaluator;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowImpl;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpGotoLabelDefinitionInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpInstruction;
import com.jetbrains.php.completion.PhpCompletionContributor;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.PhpCodeValidationUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethodTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocProperty;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocPsiElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocRef;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocTag;
import com.jetbrains.php.lang.highlighter.PhpHighlightingData;
import com.jetbrains.php.lang.inspections.PhpInconsistentReturnPointsInspection;
import com.jetbrains.php.lang.inspections.quickfix.PhpExchangeExtendsImplementsQuickFix;
import com.jetbrains.php.lang.inspections.type.PhpIncompatibleReturnTypeInspection;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ArrayAccessExpression;
import com.jetbrains.php.lang.psi.elements.ArrayCreationExpression;
import com.jetbrains.php.lang.psi.elements.ArrayHashElement;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.BinaryExpression;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConcatenationExpression;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.ControlStatement;
import com.jetbrains.php.lang.psi.elements.Declare;
import com.jetbrains.php.lang.psi.elements.Else;
import com.jetbrains.php.lang.psi.elements.ElseIf;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Finally;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.MultiassignmentExpression;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpBreak;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpContinue;
import com.jetbrains.php.lang.psi.elements.PhpDefine;
import com.jetbrains.php.lang.psi.elements.PhpElementWithModifier;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpGoto;
import com.jetbrains.php.lang.psi.elements.PhpGotoLabel;
import com.jetbrains.php.lang.psi.elements.PhpIsset;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifier.Access;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.PhpStaticStatement;
import com.jetbrains.php.lang.psi.elements.PhpThrow;
import com.jetbrains.php.lang.psi.elements.PhpTraitUseRule;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.PhpUnset;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.PhpYield;
import com.jetbrains.php.lang.psi.elements.SelfAssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.elements.StatementWithArgument;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;
import com.jetbrains.php.lang.psi.elements.UnaryExpression;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.ArrayCreationExpressionImpl;
import com.jetbrains.php.lang.psi.elements.impl.ClassReferenceImpl;
import com.jetbrains.php.lang.psi.elements.impl.DeclareImpl;
import com.jetbrains.php.lang.psi.elements.impl.FieldImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpClassImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpUseListImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpYieldImpl;
import com.jetbrains.php.lang.psi.elements.impl.VariableImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.util.PhpFlexibleHeredocHelper;
import com.jetbrains.php.util.PhpStringUtil;

import gnu.trove.THashMap;
import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Stream;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.jetbrains.php.PhpBundle.message;
import static com.jetbrains.php.PhpClassHierarchyUtils.isMyTrait;
import static com.jetbrains.php.PhpClassHierarchyUtils.isSuperClass;
import static com.jetbrains.php.PhpClassHierarchyUtils.processSuperClasses;
import static com.jetbrains.php.lang.PhpLangUtil.equalsClassNames;
import static com.jetbrains.php.lang.PhpLangUtil.equalsFunctionNames;
import static com.jetbrains.php.lang.PhpLangUtil.equalsMethodNames;
import static com.jetbrains.php.lang.PhpLangUtil.equalsVariableNames;
import static com.jetbrains.php.lang.psi.resolve.types.PhpType.intersects;

/**
 * One instance serves one AnnotationHolder. Visitor methods keep no state between calls, so
 * elements can be visited in any order. Most overrides call super first, so the behaviour of the
 * base PhpElementVisitor runs before the checks here.
 */
public class PhpAnnotatorVisitor extends PhpElementVisitor {
  /**
   * Element types that can hold a declared type: the array and callable keywords, a class
   * reference, or a PHPDoc type. getDeclaredTypeNode searches for these to find the type part of a
   * parameter, field or return type.
   */
  private final static TokenSet POSSIBLE_TYPE_HINT =
    TokenSet.create(PhpTokenTypes.kwARRAY, PhpTokenTypes.kwCALLABLE, PhpElementTypes.CLASS_REFERENCE, PhpDocElementTypes.phpDocType);
  /**
   * Targets that may appear on the left of an assignment: the parser's ASSIGNABLE set plus array
   * literals, so destructuring written as [$a, $b] = ... is still treated as assignable.
   */
  private static final TokenSet ASSIGNABLE_TOKENS = TokenSet
    .orSet(PhpElementTypes.ASSIGNABLE, TokenSet.create(PhpElementTypes.ARRAY_CREATION_EXPRESSION));
  /**
   * Declared types that a getIterator of an IteratorAggregate may return; visitPhpReturn accepts a
   * returned value only if its resolved type converts to one of them.
   */
  @NotNull
  private static final PhpType ITERATOR_TRAVERSABLE_TYPE = new PhpType().add("\\Traversable").add("\\Iterator");
  private final AnnotationHolder holder;
  /**
   * Read once when the class loads; it chooses in highlightInfo whether highlight annotations
   * carry a visible message, so tests can check them by key name.
   */
  private static final boolean isUnitTestMode = ApplicationManager.getApplication().isUnitTestMode();
  /**
   * Binary operators that checkOperatorsArraySupport rejects when either operand resolves to an
   * array type.
   */
  private static final TokenSet UNSUPPORTED_OPERATORS_FOR_ARRAYS =
    TokenSet.create(PhpTokenTypes.opMINUS, PhpTokenTypes.opMUL, PhpTokenTypes.opDIV);

  public PhpAnnotatorVisitor(AnnotationHolder holder) {
    this.holder = holder;
  }

  /**
   * Handles raw leaf tokens, which have no visitPhp* method. The __halt_compiler() text is lexed
   * as a closing-tag token, so it is found here; it is allowed only when its grandparent is the
   * file or a namespace, which means it sits at top level.
   */
  @Override
  public void visitElement(@NotNull PsiElement element) {
    if (element instanceof LeafPsiElement && PhpPsiUtil.isOfType(element, PhpTokenTypes.PHP_CLOSING_TAG)) {
      if ("__halt_compiler();".equals(element.getText())) {
        final PsiElement grandParent = element.getParent().getParent();
        if (!(grandParent instanceof PhpFile) && !(grandParent instanceof PhpNamespace)) {
          createErrorAnnotation(holder, element, "__halt_compiler() can only be used from the outermost scope.");
        }
      }
    }
  }

  /**
   * The parser puts an EMPTY_INPUT node first in a group it gave up on; this marks it as a weak
   * warning so the user knows the block was not analysed.
   */
  @Override
  public void visitPhpGroupStatement(GroupStatement groupStatement) {
    super.visitPhpGroupStatement(groupStatement);

    final PsiElement child = groupStatement.getFirstChild();
    if (PhpPsiUtil.isOfType(child, PhpElementTypes.EMPTY_INPUT)) {
      holder.newAnnotation(HighlightSeverity.WEAK_WARNING,
                           "Code fragment is too complex to parse. \nThis piece of code will be treated as plain text! \n")
        .range(child)
        .create();
    }
  }

  /**
   * Runs goto-label and size checks on the namespace body, then two layout rules. The global
   * namespace (FQN "\") must use braces. A namespace whose parent is not a group statement
   * directly under the file is nested inside something and is flagged.
   */
  @Override
  public void visitPhpNamespace(PhpNamespace namespace) {
    super.visitPhpNamespace(namespace);

    checkControlFlow(namespace);

    if ("\\".equals(namespace.getFQN()) && !namespace.isBraced()) {
      final PsiElement firstChild = namespace.getFirstChild();
      if (firstChild != null) {
        createErrorAnnotation(holder, firstChild, "Global namespace should use braced syntax");
      }
    }

    final PsiElement parent = namespace.getParent();
    if (!(parent instanceof GroupStatement) || !(parent.getParent() instanceof PhpFile)) {
      final PsiElement firstChild = namespace.getFirstChild();
      if (firstChild != null) {
        createErrorAnnotation(holder, firstChild, "Namespace declarations cannot be nested");
      }
    }
  }

  /**
   * Each static variable declaration is an assignment; only its initializer is checked, and a
   * declaration without a value passes.
   */
  @Override
  public void visitPhpStaticStatement(PhpStaticStatement staticStatement) {
    super.visitPhpStaticStatement(staticStatement);

    for (AssignmentExpression expression : staticStatement.getDeclarations()) {
      final PhpPsiElement value = expression.getValue();
      if (value != null && !PhpCodeValidationUtil.isAllowedAsStaticValue(value)) {
        createErrorAnnotation(holder, value, "expression is not allowed as static initializer");
      }
    }
  }

  @Override
  public void visitPhpAssignmentExpression(final AssignmentExpression expr) {
    super.visitPhpAssignmentExpression(expr);

    checkIsVariableAssignable(expr.getVariable());
  }

  /**
   * Walks the left side of an assignment. For a chained assignment such as $a = $b = 1, it
   * recurses into both the inner target and the inner value, so every written target in the chain
   * is checked. The branches are tried in order, so a $this target gets the reassignment message
   * even though $this would also pass the later checks.
   */
  private void checkIsVariableAssignable(@Nullable PsiElement element) {
    if (element == null) {
      return;
    }

    if (element instanceof AssignmentExpression) {
      checkIsVariableAssignable(((AssignmentExpression)element).getVariable());
      checkIsVariableAssignable(((AssignmentExpression)element).getValue());
    }
    else if (element instanceof Variable && PhpLangUtil.equalsVariableNames("this", ((Variable)element).getName())) {
      createErrorAnnotation(holder, element, message("this.reassignment.is.not.allowed"));
    }
    else if (isTemporaryExpression(element)) {
      createErrorAnnotation(holder, element, message("cant.use.temporary.expression.in.write.context"));
    }
    else if (!isAssignable(element)) {
      createErrorAnnotation(holder, element, "Expression is not assignable");
    }
  }

  /**
   * A field reference that reads a class constant through a variable fails even though its element
   * type would be assignable; everything else is decided by ASSIGNABLE_TOKENS.
   */
  private static boolean isAssignable(PsiElement element) {
    if (element instanceof FieldReference && PhpPsiUtil.classConstantReferenceViaVariable((FieldReference)element)) {
      return false;
    }
    return PhpPsiUtil.isOfType(element, ASSIGNABLE_TOKENS);
  }

  /**
   * Decides whether a write target is a temporary value, which cannot be written. Variables and
   * class references are never temporary. Member and array accesses are temporary only if their
   * base is, except that a function call as the base counts as not temporary. For example, [1,
   * 2][0] = 3 is flagged: the base array literal does not sit in an ARRAY_VALUE, so it falls
   * through to true.
   */
  private static boolean isTemporaryExpression(@Nullable PsiElement element) {
    if (element == null) {
      return false;
    }
    if (element instanceof Variable) {
      return false;
    }
    if (element instanceof ClassReference) {
      return false;
    }
    if (element instanceof MemberReference) {
      PhpExpression reference = ((MemberReference)element).getClassReference();
      return !(reference instanceof FunctionReference) && isTemporaryExpression(reference);
    }
    if (element instanceof ArrayAccessExpression) {
      PhpPsiElement value = ((ArrayAccessExpression)element).getValue();
      return !(value instanceof FunctionReference) && isTemporaryExpression(value);
    }
    // An array literal nested as an element of a destructuring pattern, as in [[$a, $b], $c] =
    // ..., is a sub-pattern and not a temporary value.
    if (element instanceof ArrayCreationExpression && PhpPsiUtil.isOfType(element.getParent(), PhpElementTypes.ARRAY_VALUE)) {
      return false;
    }
    // An ARRAY_VALUE wrapper is judged by its content: a nested array literal is a sub-pattern,
    // and anything else is checked recursively.
    if (element instanceof PhpPsiElement && PhpPsiUtil.isOfType(element, PhpElementTypes.ARRAY_VALUE)) {
      PhpPsiElement value = ((PhpPsiElement)element).getFirstPsiChild();
      return !(value instanceof ArrayCreationExpression) && isTemporaryExpression(value);
    }
    return true;
  }

  @Override
  public void visitPhpExpression(PhpExpression expression) {
    super.visitPhpExpression(expression);

    // Two checks on numeric literals. Repeated underscores such as 1__000 are flagged and get an
    // intention that squashes them. An octal literal containing 8 or 9, such as 0789, is flagged
    // because PHP accepts it silently but reads it wrongly.
    if (PhpPsiUtil.isOfType(expression, PhpElementTypes.NUMBER)) {
      if (expression.getText().contains("__")) {
        createErrorAnnotation(holder, expression, "Multiple subsequent underscores in a numeric literal are not allowed",
                              new PhpSquashRepetitiveUnderscoresWithSingleOneQuickFix(expression));
      }
      final PsiElement child = expression.getFirstChild();
      if (PhpPsiUtil.isOfType(child, PhpTokenTypes.OCTAL_INTEGER)) {
        final String text = PhpPsiUtil.getLiteralText(expression);
        if (text.indexOf('8') >= 0 || text.indexOf('9') >= 0) {
          createErrorAnnotation(holder, expression, "Invalid octal literal - won't be reported by PHP but will work incorrectly");
        }
      }
    }
  }

  /**
   * Flags empty slots such as [1, , 2]. The left side of a destructuring assignment is exempt,
   * since [, $b] = $arr is legal there. When the language level supports spread in array literals,
   * it also checks each element for an unpacking that is not allowed.
   */
  @Override
  public void visitPhpArrayCreationExpression(ArrayCreationExpression expression) {
    super.visitPhpArrayCreationExpression(expression);

    final PsiElement parent = expression.getParent();
    boolean multiAssignmentVariable =
      parent instanceof MultiassignmentExpression && ((MultiassignmentExpression)parent).getFirstPsiChild() == expression;
    if (!multiAssignmentVariable) {
      // Set after each element and cleared after each comma, so a comma with no element since the
      // previous comma, or a leading comma, is flagged. Tracing [1,,2]: 1 sets it, the first comma
      // clears it, and the second comma finds it clear and is reported. A trailing comma as in
      // [1,] passes.
      boolean expectedDelimiter = false;
      for (PsiElement child = expression.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (PhpPsiUtil.isOfType(child, PhpTokenTypes.opCOMMA)) {
          if (!expectedDelimiter) {
            createErrorAnnotation(holder, child, "Cannot use empty array elements in arrays");
          }
          expectedDelimiter = false;
        }
        else if (child instanceof ArrayHashElement || PhpPsiUtil.isOfType(child, PhpElementTypes.ARRAY_VALUE)) {
          expectedDelimiter = true;
        }
      }
    }

    if (PhpLanguageFeature.SPREAD_OPERATOR_IN_ARRAY.isSupported(expression.getProject())) {
      for (PhpPsiElement child : ArrayCreationExpressionImpl.children(expression)) {
        checkPossibleUnpackedArgument(child, multiAssignmentVariable);
      }
    }
  }

  /**
   * Spread cannot go on a key or on a value that has a key (for example 'k' => ...$x). A plain
   * spread element is rejected on a destructuring target and when written by reference (...&$x);
   * the second child after the spread token is checked for that ampersand.
   */
  private void checkPossibleUnpackedArgument(PhpPsiElement child, boolean multiAssignmentVariable) {
    if (child instanceof ArrayHashElement) {
      PhpPsiElement key = ((ArrayHashElement)child).getKey();
      if (key != null && ArrayCreationExpressionImpl.isUnpackedArrayArgument(key.getParent())) {
        createErrorAnnotation(holder, key.getParent(), "It's not possible to unpack array key");
      }
      PhpPsiElement value = ((ArrayHashElement)child).getValue();
      if (value != null && ArrayCreationExpressionImpl.isUnpackedArrayArgument(value.getParent())) {
        createErrorAnnotation(holder, value.getParent(), "It's not possible to unpack array value with associated key");
      }
    }
    else if (ArrayCreationExpressionImpl.isUnpackedArrayArgument(child)) {
      if (multiAssignmentVariable) {
        createErrorAnnotation(holder, child, "Spread operators in arrays are not supported for multiassignments variables");
      }
      else if (PhpPsiUtil.isOfType(child.getFirstChild().getNextSibling(), PhpTokenTypes.opBIT_AND)) {
        createErrorAnnotation(holder, child, "It's not possible to unpack array argument by reference");
      }
    }
  }

  /**
   * Reports $a[] used for reading. The check leaves when an index with text is present, or when
   * the index and base are the same element, which includes both being null. It also skips every
   * parent where [] is a write or a pass-through: nested access, destructuring, call arguments, a
   * field reference, an assignment target, the value of an inner assignment in a chain, and
   * by-reference assignment.
   */
  @Override
  public void visitPhpArrayAccessExpression(ArrayAccessExpression expression) {
    super.visitPhpArrayAccessExpression(expression);

    PsiElement index = expression.getIndex();
    if (index == expression.getValue() || index != null && index.getTextLength() > 0) {
      return;
    }
    PsiElement parent = expression.getParent();
    if (parent instanceof ArrayAccessExpression ||
        parent instanceof MultiassignmentExpression ||
        parent instanceof ParameterList ||
        parent instanceof FieldReference) {
      return;
    }
    if (parent instanceof AssignmentExpression) {
      AssignmentExpression assignmentExpression = (AssignmentExpression)parent;
      if (assignmentExpression.getVariable() == expression) {
        return;
      }
      if (assignmentExpression.getValue() == expression) {
        final PsiElement parentOfParent = parent.getParent();
        if (parentOfParent instanceof AssignmentExpression &&
            ((AssignmentExpression)parentOfParent).getVariable() == parent) {
          return;
        }
      }
      if (PhpWorkaroundUtil.isAssignByReference(assignmentExpression)) {
        return;
      }
    }
    createErrorAnnotation(holder, expression, "Cannot use [] for reading");
  }

  @Override
  public void visitPhpUnaryExpression(UnaryExpression expr) {
    // Two kinds of unary expression get special handling. For clone, the operand's resolved type
    // must allow __clone to be called from here; the check is skipped when the type is undefined
    // or partly unknown, to avoid false errors. For a cast, only the keyword inside the
    // parentheses is highlighted as a primitive type hint.
    super.visitPhpUnaryExpression(expr);
    final ASTNode node = expr.getNode();
    final PhpPsiElement value = expr.getValue();
    if (node != null) {
      final IElementType elementType = node.getElementType();
      if (elementType == PhpElementTypes.CLONE_EXPRESSION) {
        if (value instanceof PhpTypedElement) {
          PhpType phpType = ((PhpTypedElement)value).getType().global(expr.getProject());

          if (!phpType.isUndefined() && !phpType.hasUnknown()) {
            if (!methodCloneCanBeCalled(expr, phpType)) {
              createErrorAnnotation(holder, value, "Call to method __clone from invalid context");
            }
          }
        }
      }
      else if (elementType == PhpElementTypes.CAST_EXPRESSION) {
        final PsiElement operation = expr.getOperation();
        if (operation == null) return;
        final TextRange castKeywordRange = getCastKeywordRange(operation);
        if (castKeywordRange == null) return;

        // getCastKeywordRange gives offsets relative to the operation token, so they are shifted
        // by the token's start offset to get document offsets.
        final TextRange rangeToHighlight = castKeywordRange.shiftRight(operation.getTextRange().getStartOffset());

        highlightInfo(rangeToHighlight, PhpHighlightingData.PRIMITIVE_TYPE_HINT);
      }
    }

    // ++ and -- need a writable operand; a value outside the ASSIGNABLE set, such as a literal in
    // 5++, is flagged on the whole expression.
    if (value != null && PhpPsiUtil.isOfType(expr.getOperation(),
                                             com.jetbrains.php.lang.parser.parsing.expressions.UnaryExpression.INC_DEC_OPERATORS)) {
      if (!PhpPsiUtil.isOfType(value, PhpElementTypes.ASSIGNABLE)) {
        createErrorAnnotation(holder, node, "Expression is not assignable");
      }
    }
  }

  /**
   * @return the range of the cast keyword inside a cast operation such as '(  int  )', relative to the start of the operation,
   * with the parentheses and the whitespace around the keyword excluded; null if there is no keyword
   */
  @Nullable
  public static TextRange getCastKeywordRange(@NotNull final PsiElement operation) {
    // Assumes one bracket character at each end. Tracing "(  int  )", length 9: leftIndex starts
    // at 1 and skips two spaces to 3; rightIndex starts at 8 and backs past two spaces to 6; the
    // result is 3..6, which is "int". If only whitespace is inside, the indices meet and null is
    // returned.
    final String text = operation.getText();
    int leftIndex = 1;
    int rightIndex = text.length() - 1;
    while (leftIndex < text.length() - 1 && Character.isWhitespace(text.charAt(leftIndex))) leftIndex++;
    while (rightIndex > 1 && Character.isWhitespace(text.charAt(rightIndex - 1))) rightIndex--;
    if (leftIndex >= rightIndex) return null;

    return TextRange.create(leftIndex, rightIndex);
  }

  /**
   * Returns true as soon as one component of the type makes cloning possible. Null, mixed and
   * callable are accepted outright. A class type unknown to the index is accepted so that missing
   * information does not cause an error. For a known class, a missing or public __clone allows the
   * call. A private or protected __clone allows it only when the enclosing class is that class,
   * or, for protected, is a subclass of it. Primitive types other than object never return true,
   * so a type made only of them, such as int, is reported.
   */
  private static boolean methodCloneCanBeCalled(final UnaryExpression expr, final PhpType phpType) {
    for (String type : phpType.getTypes()) {
      if (PhpType.isNull(type)) {
        return true;
      }
      if (PhpType.isMixedType(type) || PhpType.isCallableType(type)) {
        return true;
      }

      if (!(PhpType.isPrimitiveType(type) || PhpType.isPluralType(type)) || PhpType.isObject(StringUtil.toLowerCase(type))) {
        Collection<PhpClass> classes = PhpIndex.getInstance(expr.getProject()).getClassesByFQN(type);
        if (classes.isEmpty()) {
          return true;
        }
        for (PhpClass clazz : classes) {
          Method clone = clazz.findMethodByName("__clone");
          final Access access = clone == null ? null : clone.getAccess();
          // Example: type \Foo whose __clone is private, cloned inside class \Bar. The caller \Bar
          // differs from \Foo and the access is not protected, so this class adds nothing and the
          // method ends with false.
          if (clone != null && access != Access.PUBLIC) {
            PsiElement callerClass = PhpPsiUtil.getParentByCondition(expr, false, PhpClass.INSTANCEOF);
            String caller = callerClass == null ? null : ((PhpClass)callerClass).getFQN();
            if (caller != null && (equalsClassNames(caller, type) ||
                                   (access == Access.PROTECTED &&
                                    PhpType.findSuper(type, caller, PhpIndex.getInstance(expr.getProject()))))) {
              return true;
            }
          }
          else {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  public void visitPhpBinaryExpression(BinaryExpression expression) {
    // Only the outermost node of a concatenation chain gets the concatenation highlight; inner
    // nodes have a concatenation as parent and are skipped, so the chain is highlighted once. The
    // silent annotation has no explicit range, so it covers the element being annotated.
    super.visitPhpBinaryExpression(expression);

    if (expression instanceof ConcatenationExpression && !(expression.getParent() instanceof ConcatenationExpression)) {
      holder.newSilentAnnotation(HighlightSeverity.INFORMATION)
        .textAttributes(PhpHighlightingData.PHP_CONCATENATION)
        .create();
    }

    // On the right of instanceof, a call such as $x instanceof foo() is flagged, and a plain class
    // name is highlighted as a class.
    if (expression.getOperationType() == PhpTokenTypes.kwINSTANCEOF) {
      final PsiElement rightOperand = expression.getRightOperand();
      if (rightOperand != null) {
        if (isFunction(rightOperand)) {
          createErrorAnnotation(holder, rightOperand, "Function call is not allowed here");
        }
        else if (PhpPsiUtil.isOfType(rightOperand, PhpElementTypes.CLASS_REFERENCE)) {
          highlightInfo(rightOperand.getNode(), PhpHighlightingData.CLASS);
        }
      }
    }

    checkOperatorsArraySupport(expression);
  }

  /**
   * Both operand types are resolved with location-aware global resolution; for example $arr - 1,
   * where $arr is an array, is reported with the operator text in the message.
   */
  private void checkOperatorsArraySupport(@NotNull BinaryExpression expression) {
    PsiElement operation = expression.getOperation();
    if (PhpPsiUtil.isOfType(operation, UNSUPPORTED_OPERATORS_FOR_ARRAYS) &&
        StreamEx.of(expression.getLeftOperand(), expression.getRightOperand())
          .map(PhpAnnotatorVisitor::getType)
          .anyMatch(PhpType::isArray)) {
      createErrorAnnotation(holder, expression, String.format("Arrays are not supported as operands for '%s'", operation.getText()));
    }
  }

  @Nullable
  private static PhpType getType(@Nullable PsiElement operand) {
    return operand instanceof PhpTypedElement ?
           ((PhpTypedElement)operand).getType().globalLocationAware(operand) : null;
  }

  /**
   * An element counts as a call when one of its direct children is a parameter list; only one
   * level is inspected.
   */
  private static boolean isFunction(@NotNull final PsiElement operand) {
    final PsiElement[] children = operand.getChildren();

    for (PsiElement child : children) {
      if (PhpPsiUtil.isOfType(child, PhpElementTypes.PARAMETER_LIST)) {
        return true;
      }
    }

    return false;
  }

  /**
   * A compound assignment such as $a += 1 writes its target like a plain assignment, so it reuses
   * the same assignability check.
   */
  @Override
  public void visitPhpSelfAssignmentExpression(SelfAssignmentExpression expression) {
    visitPhpAssignmentExpression(expression);
  }

  @Override
  public void visitPhpMultiassignmentExpression(MultiassignmentExpression multiassignmentExpression) {
    super.visitPhpMultiassignmentExpression(multiassignmentExpression);

    // The long array() form cannot be a destructuring target; only the short [...] syntax can.
    final PhpPsiElement child = multiassignmentExpression.getFirstPsiChild();
    if (child instanceof ArrayCreationExpression && !((ArrayCreationExpression)child).isShortSyntax()) {
      createErrorAnnotation(holder, child, "array() can't be used for array destructuring assignment");
    }

    // Each destructuring slot must be writable; an ARRAY_VALUE wrapper is unwrapped so that its
    // content, not the wrapper, is checked.
    for (PhpPsiElement expression : multiassignmentExpression.getVariables()) {
      checkIsVariableAssignable(PhpPsiUtil.isOfType(expression, PhpElementTypes.ARRAY_VALUE) ? expression.getFirstPsiChild() : expression);
    }
  }

  @Override
  public void visitPhpVariable(Variable variable) {
    super.visitPhpVariable(variable);

    // A variable-variable such as $$name gets its own highlight. Any other variable is highlighted
    // as a parameter if its name matches a parameter of the innermost enclosing function; the loop
    // stops at the first match.
    if (VariableImpl.isVariableVariable(variable)) {
      holder.newAnnotation(HighlightSeverity.INFORMATION, message("annotation.variable.variable"))
        .textAttributes(PhpHighlightingData.VAR_VAR)
        .create();
    }
    else {
      Function fun = (Function)PhpPsiUtil.getParentByCondition(variable, Function.INSTANCEOF);
      if (fun != null) {
        for (Parameter parameter : fun.getParameters()) {
          if (equalsVariableNames(parameter.getNameCS(), variable.getNameCS())) {
            highlightInfo(variable.getNameNode(), PhpHighlightingData.PARAMETER);
            break;
          }
        }
      }
    }

    // Every $this is highlighted. It is an error inside a static method. Inside a named non-method
    // function it is an error only from PHP 7.1, and closures are exempt because they can be bound
    // to an object.
    if (equalsVariableNames("this", variable.getName())) {
      highlightInfo(variable.getNode(), PhpHighlightingData.THIS_VAR);
      final Function f = (Function)PsiTreeUtil.getParentOfType(variable, Function.class);
      boolean level710plus = PhpProjectConfigurationFacade.getInstance(variable.getProject()).getLanguageLevel().isAtLeast(PhpLanguageLevel.PHP710);
      if (f instanceof Method && ((Method)f).isStatic() || !(f instanceof Method) && f != null && !f.isClosure() && level710plus) {
        createErrorAnnotation(holder, variable.getNameNode(), "Using $this when not in object context");
      }
    }
  }

  @Override
  public void visitPhpFunctionCall(FunctionReference reference) {
    super.visitPhpFunctionCall(reference);

    // Handles calls through a variable, such as $f(). It is an error when the known type of the
    // variable is none of mixed, string, callable, array or a plural type, and the reference
    // resolves to nothing. For example, if $f is int, $f() is flagged. Named calls are highlighted
    // either as predefined functions or as plain function calls.
    if (StringUtil.isEmpty(reference.getName())) {
      PhpPsiElement name = reference.getFirstPsiChild();
      if (name instanceof Variable) {
        PhpType type = ((Variable)name).getType().global(name.getProject());
        Set<String> types = type.filterUnknown().getTypes();
        if (!types.isEmpty() &&
            !types.contains("\\mixed") &&
            !types.contains("\\string") &&
            !types.contains("\\callable") &&
            !types.contains("\\array") &&
            !types.stream().anyMatch(PhpType::isPluralType) &&
            reference.multiResolve(false).length == 0) {
          createErrorAnnotation(holder, name, "Function name must be callable -  a string, Closure or class implementing __invoke, " +
                                              "currently " + type.toStringResolved());
        }
      }
    }
    else {
      final ASTNode nameNode = reference.getNameNode();
      if (nameNode != null) {
        if (PhpCompletionContributor.PHP_PREDEFINED_FUNCTIONS.contains(nameNode.getText())) {
          highlightInfo(nameNode, PhpHighlightingData.PREDEFINED_SYMBOL);
        }
        else {
          highlightInfo(nameNode, PhpHighlightingData.FUNCTION_CALL);
        }
      }

    }
    checkCallParamList(reference);
  }

  /**
   * lastUnpacked starts at Integer.MAX_VALUE so that nothing is flagged before the first
   * unpacking. Each later unpacking moves the marker. In f(...$a, $b), index 0 sets it to 0 and $b
   * at index 1 is reported. In f(...$a, ...$b) the second unpacking moves the marker to 1 and is
   * not reported.
   */
  private void checkCallParamList(FunctionReference reference) {
    PsiElement[] callParams = reference.getParameters();
    int lastUnpacked = Integer.MAX_VALUE;
    for (int i = 0; i < callParams.length; i++) {
      if (PhpPsiUtil.isArgumentUnpacking(callParams[i])) {
        lastUnpacked = i;
      }
      if (lastUnpacked < i) {
        createErrorAnnotation(holder, callParams[i], "Cannot use positional argument after argument unpacking");
      }
    }
  }

  @Override
  public void visitPhpIsset(PhpIsset issetExpression) {
    super.visitPhpIsset(issetExpression);

    // Every direct child of isset must be a variable, an array access or a field reference;
    // anything else, such as a call or a constant, is flagged.
    for (PsiElement param : issetExpression.getChildren()) {
      if (!(param instanceof ArrayAccessExpression) && !(param instanceof Variable) && !(param instanceof FieldReference)) {
        createErrorAnnotation(holder, param, "isset only works with variables and arrays");
      }
    }
  }

  @Override
  public void visitPhpClassConstantReference(ClassConstantReference reference) {
    super.visitPhpClassConstantReference(reference);
    ASTNode constantNameNode = reference.getNameNode();
    // Static constant references are highlighted as constants, except Foo::class, which fetches
    // the class name; the access check runs for all of them.
    if (reference.isStatic() && !"class".equalsIgnoreCase(reference.getName())) {
      highlightInfo(constantNameNode, PhpHighlightingData.CONSTANT);
    }
    checkAccessModifiers(reference);
  }

  @Override
  public void visitPhpFieldReference(FieldReference reference) {
    super.visitPhpFieldReference(reference);

    checkAccessModifiers(reference);

    // Resolves once and uses the target for highlighting and for the PHPDoc @property-read and
    // @property-write rules. A name inside a ${...} variable-variable is left unhighlighted.
    PsiElement target = reference.resolve();
    final ASTNode nameNode = reference.getNameNode();
    if (nameNode != null) {
      if (target instanceof PhpDocPsiElement) {
        highlightInfo(reference.getNameNode(), PhpHighlightingData.MAGIC_MEMBER_ACCESS);
      }
      else {
        PsiElement parent = nameNode.getPsi().getParent();
        // if parent is Variable than this is ${...} VariableReference
        if (!(parent instanceof Variable && VariableImpl.isVariableVariable((Variable)parent))) {
          highlightInfo(nameNode, reference.getReferenceType().isStatic() ? PhpHighlightingData.STATIC_FIELD :
                                  getInstanceFieldHighlightingData(ObjectUtils.tryCast(target, Field.class)));
        }
      }
    }

    // A @property-read member is a write error when it is an assignment target, the base of an
    // indexed assignment, or the operand of a postfix operator. A @property-write member is an
    // error in any use other than plain (not compound) assignment. Both rules are waived when
    // isFieldAccessLocal holds.
    if (target instanceof PhpDocProperty) {
      PsiElement parent = reference.getParent();
      CharSequence nameCS = ((PhpDocTag)target.getParent()).getNameCS();
      if (nameCS.equals("@property-read")) {
        if (parent instanceof ArrayAccessExpression && parent.getParent() instanceof AssignmentExpression &&
             ((AssignmentExpression)parent.getParent()).getVariable() == reference.getParent() ||
            parent instanceof AssignmentExpression && ((AssignmentExpression)parent).getVariable() == reference ||
            parent instanceof UnaryExpression &&
            PhpTokenTypes.tsUNARY_POSTFIX_OPS.contains(PsiUtilCore.getElementType(((UnaryExpression)parent).getOperation()))) {
          if (isFieldAccessLocal(reference)) return;
          createErrorAnnotation(holder, reference, "@property-read");
        }
      }
      else if (nameCS.equals("@property-write")) {
        if (!(parent instanceof AssignmentExpression &&
              (((AssignmentExpression)parent).getVariable() == reference && !(parent instanceof SelfAssignmentExpression)))) {
          if (isFieldAccessLocal(reference)) return;
          createErrorAnnotation(holder, reference, "@property-write");
        }
      }
    }
  }

  /**
   * Access counts as local when it goes through $this, or when the object's type names the class
   * that encloses the reference; the type string is normalised to an FQN before comparing.
   */
  private static boolean isFieldAccessLocal(FieldReference reference) {
    PhpExpression classReference = reference.getClassReference();
    if (classReference == null) return false;
    if (classReference instanceof Variable && "this".contentEquals(((Variable)classReference).getNameCS())) return true;

    PhpClass containingClass = (PhpClass)PhpPsiUtil.getParentByCondition(reference, true, PhpClass.INSTANCEOF);
    if (containingClass != null && equalsClassNames(PhpLangUtil.toFQN(classReference.getType().toString()), containingClass.getFQN())) return true;

    return false;
  }

  @Override
  public void visitPhpMethodReference(MethodReference reference) {
    super.visitPhpMethodReference(reference);
    // Resolves once; the result chooses between magic and normal highlighting and is passed to
    // checkAccessModifiers so it is not resolved again.
    PsiElement resolvedElement = reference.resolve();
    if (resolvedElement instanceof PhpDocPsiElement) {
      highlightInfo(reference.getNameNode(), PhpHighlightingData.MAGIC_MEMBER_ACCESS);
    } else {
      highlightInfo(reference.getNameNode(), reference.isStatic() ? PhpHighlightingData.STATIC_METHOD_CALL
                                                                 : getInstanceMethodHighlightingData(ObjectUtils.tryCast(resolvedElement, Method.class)));
    }
    final PhpExpression classReference = reference.getClassReference();
    // Calling __clone() directly is an error unless it appears inside a use statement or goes
    // through parent::__clone(). The method returns right after this error, so the abstract,
    // access and argument checks are skipped for that reference.
    if (equalsFunctionNames("__clone", reference.getNameCS()) && classReference != null &&
        !(classReference.getParent() instanceof PhpUse) && !equalsClassNames("parent", classReference.getName())) {
      final ASTNode nameNode = reference.getNameNode();
      if (nameNode == null) {
        return;
      }
      createErrorAnnotation(holder, nameNode, "An object's __clone() method cannot be called directly");
      return;
    }
    // self::foo() or parent::foo() that resolves to an abstract method has no body to run and is
    // reported with both class and method name.
    if (isSelfOrParentReference(classReference) && resolvedElement instanceof Method && ((Method)resolvedElement).isAbstract()) {
      PhpClass resolvedMethodContainingClass = ((Method)resolvedElement).getContainingClass();
      if (resolvedMethodContainingClass != null) {
        createErrorAnnotation(holder, reference, String.format("Cannot call abstract method '%s::%s'", resolvedMethodContainingClass.getName(), ((Method)resolvedElement).getName()));
      }
    }

    checkAccessModifiers(reference, resolvedElement);
    checkCallParamList(reference);
  }

  private static boolean isSelfOrParentReference(@Nullable PhpExpression classReference) {
    return classReference instanceof ClassReference &&
           (PhpLangUtil.isSelfReference((ClassReference)classReference) ||
            PhpLangUtil.isParentReference((ClassReference)classReference));
  }

  /**
   * A method that did not resolve is treated as public, so it gets the ordinary instance-call
   * highlight.
   */
  private static TextAttributesKey getInstanceMethodHighlightingData(@Nullable Method method) {
    Access access = method != null ? method.getAccess() : Access.PUBLIC;
    switch (access) {
      case PROTECTED:
        return PhpHighlightingData.PROTECTED_INSTANCE_METHOD_CALL;
      case PRIVATE:
        return PhpHighlightingData.PRIVATE_INSTANCE_METHOD_CALL;
      default:
        return PhpHighlightingData.INSTANCE_METHOD_CALL;
    }
  }

  private void checkAccessModifiers(final MemberReference reference) {
    checkAccessModifiers(reference, reference.resolve());
  }

  /**
   * Reports a member reference whose declared access is stricter than the context allows. The
   * check leaves early for an empty name, a reference with no object or class part, or a target
   * that is not a class member. It works out the strictest level reachable from the enclosing
   * class. If a magic method such as __call, __callStatic, __get or __set could serve the access,
   * the result is downgraded to a warning; otherwise it is an error with an intention to adjust
   * the member's access.
   */
  private void checkAccessModifiers(final MemberReference reference, PsiElement resolvedElement) {
    final ASTNode nameNode = reference.getNameNode();
    if (nameNode == null || nameNode.getTextLength() == 0) return;

    PhpExpression classReference = reference.getClassReference();
    if (classReference == null) return;

    if (!(resolvedElement instanceof PhpClassMember)) return;

    final PhpClass declaringClass = ((PhpClassMember)resolvedElement).getContainingClass();
    final Access access = ((PhpElementWithModifier)resolvedElement).getModifier().getAccess();
    PhpClass current = resolveClassReference(reference, access);
    Access accessibleInContextAccess = getStrictestAccessibleInContextReferenceAccess(reference, declaringClass, current);

    // Example: from code outside any class, the reachable level is PUBLIC. A private member
    // therefore fails here, unless its class or the current class provides the matching magic
    // method.
    if (accessibleInContextAccess.isWeakerThan(access)) {
      String magicName = null;
      if (reference instanceof MethodReference) {
        magicName = reference.isStatic() ? "__callStatic" : "__call";
      }
      else if (reference instanceof FieldReference) {
        magicName = ((FieldReference)reference).isWriteAccess() ? "__set" : "__get";
      }
      boolean hasMagic = false;

      if (declaringClass != null) {
        hasMagic = PhpCodeInsightUtil.hasMagicMethod(declaringClass.getType(), PhpIndex.getInstance(resolvedElement.getProject()), magicName);
      }
      // The current class's magic method is only considered when the access goes through $this or
      // the current class's own name. A reference inside the magic method itself, such as a
      // private field read inside __get, is not treated as served by that method.
      if (!hasMagic && current != null) {
        String classReferenceName = classReference.getName();
        if (PhpLangUtil.isThisReference(classReferenceName) || equalsClassNames(classReferenceName, current.getNameCS())) {
          Method currentMethod = PsiTreeUtil.getParentOfType(reference, Method.class);
          hasMagic = (currentMethod == null || !equalsMethodNames(magicName, currentMethod.getNameCS())) &&
                     PhpCodeInsightUtil.hasMagicMethod(current.getType(), PhpIndex.getInstance(resolvedElement.getProject()), magicName);
        }
      }
      if (hasMagic) {
        holder.newAnnotation(HighlightSeverity.WARNING, "Member has " + access + " access, but class has magic method " + magicName)
          .range(nameNode).create();
      }
      else {
        holder.newAnnotation(HighlightSeverity.ERROR, "Member has " + access + " access")
          .range(nameNode)
          .withFix(new PhpAdjustMemberAccessFix(reference, accessibleInContextAccess))
          .create();
      }
    }
  }

  /**
   * Uses the class that encloses the reference. Outside any class, and only for non-public
   * members, it falls back to a PHPDoc-declared type of $this, such as in a template file.
   */
  @Nullable
  public static PhpClass resolveClassReference(MemberReference reference, Access access) {
    PhpClass current = PhpClassImpl.getContainingClass(reference);
    if (current == null && access != Access.PUBLIC) {
      current = resolveThis(reference);
    }
    return current;
  }

  /**
   * Returns the strictest access reachable from current for members of declaringClass. With no
   * context class it is PUBLIC. In the same class it is PRIVATE. Between a trait and its user in
   * either direction it is PRIVATE when each side is the trait or uses the other, else PROTECTED.
   * Otherwise it is PROTECTED when the classes are related, else PUBLIC.
   */
  @NotNull
  public static Access getStrictestAccessibleInContextReferenceAccess(@NotNull MemberReference reference,
                                                                      @Nullable PhpClass declaringClass,
                                                                      @Nullable PhpClass current) {
    if (current == null) return Access.PUBLIC;

    if (declaringClass != null && current != declaringClass) {
      if (current.isTrait() || declaringClass.isTrait()) {
        if ((current.isTrait() || isMyTrait(current, declaringClass, null)) &&
            (declaringClass.isTrait() || isMyTrait(declaringClass, current, null))) {
          return Access.PRIVATE;
        }
        return Access.PROTECTED;
      }

      return protectedAccessAccessibleInContext(reference, declaringClass, current) ? Access.PROTECTED : Access.PUBLIC;
    }

    return Access.PRIVATE;
  }

  /**
   * Protected access is allowed when either class is a superclass of the other, when they share an
   * ancestor that declares the referenced method, or when current is a trait used by a subclass of
   * the declaring class.
   */
  private static boolean protectedAccessAccessibleInContext(@NotNull MemberReference reference, @NotNull PhpClass declaringClass, @NotNull PhpClass current) {
      if (isSuperClass(declaringClass, current, true)) {
        return true;
      }
      if (isSuperClass(current, declaringClass, true)) {
        return true;
      }
      // ... or any class has common super
      boolean commonSuper = hasCommonSuper(reference, declaringClass, current);
      if (commonSuper) return true;
      // ... or the trait is used by a subclass of the declaring class
      if (current.isTrait() && !declaringClass.isTrait()) {
        final Collection<PhpClass> usages = PhpIndex.getInstance(reference.getProject()).getTraitUsages(current);
        return usages.stream().anyMatch(usage -> isSuperClass(declaringClass, usage, true));
      }
      return false;
  }

  /**
   * Walks the ancestors of current, skipping the internal helper object class. It looks for an
   * ancestor that is also an ancestor of declaringClass and declares a method with the reference's
   * name itself. The one-element array lets the lambda set the flag, and the lambda returns false
   * once a match is found so the walk can end.
   */
  private static boolean hasCommonSuper(@NotNull MemberReference reference, @NotNull PhpClass declaringClass, @NotNull PhpClass current) {
    final boolean[] commonSuper = {false};
    processSuperClasses(current, true, true, superClass -> {
                          PhpClass aClass = (PhpClass)superClass;
                          if (equalsClassNames("\\___PHPSTORM_HELPERS\\object", aClass.getFQN())) return true;

                          if (isSuperClass(aClass, declaringClass, true)) {
                            if (aClass.findOwnMethodByName(reference.getName()) != null) {
                              commonSuper[0] = true;
                            }
                          }
                          return !commonSuper[0];
                        }
    );
    return commonSuper[0];
  }

  @Nullable
  public static PhpClass resolveThis(@NotNull PsiElement position) {
    final PhpNamedElement aThis =
      ContainerUtil.getFirstItem(VariableImpl.collectDeclarations(position, false, "this"));

    if (aThis instanceof PhpDocVariable) {
      final PhpDocType typeRef =
        (PhpDocType)PhpPsiUtil.getChildByCondition(aThis.getParent(), PhpDocType.INSTANCEOF);

      if (typeRef != null) {
        return (PhpClass)typeRef.resolve();
      }
    }
    return null;
  }

  /**
   * Checks the file body: goto labels and size, duplicate top-level declarations through the
   * nested visitor, and consistent namespace syntax. If the first namespace has an HTML sibling
   * before it, that is an error, unless the HTML is just a shebang line.
   */
  @Override
  public void visitPhpFile(PhpFile file) {
    super.visitPhpFile(file);

    checkControlFlow(file);
    file.accept(new PhpDeclarationDuplicateCheckerVisitor());
    final GroupStatement groupStatement = (GroupStatement)PhpPsiUtil.getChildByCondition(file, GroupStatement.INSTANCEOF);
    checkNamespaceSyntax(groupStatement);
    if (groupStatement != null) {
      final PhpNamespace namespace = (PhpNamespace)PhpPsiUtil.getChildByCondition(groupStatement, PhpNamespace.INSTANCEOF);
      if (namespace != null) {
        final PsiElement parent = namespace.getParent();
        final PsiElement html = PhpPsiUtil.getChildOfType(parent, PhpElementTypes.HTML);
        if (html != null && !isShebang(html)) {
          createErrorAnnotation(holder, html, "No content allowed before namespace declaration");
        }
      }
    }
  }

  /**
   * The first namespace fixes the expected style, braced or not; each later namespace of the other
   * style is flagged on its keyword. Boolean null means no namespace has been seen yet.
   */
  private void checkNamespaceSyntax(GroupStatement groupStatement) {
    if (groupStatement != null) {
      Boolean isBraced = null;
      for (PsiElement it : groupStatement.getChildren()) {
        if (it instanceof PhpNamespace) {
          PhpNamespace namespace = (PhpNamespace)it;
          String text = "Multiple namespaces in a file should use same (preferably braced) syntax";
          if (isBraced == null) {
            isBraced = namespace.isBraced();
          }
          if (isBraced != namespace.isBraced()) {
            createErrorAnnotation(holder, namespace.getFirstChild(), text);
          }
        }
      }
    }
  }

  @Override
  public void visitPhpClassReference(ClassReference classReference) {
    super.visitPhpClassReference(classReference);

    // self, parent and static are compared ignoring case and highlighted as keywords. Other names
    // get an alias highlight when they resolve through a use alias, or a class highlight when they
    // qualify a method, field or constant reference.
    final String referenceText = classReference.getText();
    if (StringUtil.equalsIgnoreCase(referenceText, "self") || StringUtil.equalsIgnoreCase(referenceText, "parent") ||
        StringUtil.equalsIgnoreCase(referenceText, "static")) {
      highlightInfo(classReference.getNode(), PhpHighlightingData.KEYWORD);
    }
    else {
      PsiElement declaration = PhpTargetElementEvaluator.getElementByReference(classReference);
      if (declaration != null) {
        highlightInfo(classReference.getNameNode(), PhpHighlightingData.ALIAS_REFERENCE);
      } else {
        PsiElement parent = classReference.getParent();
        IElementType parentType = PsiUtilCore.getElementType(parent);
        if (parentType == PhpElementTypes.METHOD_REFERENCE ||
            parentType == PhpElementTypes.FIELD_REFERENCE ||
            parentType == PhpElementTypes.CLASS_CONSTANT_REFERENCE) {
          highlightInfo(classReference.getNameNode(), PhpHighlightingData.CLASS);
        }
      }
    }
    // static:: cannot appear in a parameter default, a class constant or a field initializer,
    // because those are evaluated at compile time; any such ancestor triggers the error.
    if (StringUtil.equalsIgnoreCase(referenceText, "static")) {
      PsiElement element = PhpPsiUtil.getParentByCondition(classReference, candidate ->
              PhpPsiUtil.isOfType(candidate, PhpElementTypes.PARAMETER_DEFAULT_VALUE) ||
              PhpPsiUtil.isOfType(candidate, PhpElementTypes.CLASS_CONSTANTS) ||
              PhpPsiUtil.isOfType(candidate, PhpElementTypes.CLASS_FIELDS));
      if (element != null) {
        createErrorAnnotation(holder, classReference.getNode(), "static:: is not allowed in compile-time constants");
      }
    }
  }

  @Override
  public void visitPhpNamespaceReference(PhpNamespaceReference reference) {
    super.visitPhpNamespaceReference(reference);

    // Only the first segment of a namespace reference can come from a use alias, so only the first
    // reference and the first child are checked and highlighted.
    PsiReference firstReference = ArrayUtil.getFirstElement(reference.getReferences());
    if (firstReference != null &&
        PhpTargetElementEvaluator.getElementByReference(firstReference) != null) {
      highlightInfo(reference.getFirstChild().getNode(), PhpHighlightingData.ALIAS_REFERENCE);
    }
  }

  @Override
  public void visitPhpUseList(PhpUseList useList) {
    super.visitPhpUseList(useList);

    // A use list may sit in a function (closure use), in a class (trait use), or in a group
    // directly under the file or a namespace. Anything else is flagged. Before PHP 7.2, a trailing
    // comma in an import list is flagged as well.
    final PsiElement parent = useList.getParent();
    final PsiElement grandParent = parent != null ? parent.getParent() : null;
    if (!(parent instanceof Function) && !(parent instanceof PhpClass) && !(parent instanceof GroupStatement) ||
        (parent instanceof GroupStatement) && !(grandParent instanceof PhpFile) && !(grandParent instanceof PhpNamespace)) {
      createErrorAnnotation(holder, useList, "The 'use' keyword must be declared in the outermost scope of a file " +
                                             "(the global scope) or inside namespace declarations");
    }
    else if (!(parent instanceof Function) && !(parent instanceof PhpClass) &&
             !PhpProjectConfigurationFacade.getInstance(useList.getProject()).getLanguageLevel().isAtLeast(PhpLanguageLevel.PHP720)) {
      PsiElement trailingComma = PhpUseListImpl.getTrailingComma(useList);
      if (trailingComma != null) {
        createErrorAnnotation(holder, trailingComma, "Trailing comma is not allowed");
      }
    }

    // For closure use(...) lists, a repeated variable is flagged with an intention to remove it;
    // the set is case-sensitive, matching PHP variable names. $this and superglobals cannot be
    // captured.
    if ((parent instanceof Function) && ((Function)parent).isClosure()) {
      Set<String> usedVariableNames = new THashSet<>();
      for (Variable variable : PhpPsiUtil.<Variable>getChildren(useList, Variable.INSTANCEOF)) {
        if (!usedVariableNames.add(variable.getName())) {
          createErrorAnnotation(holder, variable, "Duplicate variable '" + variable.getText() + "'",
                                new PhpRemoveVariableIntention(variable));
        }
        if (!canBeUsedAsLexicalVariable(variable)) {
          createErrorAnnotation(holder, variable, "Cannot use $" + variable.getName() + " as lexical variable");
        }
      }
    }
  }

  public static boolean canBeUsedAsLexicalVariable(@NotNull Variable variable) {
    String variableName = variable.getName();
    return !"this".equals(variableName) && !PhpLangUtil.isSuperGlobal(variableName);
  }

  /**
   * Intention attached to duplicate closure variables; it removes the variable and the comma next
   * to it from the use list.
   */
  private static class PhpRemoveVariableIntention extends LocalQuickFixAndIntentionActionOnPsiElement {
    protected PhpRemoveVariableIntention(@Nullable PsiElement element) {
      super(element);
    }

    @Override
    public void invoke(@NotNull final Project project, @NotNull final PsiFile file, @Nullable final Editor editor, @NotNull final PsiElement startElement, @NotNull final PsiElement endElement) {
      PhpCodeEditUtil.removeStatementWithDelivery(startElement, PhpTokenTypes.opCOMMA);
    }

    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getText() {
      // The label names the variable when the start element is still a Variable, else it falls
      // back to the family name.
      final Variable variable = ObjectUtils.tryCast(getStartElement(), Variable.class);
      return variable != null ? "Remove '" + variable.getText() + "'" : getFamilyName();
    }

    @NotNull
    @Nls(capitalization = Nls.Capitalization.Sentence)
    @Override
    public String getFamilyName() {
      return "Remove variable";
    }
  }

  @Override
  public void visitPhpUse(PhpUse expression) {
    super.visitPhpUse(expression);

    // The class search stops at a function boundary, so a use inside a closure within a class is
    // not treated as a trait import of that class.
    final PhpClass aClass = (PhpClass)PhpPsiUtil.getParentByCondition(expression, true, PhpClass.INSTANCEOF, Function.INSTANCEOF);
    final PhpReference reference = expression.getTargetReference();

    if (reference != null) {
      // Inside the braces of a group use, such as use A\{B, C}, members must be relative; a
      // leading backslash is flagged.
      if (reference.getImmediateNamespaceName().startsWith("\\") &&
          PhpPsiUtil.getParentByCondition(expression, true, PhpUseImpl.USE_BRACES_CONDITION, PhpUseList.INSTANCEOF) != null) {
        createErrorAnnotation(holder, reference, "Absolute reference is not allowed");
      }

      PsiElement resolvedElement = reference.resolve();
      // For trait imports inside a class, the target must be a trait, and an interface cannot use
      // traits at all. Both errors can be reported together.
      if (resolvedElement instanceof PhpClass) {
        PhpClass resolvedClass = (PhpClass)resolvedElement;
        boolean isTrait = resolvedClass.isTrait();
        if (expression.isTraitImport() && aClass != null) {
          if (!isTrait) {
            createErrorAnnotation(holder, expression.getNode(), "Trait expected, class found");
          }
          if (aClass.isInterface()) {
            createErrorAnnotation(holder, expression.getNode(), "Cannot use traits inside of interfaces");
          }
        }
      }

      // The alias or imported short name cannot be a reserved class name; the message includes
      // both the original reference and the alias.
      String alias = expression.getAliasName();
      if (PhpLangUtil.isPhpReservedClassName(alias)) {
        createErrorAnnotation(holder, expression.getNameNode(), message("annotator.special.class.name", reference.getText(), alias));
      }
    }
  }

  @Override
  public void visitPhpConstantReference(ConstantReference constant) {
    super.visitPhpConstantReference(constant);

    // Built-in constants such as true or null get keyword highlighting on the whole reference;
    // other constants get constant highlighting on the name only.
    if (PhpLangUtil.isBuiltInConstant(constant)) {
      holder.newSilentAnnotation(HighlightSeverity.INFORMATION).textAttributes(PhpHighlightingData.KEYWORD).create();
    }
    else {
      highlightInfo(constant.getNameNode(), PhpHighlightingData.CONSTANT);
    }
  }

  /**
   * Checks a class declaration. The name must not be reserved or nested, and the class must not
   * inherit from a final class. The extends and implements lists must refer to the right kind of
   * type, must not refer to the class itself, must not repeat a type, must not be empty, and must
   * be absent on traits. It then marks duplicate members, checks access and static consistency of
   * fields and constants across the hierarchy, and checks trait method collisions.
   */
  @Override
  public void visitPhpClass(PhpClass clazz) {
    super.visitPhpClass(clazz);

    final ASTNode nameNode = clazz.getNameNode();
    final boolean anInterface = clazz.isInterface();

    final String className = clazz.getName();
    if (PhpLangUtil.isPhpReservedClassName(className)) {
      createErrorAnnotation(holder, nameNode, message("annotator.reserved.class.name", className));
    }

    highlightInfo(nameNode, anInterface ? PhpHighlightingData.INTERFACE : PhpHighlightingData.CLASS);

    if (PhpPsiUtil.getParentByCondition(clazz, true, PhpClass.INSTANCEOF) != null) {
      createErrorAnnotation(holder, nameNode, "Class declarations may not be nested");
    }

    // Requires a non-empty name node, because the error and its intention to make the parent class
    // non-final are attached to the name.
    final PhpClass superClass = clazz.getSuperClass();
    if (superClass != null && superClass.isFinal() && nameNode != null && nameNode.getTextLength() != 0) {
      holder.newAnnotation(HighlightSeverity.ERROR, "Class may not inherit from final class")
        .range(nameNode)
        .withFix(new PhpMakeClassNonFinalQuickFix(superClass))
        .create();
    }

    ExtendsList extendsList = clazz.getExtendsList();
    List<ClassReference> referenceElements = extendsList.getReferenceElements();
    // Collects FQNs of extended interfaces and all their ancestors, so a repeated interface is
    // detected even when it is inherited. For interface C extends B, A, where B extends A, reading
    // B adds A, so A is then reported.
    Set<String> extendedClasses = new HashSet<>();
    for (ClassReference it : referenceElements) {
      String itFQN = it.getFQN();
      // A reserved name is rejected only when written without a namespace; a namespaced name that
      // happens to share the short name is allowed.
      if (PhpLangUtil.isPhpReservedClassName(it.getName()) && it.getImmediateNamespaceName().isEmpty()) {
        createErrorAnnotation(holder, it, message("annotator.reserved.class.name", it.getName()));
      }
      else if (equalsClassNames(clazz.getFQN(), itFQN)) {
        createErrorAnnotation(holder, extendsList, (anInterface ? "Interface" : "Class") + " should not extend itself");
      }
      final PsiElement element = it.resolve();
      if (element instanceof PhpClass && ((PhpClass)element).isTrait() && !clazz.isTrait()) {
        createErrorAnnotation(holder, extendsList, "Class cannot extend from trait");
      }
      if (anInterface) {
        if (extendedClasses.contains(itFQN)) {
          createErrorAnnotation(holder, it, "Interface cannot extend previously extended interface");
        }
        addAllSuperInterfaces(it, extendedClasses);
      }
    }
    // A class extends classes and an interface extends interfaces, so expectingInterfaces equals
    // whether this is an interface; the implements list below always expects interfaces.
    checkClassRefsOfAppropriateType(clazz, anInterface, referenceElements);
    if (clazz.isTrait() && !referenceElements.isEmpty()) {
      createErrorAnnotation(holder, extendsList, "A trait cannot extend a class");
    }

    // An extends keyword followed by no names is still a child of the list, so the list has a
    // first child but no references.
    if (extendsList.getFirstChild() != null && referenceElements.isEmpty()) {
      createErrorAnnotation(holder, extendsList, "Empty extends list");
    }

    final ImplementsList implementsList = clazz.getImplementsList();
    referenceElements = implementsList.getReferenceElements();
    Set<String> implementedInterfaces = new HashSet<>();
    for (ClassReference it : referenceElements) {
      String itFQN = it.getFQN();
      if (equalsClassNames(clazz.getFQN(), itFQN)) {
        createErrorAnnotation(holder, implementsList, "Class should not implement itself");
      }
      if (implementedInterfaces.contains(itFQN)) {
        createErrorAnnotation(holder, it, "Class cannot implement previously implemented interface");
      }
      addAllSuperInterfaces(it, implementedInterfaces);
    }
    checkClassRefsOfAppropriateType(clazz, true, referenceElements);
    if (clazz.isTrait() && !referenceElements.isEmpty()) {
      createErrorAnnotation(holder, implementsList, "A trait cannot implement an interface");
    }

    if (implementsList.getFirstChild() != null && referenceElements.isEmpty()) {
      createErrorAnnotation(holder, implementsList, "Empty implements list");
    }

    // The false flag means that pass reports only duplicates among real members; visitPhpElement
    // runs the PHPDoc pass with true when it reaches the class's doc comment, so no clash is
    // reported twice.
    markDuplicateMethods(clazz, false);
    markDuplicateFields(clazz, false);

    // One processor compares each field and constant of the hierarchy with the first one seen
    // under the same name. It checks access levels, constant overriding from interfaces, static
    // versus non-static redeclaration, and trait-versus-class property equality. The collections
    // live in the anonymous instance and are reset for each visited class.
    PhpClassHierarchyUtils.processFields(clazz, clazz, new PhpClassHierarchyUtils.HierarchyFieldProcessor() {
      final Map<String, Pair<Field, Access>> classConstants = new THashMap<>();
      final Set<String> myStaticSet = new THashSet<>();
      final Set<String> myNonStaticSet = new THashSet<>();
      final Map<String, Pair<Field, Access>> myFieldMap = new THashMap<>();

      @Override
      public boolean process(Field field, PhpClass subClass, PhpClass baseClass) {

        // PHPDoc properties stop processing here, and fake renamable elements are skipped; only
        // real declarations are compared.
        if (field instanceof PhpDocProperty) return false;
        if (field instanceof PhpClassImpl.MyRenamableFakePsiElement) return true;

        // Only fields declared in the same file as this class are compared, so any error lands in
        // the file being annotated.
        if (clazz.getContainingFile() != field.getContainingFile()) return true;

        String fieldName = field.getName();
        Access superAccess = field.getModifier().getAccess();

        // constants
        if (field.isConstant()) {
          // By default a constant clash is reported on the class name. When the first recorded
          // constant belongs to this class, the error moves to that constant's own name.
          ASTNode nameNode = clazz.getNameNode();

          if (classConstants.containsKey(fieldName)) {
            final Field f = classConstants.get(fieldName).first;
            if (f != null && f.getContainingClass() == clazz) {
              nameNode = f.getNameNode();
            }

            // A constant that comes from an interface cannot be redefined by an implementing class
            // or another interface once it has been recorded.
            if (anInterface || subClass.isInterface()) {
              createErrorAnnotation(holder, nameNode, "Cannot inherit previously-inherited or override constant " +
                                                          fieldName + " from interface " +
                                                          subClass.getName());
            }
            final Access childAccess = classConstants.get(fieldName).second;
            // The first-recorded declaration must not be stricter than a later declaration of the
            // same name; the message asks for the later one's access or weaker.
            if (superAccess.isWeakerThan(childAccess)) {
              createErrorAnnotation(holder, nameNode, "Access level to " + clazz.getName() + "::" + fieldName +
                                                          " must be " + superAccess + " (as in class " + subClass.getName() + ") or weaker");
              return false;
            }
          }
          else {
            classConstants.put(fieldName, Pair.create(field, superAccess));
          }
        }
        else {  // fields
          ASTNode nameNode = null;
          if (myFieldMap.containsKey(fieldName)) {
            final Field f = myFieldMap.get(fieldName).first;
            if (f != null) nameNode = f.getNameNode();

            final Access childAccess = myFieldMap.get(fieldName).second;
            if (superAccess.isWeakerThan(childAccess)) {
              createErrorAnnotation(holder, nameNode, "Access level to " + clazz.getName() + "::$" + fieldName + " must be " + superAccess + " (as in class " +
                                                          subClass.getName() + ") or weaker");
              return false;
            }

            // a trait and a class defining the same property must declare it identically
            if (subClass.isTrait() && !baseClass.isTrait()) {
              // Each side is reduced to its access level joined with its default-value text, so
              // differing visibility or a different default such as 1 versus 2 counts as a
              // mismatch. If the recorded field is missing, field2 is null and the error is always
              // raised.
              final PsiElement value = field.getDefaultValue();
              final String field1 = field.getModifier().getAccess() + (value != null ? value.getText() : "");
              final PsiElement v = f != null ? f.getDefaultValue() : null;
              final String field2 = f != null ? f.getModifier().getAccess() + (v != null ? v.getText() : "") : null;
              if (!field1.equals(field2)) {
                createErrorAnnotation(holder, nameNode, baseClass.getName() + " and " + subClass.getName() + " define the same property " +
                                                            fieldName);
              }
            }
          }
          else {
            myFieldMap.put(fieldName, Pair.create(field, superAccess));
          }

          PhpModifier modifier = field.getModifier();
          // The static or non-static kind of a property name is fixed by its first declaration. A
          // later declaration of the other kind is an error, unless it is private, because a
          // private property does not take part in the clash.
          if (myStaticSet.contains(fieldName)) {
            if (!modifier.isStatic() && !modifier.isPrivate()) {
              createErrorAnnotation(holder, nameNode, "Cannot redeclare non static " + subClass.getName() + "::$" + fieldName +
                                                          " as static " + clazz.getName() + "::$" + fieldName);
              return false;
            }
          }
          else if (myNonStaticSet.contains(fieldName)) {
            if (modifier.isStatic() && !modifier.isPrivate()) {
              createErrorAnnotation(holder, nameNode, "Cannot redeclare static " + subClass.getName() + "::$" + fieldName +
                                                          " as non static " + clazz.getName() + "::$" + fieldName);
              return false;
            }
          }
          else {
            if (modifier.isStatic()) {
              myStaticSet.add(fieldName);
            }
            else {
              myNonStaticSet.add(fieldName);
            }
          }
        }
        return true;
      }
    }, false);

    // Trait collision checks only run for classes that use traits.
    if (clazz.hasTraitUses()) {
      checkTraitMethodsConflictsWithAppliedMethods(clazz, holder);
    }
  }

  /**
   * Flags names declared twice in one class body, using separate sets for constants, PHPDoc
   * properties and ordinary fields, so a field and a constant may share a name. An error is only
   * raised when the duplicate's PHPDoc-ness matches the docProperties pass. The real-member pass
   * also rejects member variables in interfaces.
   */
  private void markDuplicateFields(PhpClass clazz, boolean docProperties) {
    PhpClassHierarchyUtils.processFields(clazz, clazz, new PhpClassHierarchyUtils.HierarchyFieldProcessor() {
      final Set<String> propNames = new THashSet<>();
      final Set<String> fieldNames = new THashSet<>();
      final Set<String> constantNames = new THashSet<>();

      @Override
      public boolean process(Field field, PhpClass subClass, PhpClass baseClass) {
        Set<String> names = field.isConstant() ? constantNames : (PhpPsiUtil.getParentByCondition(
          field, true, PhpDocComment.INSTANCEOF) != null? propNames : fieldNames);
        String name = field.getName();
        if (!StringUtil.isEmpty(name) && !names.add(name)) {
          if (docProperties == (field instanceof PhpDocProperty)) {
            createErrorAnnotation(holder, field.getNameIdentifier(),
                                  (field.isConstant() ? "Constant" : "Field") + " with same name already defined in this class");
          }
        }
        if (!docProperties && subClass.isInterface() && !(field instanceof PhpDocProperty) && !field.isConstant()) {
          createErrorAnnotation(holder, field, "Interfaces may not include member variables");
        }
        return true;
      }
    }, true);
  }

  /**
   * Reports trait methods that will not be applied because another trait used by the class
   * supplies a method of the same name. It collects the insteadof resolutions as exclusions, and
   * skips methods the class declares itself, since those override trait methods anyway. It then
   * records each trait method, and each alias, against the trait that provides it. Name
   * comparisons ignore case, matching PHP method names.
   */
  private static void checkTraitMethodsConflictsWithAppliedMethods(@NotNull PhpClass phpClass, AnnotationHolder holder) {
    final THashSet<String> traitMethodsExcludedFromConflicts =
      new THashSet<>(PhpClassHierarchyUtils.getTraitUseRulesConflictResolutions(phpClass.getTraitUseRules()).keySet(),
                     CaseInsensitiveStringHashingStrategy.INSTANCE);
    final Map<String, String> usedMethodsFromTraits = new THashMap<>(CaseInsensitiveStringHashingStrategy.INSTANCE);
    final Collection<PhpUseList> useListElements = PhpPsiUtil.getChildren(phpClass, PhpUseList.INSTANCEOF);

    final PhpIndex index = PhpIndex.getInstance(phpClass.getProject());
    final Collection<String> ownMethodNames =
      Arrays.stream(phpClass.getOwnMethods()).map(PhpNamedElement::getName).collect(PhpStringUtil.toCaseInsensitiveSet());

    for (PhpUseList useList : useListElements) {
      for (PhpUse declaration : useList.getDeclarations()) {
        String traitFqn = getTargetReferenceFqn(declaration);
        if (traitFqn == null) continue;

        Collection<PhpClass> traits = index.getTraitsByFQN(traitFqn);
        // Includes methods of traits used by the trait. Abstract and PHPDoc methods cannot
        // collide, so they are dropped. distinct removes repeats when a nested trait is reached
        // twice.
        traits.stream()
          .flatMap(trait -> getMethods(trait, new HashSet<>()))
          .filter(PhpAnnotatorVisitor::canConflict)
          .filter(traitMethod -> !ownMethodNames.contains(traitMethod.getName()))
          .distinct()
          .forEach(traitMethod -> checkTraitMethodDoestConflictWithExisting(holder, usedMethodsFromTraits, declaration, traitMethodsExcludedFromConflicts, traitMethod.getName(), traitFqn));
      }

      // An alias such as foo as bar adds a method named bar, so it can collide like an imported
      // method. insteadof rules and aliases that the class overrides itself are skipped.
      for (PhpTraitUseRule rule : PsiTreeUtil.getChildrenOfTypeAsList(useList, PhpTraitUseRule.class)) {
        String alias = rule.getAlias();
        if (alias == null || rule.isInsteadOf() || ownMethodNames.contains(alias)) continue;

        Method original = rule.getOriginal();
        if (!canConflict(original)) continue;

        PhpClass containingClass = original.getContainingClass();
        if (containingClass == null) continue;

        checkTraitMethodDoestConflictWithExisting(holder,
                                                  usedMethodsFromTraits,
                                                  rule,
                                                  Collections.emptySet(),
                                                  alias,
                                                  containingClass.getFQN());
      }
    }
  }

  /**
   * Concatenates a trait's own methods with those of the traits it uses, recursively. The shared
   * visited set prevents endless recursion when traits use each other in a cycle.
   */
  private static Stream<Method> getMethods(@NotNull PhpClass trait, final Set<PhpClass> visited) {
    StreamEx<Method> result = StreamEx.of(trait.getOwnMethods());
    for (PhpClass usedTrait : trait.getTraits()) {
      if (visited.add(usedTrait)) {
        result = result.append(getMethods(usedTrait, visited));
      }
    }
    return result;
  }

  private static boolean canConflict(@Nullable Method traitMethod) {
    return traitMethod != null && !(traitMethod instanceof PhpDocMethod) && !traitMethod.isAbstract();
  }

  @Nullable
  private static String getTargetReferenceFqn(@NotNull PhpUse declaration) {
    PhpReference reference = declaration.getTargetReference();
    return reference != null ? reference.getFQN() : null;
  }

  /**
   * Records which trait first supplied each method name and overwrites it with the latest one. A
   * clash is reported when two different traits supply the same name, unless either pairing
   * appears in the exclusions as trait FQN, dot, method name. For example, \A.foo excluded by an
   * insteadof rule makes a later \B supplying foo pass.
   */
  private static void checkTraitMethodDoestConflictWithExisting(AnnotationHolder holder,
                                                                Map<String, String> usedMethodsFromTraits,
                                                                PsiElement elementToRegisterError,
                                                                Collection<String> traitMethodsExcludedFromConflicts,
                                                                String methodName,
                                                                String traitFqn) {
    if (usedMethodsFromTraits.containsKey(methodName)) {
      String conflictTraitFqn = usedMethodsFromTraits.get(methodName);
      if (!equalsClassNames(conflictTraitFqn, traitFqn) &&
          !traitMethodsExcludedFromConflicts.contains(conflictTraitFqn + "." + methodName) &&
          !traitMethodsExcludedFromConflicts.contains(traitFqn + "." + methodName)) {
        createErrorAnnotation(holder,
                              elementToRegisterError,
                              String.format("Trait method '%s' will not be applied, " +
                                            "because it collides with '%s'",
                                            methodName,
                                            PhpLangUtil.toShortName(conflictTraitFqn)));
      }
    }
    usedMethodsFromTraits.put(methodName, traitFqn);
  }

  /**
   * Adds the resolved interface's ancestors to the set. If that interface is already recorded, it
   * is skipped, since its ancestors were added when it was first recorded.
   */
  private static void addAllSuperInterfaces(@NotNull final ClassReference reference, @NotNull final Set<String> interfaces) {
    final PsiElement phpClass = reference.resolve();
    if (phpClass instanceof PhpClass && !interfaces.contains(((PhpClass)phpClass).getFQN())) {
      PhpClassHierarchyUtils.processSuperInterfaces((PhpClass)phpClass, true, true, superInterface -> {
                                                  interfaces.add(((PhpClass)superInterface).getFQN());
                                                  return true;
                                                });
    }
  }

  /**
   * Both overloads drop null and zero-length targets. Many parser-recovered elements are empty,
   * and an annotation on them would have no visible range.
   */
  private static void createErrorAnnotation(AnnotationHolder holder, @Nullable ASTNode node, @NotNull String message) {
    if (node != null && node.getTextLength() != 0) {
      holder.newAnnotation(HighlightSeverity.ERROR, message)
        .range(node)
        .create();
    }
  }

  /**
   * Every supplied intention is attached to the same error annotation, in the order given.
   */
  private static void createErrorAnnotation(AnnotationHolder holder,
                                            @Nullable PsiElement e,
                                            @NotNull String message,
                                            IntentionAction @NotNull ... fixes) {
    if (e != null && e.getTextLength() != 0) {
      AnnotationBuilder builder = holder.newAnnotation(HighlightSeverity.ERROR, message).range(e);
      for (IntentionAction fix : fixes) {
        builder = builder.withFix(fix);
      }
      builder.create();
    }
  }

  /**
   * Reports per scope, that is per file, namespace, function or method. The identity check against
   * the shared EMPTY array detects a flow that was too large to build; the warning then goes on
   * the first child, or the first token inside a leading group. Otherwise each goto label name may
   * be defined only once; the second and later definitions are flagged.
   */
  public void checkControlFlow(final PhpScopeHolder scope) {
    final PhpInstruction[] instructions = scope.getControlFlow().getInstructions();
    if (instructions == PhpControlFlowImpl.EMPTY) {
      PsiElement mark = scope.getFirstChild();
      if (mark instanceof GroupStatement) {
        mark = mark.getFirstChild();
      }
      holder.newAnnotation(HighlightSeverity.WARNING, "Control flow is too big to analyze")
        .range(mark)
        .create();
    }
    else {
      Set<String> labels = new THashSet<>();
      for (PhpInstruction instruction : instructions) {
        if (instruction instanceof PhpGotoLabelDefinitionInstruction) {
          //noinspection ConstantConditions
          PhpGotoLabel label = ((PhpGotoLabelDefinitionInstruction)instruction).getLabel();
          String labelName = label.getName();
          if (labels.contains(labelName)) {
            createErrorAnnotation(holder, label, "Label with same name already defined in current scope");
          }
          else {
            labels.add(labelName);
          }
        }
      }
    }
  }

  /**
   * A getIterator method of an IteratorAggregate must return something convertible to Traversable
   * or Iterator. Every return inside a function is also checked against a non-nullable return type
   * and against a void return type.
   */
  @Override
  public void visitPhpReturn(PhpReturn returnStatement) {
    final Function method = (Function)PhpPsiUtil.getParentByCondition(returnStatement, Function.INSTANCEOF);
    if ((method instanceof Method) && "getIterator".equals(method.getName())) {
      final PhpClass containingClass = ((Method)method).getContainingClass();
      final PhpIndex index = PhpIndex.getInstance(returnStatement.getProject());
      if (containingClass != null && PhpType.findSuper("\\IteratorAggregate", containingClass.getFQN(), index)) {
        final PhpTypedElement returnArgument = ObjectUtils.tryCast(returnStatement.getArgument(), PhpTypedElement.class);
        if (returnArgument != null) {
          final boolean correct =
            ITERATOR_TRAVERSABLE_TYPE.isConvertibleFrom(returnArgument.getType().global(returnStatement.getProject()), index);
          if (!correct) {
            createErrorAnnotation(holder, returnArgument, message("returned.by.iterator.aggregate.should.be.traversable"));
          }
        }
      }
    }
    if (method != null) {
      checkReturnStatementNullability(method, returnStatement, method.getReturnType());
      checkNoReturnArgumentForVoidFunction(method, returnStatement);
    }
  }

  /**
   * Only a return with an argument in a function declared void is reported. Deleting the argument
   * is always offered. Changing the declared type is offered only when the argument's type,
   * ignoring null, is a single type other than void, since only then is the target type clear.
   */
  private void checkNoReturnArgumentForVoidFunction(@NotNull Function function, @NotNull PhpReturn returnStatement) {
    final PsiElement returnArgument = returnStatement.getArgument();
    if (returnArgument == null) {
      return;
    }
    if (!PhpIncompatibleReturnTypeInspection.isVoidDeclaredType(function)) {
      return;
    }
    PhpType returnArgumentType = ((PhpTypedElement)returnArgument).getType().global(function.getProject());

    List<IntentionAction> fixes = new ArrayList<>();
    fixes.add(new PhpDeleteElementQuickFix(returnArgument, message("quickfix.delete.return.argument")));
    if (!PhpType.VOID.equals(returnArgumentType) && returnArgumentType.filterNull().size() == 1) {
      fixes.add(new PhpChangeReturnTypeFix(returnArgument, function, returnArgumentType));
    }

    createErrorAnnotation(holder, returnArgument, message("php.annotator.void.function.must.not.return.value"),
                          fixes.toArray(IntentionAction.EMPTY_ARRAY));
  }

  /**
   * Nullable and void declarations are skipped. Each returned expression, as split by
   * collectArguments, that is the literal null is flagged. An intention to make the return type
   * nullable is offered only when the language level supports nullables and no overridden method
   * requires a non-nullable result, since changing the signature would then break the override.
   */
  private void checkReturnStatementNullability(@NotNull Function function,
                                               @NotNull PhpReturn returnStatement,
                                               @Nullable PhpReturnType returnTypeElement) {
    if (returnTypeElement == null || returnTypeElement.isNullable()) return;

    if (PhpType.VOID.equals(PhpLangUtil.getTypeFromClassReference(returnTypeElement.getClassReference()))) {
      return;
    }

    boolean nullablesSupported = PhpLanguageFeature.NULLABLES.isSupported(function.getProject());
    boolean hasNonNullableSuperMethods = hasNonNullableSuperMethods(function);

    for (PsiElement returnArgument : PhpIncompatibleReturnTypeInspection.collectArguments(returnStatement.getArgument())) {
      boolean isNull = PhpLangUtil.isNull(returnArgument);
      if (isNull && nullablesSupported && !hasNonNullableSuperMethods) {
        createErrorAnnotation(holder, returnArgument, message("php.annotator.return.type.non.nullable.null.returned"),
                              new PhpMakeReturnTypeNullableFix(returnArgument));
        continue;
      }

      if (isNull) {
        createErrorAnnotation(holder, returnArgument, message("php.annotator.return.type.non.nullable.null.returned"));
      }
    }
  }

  /**
   * processSuperMethods returns false when the callback stops it. The callback stops at the first
   * non-trait ancestor method whose return type is declared and non-nullable, so the negation
   * means such a method exists. A non-method function has no ancestors and gives false.
   */
  private static boolean hasNonNullableSuperMethods(@NotNull Function function) {
    Method method = ObjectUtils.tryCast(function, Method.class);
    if (method == null) return false;
    return !PhpClassHierarchyUtils.processSuperMethods(method, (m, subClass1, baseClass) -> {
      if (baseClass.isTrait()) return true;
      return ((Method)m).getReturnType() == null || ((Method)m).getReturnType().isNullable();
    });
  }

  @Override
  public void visitPhpFunction(Function function) {
    // For a named function, a leading static keyword or a position inside a closure expression
    // means an anonymous function was expected. Parameters are checked for duplicates, and the
    // return type for a reserved fully qualified name.
    super.visitPhpFunction(function);
    checkControlFlow(function);
    ASTNode nameNode = function.getNameNode();
    if (!function.isClosure()) {
      final PsiElement firstChild = function.getFirstChild();
      if (PhpPsiUtil.isOfType(firstChild, PhpTokenTypes.kwSTATIC)) {
        createErrorAnnotation(holder, firstChild, "Anonymous function expected");
      }
      highlightInfo(nameNode, PhpHighlightingData.FUNCTION);
      final PsiElement parent = function.getParent();
      if (parent instanceof PhpExpression && PhpPsiUtil.isOfType(parent, PhpElementTypes.CLOSURE) && nameNode != null) {
        createErrorAnnotation(holder, nameNode, "Anonymous function expected");
      }
    }
    checkParametersRedefinition(function);
    PhpReturnType returnTypeElement = function.getReturnType();
    if (returnTypeElement != null) {
      checkInvalidClassName(returnTypeElement.getClassReference());
    }
  }

  @Override
  public void visitPhpMethod(Method method) {
    // Checks a method declaration. Having a body and being abstract must differ; an interface
    // method with a body gets its own message. A non-abstract method must not end with a
    // semicolon. Constructors, destructors and __clone cannot declare a return type. __clone takes
    // no parameters.
    super.visitPhpMethod(method);
    checkControlFlow(method);
    final boolean hasBody = PsiTreeUtil.getChildOfType(method, GroupStatement.class) != null;
    final boolean isAbstract = method.isAbstract();
    final ASTNode nameNode = method.getNameNode();

    highlightInfo(nameNode, PhpHighlightingData.FUNCTION);

    if (!isAbstract && !hasBody || isAbstract && hasBody) {
      if (nameNode != null) {
        final PhpClass clazz = method.getContainingClass();
        if (clazz != null && clazz.isInterface() && hasBody) {
          createErrorAnnotation(holder, nameNode, "Interface method can't have body");
        }
        else {
          createErrorAnnotation(holder, nameNode, "Method should either have body or be abstract");
        }
      }
    }

    final PsiElement last = method.getLastChild();
    if (!method.isAbstract() && last instanceof LeafPsiElement && ";".equals(last.getText())) {
      createErrorAnnotation(holder, last, "Method should not be finished with ';'");
    }

    final PhpReturnType returnType = method.getReturnType();
    if (nameNode != null && returnType != null) {
      final CharSequence name = method.getNameCS();
      if (equalsMethodNames("__construct", name) ||
          equalsMethodNames("__destruct", name) ||
          equalsMethodNames("__clone", name)) {
        createErrorAnnotation(holder, returnType, "Return type declaration is not allowed");
      }
    }
    if (returnType != null) {
      checkInvalidClassName(returnType.getClassReference());
    }

    // The assert holds because a method with parameters always has a parameter list child; the
    // error covers the whole list.
    if (nameNode != null && equalsMethodNames("__clone", method.getNameCS()) && method.getParameters().length != 0) {
      final ParameterList parameters = (ParameterList)PhpPsiUtil.getChildByCondition(method, ParameterList.INSTANCEOF);
      assert parameters != null;
      PhpClass containingClass = method.getContainingClass();
      final String className = containingClass != null ? containingClass.getName(): "";
      createErrorAnnotation(holder, parameters, "Method " + className + "::__clone() cannot accept any arguments");
    }

    checkParametersRedefinition(method);
  }

  /**
   * Applies only from PHP 7.0. Two parameters are compared directly. Longer lists go through a
   * set, so every repeat after the first occurrence is flagged; for ($a, $b, $a) only the third is
   * reported.
   */
  private void checkParametersRedefinition(@NotNull Function function) {
    if (!PhpProjectConfigurationFacade.getInstance(function.getProject()).getLanguageLevel().isAtLeast(PhpLanguageLevel.PHP700)) {
      return;
    }

    final Parameter[] parameters = function.getParameters();
    if (parameters.length > 1) {
      if (parameters.length == 2 && parameters[0].getName().equals(parameters[1].getName())) {
        createErrorAnnotation(holder, parameters[1], "Redefinition of parameters is not allowed");
      }
      else {
        final Set<String> duplicates = new HashSet<>();
        Arrays.stream(parameters)
          .filter(parameter -> !duplicates.add(parameter.getName()))
          .forEach(parameter -> createErrorAnnotation(holder, parameter, "Redefinition of parameters is not allowed"));
      }
    }
  }

  @Override
  public void visitPhpField(Field field) {
    super.visitPhpField(field);
    final PhpClass aClass = field.getContainingClass();
    assert aClass != null;
    final ASTNode nameNode = field.getNameNode();
    highlightFieldNameNode(field, nameNode);
    if (field.isConstant()) {
      if (aClass.isTrait()) {
        createErrorAnnotation(holder, field, "Traits cannot have constants");
      }
      if (PhpTokenTypes.kwCLASS.equals(PsiUtilCore.getElementType(nameNode))) {
        createErrorAnnotation(holder, nameNode,
                              "A class constant must not be called 'class'; it is reserved for class name fetching");
      }
      PsiElement defaultValue = field.getDefaultValue();
      if (defaultValue != null && expressionHasReferenceToConstant(field, defaultValue)) {
        createErrorAnnotation(holder, defaultValue, "Cannot declare self-referencing constant");
      }
    }
    // The default value is read a second time so that the value checks run for fields as well as
    // constants.
    PsiElement defaultValue = field.getDefaultValue();
    if (defaultValue != null) {
      if (field.isConstant()) {
        if (!PhpCodeValidationUtil.isAllowedAsConstantValue(defaultValue)) {
          createErrorAnnotation(holder, defaultValue, message("annotation.expression.is.not.allowed.as.class.constant.value"));
        }
      }
      else if (!PhpCodeValidationUtil.isAllowedAsFieldDefaultValue(defaultValue)) {
        createErrorAnnotation(holder, defaultValue, "expression is not allowed as field default value");
      }
      else if (PhpLanguageFeature.TYPED_PROPERTIES.isSupported(field.getProject())) {
        checkTypedPropertyDefaultValue(field, defaultValue);
      }
    }
  }

  /**
   * Constants use the constant color. Static fields use the static color. Instance fields use a
   * color chosen by visibility.
   */
  private void highlightFieldNameNode(@NotNull Field field, @Nullable ASTNode nameNode) {
    if (nameNode == null) return;

    if (field.isConstant()) {
      highlightInfo(nameNode, PhpHighlightingData.CONSTANT);
    }
    else {
      highlightInfo(nameNode, field.getModifier().isStatic() ?
                              PhpHighlightingData.STATIC_FIELD : getInstanceFieldHighlightingData(field));
    }
  }

  /**
   * Finds any ClassConstantReference in the value with the same name that resolves to this very
   * constant, as in const A = self::A; the name filter first avoids resolving unrelated
   * references.
   */
  private static boolean expressionHasReferenceToConstant(@NotNull final Field constant, @NotNull final PsiElement expression) {
    return SyntaxTraverser.psiTraverser(expression)
      .filter(ClassConstantReference.class)
      .filter(reference -> PhpLangUtil.equalsClassNames(reference.getName(), constant.getName()))
      .filter(reference -> reference.resolve() == constant)
      .isNotEmpty();
  }

  /**
   * Leaves early for untyped values and undeclared property types. Otherwise it reports an
   * incompatible default. When getCompatibleType finds a single replacement type, it offers an
   * intention to change the declared type.
   */
  private void checkTypedPropertyDefaultValue(@NotNull Field field, @NotNull PsiElement defaultValue) {
    if (!(defaultValue instanceof PhpTypedElement)) {
      return;
    }

    PhpType declaredType = field.getDeclaredType();
    if (declaredType.isEmpty()) {
      return;
    }

    PhpType defaultValueType = ((PhpTypedElement)defaultValue).getType().global(field.getProject());
    if (isPropertyDefaultValueTypeCompatible(declaredType, defaultValueType)) {
      return;
    }

    // Example: int $x = null gives int|null as the suggested declared type, and int $x = 'a' gives
    // string.
    @Nullable PhpType type = getCompatibleType(declaredType, defaultValueType);
    PhpChangeFieldTypeToMatchDefaultValueFix fix = type == null ? null : new PhpChangeFieldTypeToMatchDefaultValueFix(defaultValue, type);
    createIncompatibleDefaultValueAnnotation(holder, declaredType, defaultValue, fix);
  }

  /**
   * If every declared type except null is primitive, the message names the type the value must
   * have, using array when iterable is declared. Otherwise it reports an illegal value for the
   * declared class type.
   */
  private static void createIncompatibleDefaultValueAnnotation(@NotNull AnnotationHolder holder,
                                                               @NotNull PhpType declaredType,
                                                               @NotNull PsiElement defaultValue,
                                                               @Nullable PhpChangeFieldTypeToMatchDefaultValueFix fix) {
    PhpType declaredTypeWithoutNull = declaredType.filterNull();
    IntentionAction[] fixes = fix == null ? IntentionAction.EMPTY_ARRAY : new IntentionAction[]{fix};
    if (declaredTypeWithoutNull.getTypes().stream().allMatch(PhpType::isPrimitiveType)) {
      PhpType mustBeType = intersects(declaredType, PhpType.ITERABLE) ? PhpType.ARRAY : declaredTypeWithoutNull;
      createErrorAnnotation(holder, defaultValue, message("php.annotator.typed.property.type.mismatch", mustBeType),
                            fixes);
    }
    else {
      createErrorAnnotation(holder, defaultValue, message("php.annotator.typed.property.illegal.value", declaredTypeWithoutNull),
                            fixes);
    }
  }

  /**
   * A suggestion is made only for a single, defined value type. Any array becomes plain array,
   * null widens the declared type with null, and other types are used as they are.
   */
  @Nullable
  private static PhpType getCompatibleType(@NotNull PhpType declaredType, @NotNull PhpType defaultValueType) {
    if (defaultValueType.size() != 1 || defaultValueType.isUndefined()) {
      return null;
    }

    if (PhpType.isArray(defaultValueType)) {
      return PhpType.ARRAY;
    }

    if (PhpType.NULL.equals(defaultValueType)) {
      return declaredType.add(PhpType.NULL);
    }

    return defaultValueType;
  }

  /**
   * The default is accepted in any of these cases. Its type is unknown (empty). It overlaps the
   * declared type. It is an array for an iterable or array declaration. It is an int for a float
   * declaration, as in float $f = 1. Or its type is ambiguous or undefined while every declared
   * type is primitive, which avoids reporting on uncertain data.
   */
  public static boolean isPropertyDefaultValueTypeCompatible(@NotNull PhpType fieldDeclaredType, @NotNull PhpType defaultValueType) {
    return defaultValueType.isEmpty() ||
           intersects(fieldDeclaredType, defaultValueType) ||
           intersects(fieldDeclaredType, PhpType.ITERABLE) && PhpType.isArray(defaultValueType) ||
           PhpType.isArray(fieldDeclaredType.filterNull()) && PhpType.isArray(defaultValueType) ||
           intersects(fieldDeclaredType, PhpType.FLOAT) && intersects(defaultValueType, PhpType.FLOAT_INT) ||
           ((defaultValueType.size() != 1 || defaultValueType.isUndefined()) &&
            fieldDeclaredType.getTypes().stream().allMatch(PhpType::isPrimitiveType));
  }

  /**
   * A field that did not resolve is treated as public and gets the default instance-field color.
   */
  private static TextAttributesKey getInstanceFieldHighlightingData(@Nullable Field field) {
    Access access = field != null ? field.getModifier().getAccess() : Access.PUBLIC;
    switch (access) {
      case PROTECTED:
        return PhpHighlightingData.PROTECTED_INSTANCE_FIELD;
      case PRIVATE:
        return PhpHighlightingData.PRIVATE_INSTANCE_FIELD;
      default:
        return PhpHighlightingData.INSTANCE_FIELD;
    }
  }

  @Override
  public void visitPhpConstant(Constant constant) {
    // define() calls are handled elsewhere; only const declarations are checked. They may not
    // redeclare built-in constants, need a constant-expression value, and must be at top level.
    // That means no enclosing named element other than a namespace, and no enclosing control
    // statement.
    super.visitPhpConstant(constant);
    if (constant instanceof PhpDefine) return;
    final String constantName = constant.getName();
    if (PhpLangUtil.isBuiltInConstant(constantName)) {
      createErrorAnnotation(holder, constant, "Cannot redeclare constant " + constantName);
    }
    highlightInfo(constant.getNameNode(), PhpHighlightingData.CONSTANT);
    PsiElement value = constant.getValue();
    if (value != null && !PhpCodeValidationUtil.isAllowedAsConstantValue(value)) {
      createErrorAnnotation(holder, value, "expression is not allowed as constant value");
    }
    PhpNamedElement namedElement = (PhpNamedElement)PhpPsiUtil.getParentByCondition(constant, true, PhpNamedElement.INSTANCEOF);
    if (namedElement != null && !(namedElement instanceof PhpNamespace) ||
        PhpPsiUtil.getParentByCondition(constant, true, ControlStatement.INSTANCEOF) != null) {
      createErrorAnnotation(holder, constant, "Constants defined using the const keyword must be declared at the top-level scope");
    }
  }

  @Override
  public void visitPhpBreak(@NotNull PhpBreak breakStatement) {
    super.visitPhpBreak(breakStatement);
    checkBreakOrContinue(breakStatement, holder);
  }

  @Override
  public void visitPhpContinue(PhpContinue continueStatement) {
    super.visitPhpContinue(continueStatement);
    checkBreakOrContinue(continueStatement, holder);
  }

  /**
   * Only method modifiers are checked here; modifiers of fields and constants are checked from
   * visitPhpElement on their declaration group.
   */
  @Override
  public void visitPhpModifierList(PhpModifierList modifierList) {
    super.visitPhpModifierList(modifierList);
    PsiElement parent = modifierList.getParent();
    if (parent instanceof Method) {
      checkMemberModifiers((Method)parent, modifierList, holder);
    }
  }

  /**
   * A typed property cannot be declared callable; the error is placed on the type reference.
   */
  private void checkPropertyTypeHint(@Nullable Field field) {
    if (field == null) return;

    PhpType declaredType = field.getDeclaredType();
    if (!intersects(declaredType, PhpType.CALLABLE)) {
      return;
    }

    ClassReference reference = FieldImpl.getDeclaredTypeClassReference(field);
    if (reference != null) {
      createErrorAnnotation(holder, reference, message("php.annotator.typed.property.callable.is.illegal"));
    }
  }
  @Override
  public void visitPhpNewExpression(NewExpression expression) {
    super.visitPhpNewExpression(expression);

    ClassReference classReference = expression.getClassReference();
    PhpClass containingClass = PsiTreeUtil.getParentOfType(expression, PhpClass.class);
    if (classReference == null || equalsClassNames("static", classReference.getName())) return;

    final Collection<? extends PhpNamedElement> elements = ClassReferenceImpl.resolveGlobal(classReference, classReference.getName(), classReference.getNamespaceName(), true);
    final PsiElement resolvedElement = elements.size() == 1 ? elements.iterator().next() : null;

    if (resolvedElement instanceof PhpClass) {
      PhpClass clazz = (PhpClass)resolvedElement;
      if (clazz.isInterface()) {
        createErrorAnnotation(holder, expression, message("annotation.new.expression.interface", clazz.getName()));
      }
      else if (clazz.isTrait() && !equalsClassNames("self", classReference.getName())) {
        createErrorAnnotation(holder, expression, message("annotation.new.expression.trait", clazz.getName()));
      }
      else if (clazz.isAbstract()) {
        createErrorAnnotation(holder, expression, message("annotation.new.expression.abstract", clazz.getName()));
      }

      // Independently of the kind checks, a private or protected constructor must be callable from
      // the enclosing class, according to constructorAccessibleInContext.
      Method constructor = clazz.getConstructor();
      if (constructor != null && !constructorAccessibleInContext(constructor, containingClass)) {
        final PhpClass constructorClass = constructor.getContainingClass();
        if (constructorClass != null) {
          createErrorAnnotation(holder, expression,
                                "Call to " + constructor.getAccess() + " " + constructorClass.getName() + "::__construct() from invalid context");
        }
      }
    }
  }

  @Override
  public void visitPhpTraitUseRule(PhpTraitUseRule type) {
    super.visitPhpTraitUseRule(type);

    String alias = type.getAlias();
    if (alias != null) {
      MethodReference methodReference = type.getOriginalReference();
      if (methodReference != null) {
        ClassReference originalTraitReference =
          ObjectUtils.tryCast(methodReference.getFirstPsiChild(), ClassReference.class);
        if (originalTraitReference != null) {
          PhpClass aClass = ObjectUtils.tryCast(originalTraitReference.resolve(), PhpClass.class);
          if (aClass != null && aClass.findMethodByName(alias) != null) {
            createErrorAnnotation(holder, type.getNameNode(), message("trait.already.contains.method", aClass.getName(), alias));
          }
        }
      }
    }

    if (type.isInsteadOf()) {
      Collection<ClassReference> overrides = type.getOverrides();
      if (overrides.isEmpty()) {
        createErrorAnnotation(holder, type, "Target trait should be specified");
      }

      MethodReference methodReference = type.getOriginalReference();
      if (methodReference == null) {
        return;
      }
      ClassReference originalTraitReference = ObjectUtils.tryCast(methodReference.getFirstPsiChild(), ClassReference.class);
      if (originalTraitReference == null) {
        if (methodReference.getTextLength() != 0) {
          holder.newAnnotation(HighlightSeverity.ERROR, "Absolute method reference should be specified for the 'insteadof' trait use rule")
            .range(methodReference)
            .withFix(new PhpReplaceTraitMethodReferenceWithAbsoluteIntentionAction(methodReference))
            .create();
        }
        return;
      }
      PhpClass originalTrait = ObjectUtils.tryCast(originalTraitReference.resolve(), PhpClass.class);
      if (originalTrait == null) return;
      for (ClassReference override : overrides) {
        if (PhpClassHierarchyUtils
          .classesEqual(ObjectUtils.tryCast(override.resolve(), PhpClass.class), originalTrait)) {
          createErrorAnnotation(holder, override,
                                String.format("Method '%s' can't be overridden with same trait '%s'", methodReference.getName(), originalTrait.getName()));
        }
      }
    }
  }


  /**
   * Private constructors are callable only from the same class, or from a class that uses the
   * trait declaring the constructor. Protected ones are callable from the same class or any
   * related class in either direction. Public ones are callable anywhere. A constructor without a
   * containing class is treated as callable.
   */
  public static boolean constructorAccessibleInContext(@NotNull Method constructor, @Nullable PhpClass contextClass) {
    final PhpClass clazz = constructor.getContainingClass();
    if (clazz == null) return true;
    boolean insideClass = contextClass != null &&
                          (PhpClassHierarchyUtils.classesEqual(contextClass, clazz) ||
                           (clazz.isTrait() && ArrayUtil.contains(clazz, contextClass.getTraits())));
    if (insideClass) return true;

    boolean insideClassHierarchy = contextClass != null &&
                                   (PhpClassHierarchyUtils.isSuperClass(clazz, contextClass, false) ||
                                    PhpClassHierarchyUtils.isSuperClass(contextClass, clazz, false));
    Access access = constructor.getAccess();
    return !access.isPrivate() && (insideClassHierarchy || !access.isProtected());
  }

  @Override
  public void visitPhpThrow(PhpThrow throwStatement) {
    // Only typed arguments are checked, so a throw with a missing or untyped argument is not
    // reported.
    super.visitPhpThrow(throwStatement);
    final PsiElement argument = throwStatement.getArgument();

    if (argument instanceof PhpTypedElement &&
        !isCouldBeDerivedFromException(throwStatement.getProject(), (PhpTypedElement)argument)) {
      createErrorAnnotation(holder, argument, message("inspection.wrong.exception.type.problem.throw"));
    }
  }

  @Override
  public void visitPhpCatch(Catch phpCatch) {
    super.visitPhpCatch(phpCatch);

    // Unlike throw, a catch type that cannot be an exception only gives a warning; each listed
    // type in a multi-catch is checked separately.
    Collection<ClassReference> exceptionTypes = phpCatch.getExceptionTypes();
    for (ClassReference exceptionType : exceptionTypes) {
      if (exceptionType != null && !isCouldBeDerivedFromException(phpCatch.getProject(), exceptionType)) {
        holder.newAnnotation(HighlightSeverity.WARNING, message("inspection.wrong.exception.type.problem.catch"))
          .range(exceptionType)
          .create();
      }
    }
  }

  @Override
  public void visitPhpStringLiteralExpression(StringLiteralExpression expression) {
    // Every embedded element of an interpolated string must be a simple expression according to
    // possiblePartOfStringInterpolation. A bare variable with no PSI child passes directly. For
    // heredocs, indentation problems are reported with a range relative to the literal, shifted to
    // document offsets.
    super.visitPhpStringLiteralExpression(expression);
    for (PhpPsiElement pe = expression.getFirstPsiChild(); pe != null; pe = pe.getNextPsiSibling()) {
      PhpPsiElement psiChild = pe.getFirstPsiChild();
      IElementType type = pe.getFirstChild().getNode().getElementType();
      if ((!(pe instanceof Variable) || psiChild != null) && (psiChild == null || !possiblePartOfStringInterpolation(
        psiChild.getClass(), type))) {
        createErrorAnnotation(holder, pe, "Only simple expressions are allowed");
      }
    }
    if (expression.isHeredoc()) {
      Pair<TextRange, String> validationMessage = PhpFlexibleHeredocHelper.validateHeredocIndentation(expression);
      if (validationMessage != null) {
        holder.newAnnotation(HighlightSeverity.ERROR, validationMessage.second)
          .range(validationMessage.first.shiftRight(expression.getTextRange().getStartOffset()))
          .create();
      }
    }
    super.visitPhpStringLiteralExpression(expression);
  }

  /**
   * Variables, array accesses and nested string literals are always allowed. Field, method and
   * function references are allowed only when the embedded part does not start with ${ or a
   * variable element.
   */
  public static boolean possiblePartOfStringInterpolation(Class<? extends PsiElement> pe, IElementType type) {
    if (Variable.class.isAssignableFrom(pe) || ArrayAccessExpression.class.isAssignableFrom(pe) ||
        StringLiteralExpression.class.isAssignableFrom(pe)) {
      return true;
    }

    if (!PhpTokenTypes.DOLLAR_LBRACE.equals(type) && !PhpStubElementTypes.VARIABLE.equals(type)) {
      if (FieldReference.class.isAssignableFrom(pe)
          || MethodReference.class.isAssignableFrom(pe) ||
          FunctionReference.class.isAssignableFrom(pe)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void visitPhpGotoLabel(PhpGotoLabel label) {
    super.visitPhpGotoLabel(label);

    ASTNode nameNode = label.getNameNode();
    if (nameNode != null) {
      holder.newSilentAnnotation(HighlightSeverity.INFORMATION)
        .range(nameNode)
        .textAttributes(PhpHighlightingData.GOTO_LABEL)
        .create();
    }
  }

  /**
   * Returns true when the resolved type converts to Throwable. Otherwise it returns true only if
   * some non-primitive component is unknown to the index or is an interface, because either could
   * still be an exception. For example, a known class that does not implement Throwable, or a
   * plain string, gives false.
   */
  public static boolean isCouldBeDerivedFromException(@NotNull Project project, @NotNull PhpTypedElement typedElement) {
    PhpType completedType = typedElement.getType().global(project);
    PhpIndex phpIndex = PhpIndex.getInstance(project);
    if (!PhpType.THROWABLE.isConvertibleFrom(completedType, phpIndex)) {
      for (String type : completedType.getTypes()) {
        if (!PhpType.isPrimitiveType(type)) {
          if (phpIndex.getClassesByFQN(type).isEmpty() || !phpIndex.getInterfacesByFQN(type).isEmpty()) {
            return true;
          }
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public void visitPhpParameter(Parameter parameter) {
    super.visitPhpParameter(parameter);
    final PsiElement method = PhpPsiUtil.getParentByCondition(parameter, Method.INSTANCEOF);
    if (method instanceof PhpDocMethod) {
      final PsiElement typeNode = getDeclaredTypeNode(parameter);
      highlightPhpDocType(typeNode);
      highlightInfo(parameter.getNameNode(), PhpHighlightingData.DOC_PARAMETER);
      return;
    }
    final PsiElement defaultValue = parameter.getDefaultValue();
    if (defaultValue != null) {
      if (parameter.isVariadic()) {
        createErrorAnnotation(holder, defaultValue, "Variadic parameter cannot have a default value");
      }
      else {
        // Null defaults are always allowed. A class-typed parameter may only default to null. A
        // primitive-typed one must have a compatible default. Example: int $x = 'a' reports that
        // an int is required and a string was given.
        if (defaultValue instanceof PhpTypedElement) {
          PhpType defaultValueType = ((PhpTypedElement)defaultValue).getType().globalLocationAware(parameter);
          if (!intersects(PhpType.NULL, defaultValueType)) {
            PhpType parameterType = parameter.getDeclaredType().globalLocationAware(parameter);
            boolean primitiveType = parameterType.getTypes().stream().allMatch(PhpType::isPrimitiveType);
            if (!parameterType.isEmpty() && (!primitiveType || !isCompatible(parameterType, defaultValueType, defaultValue))) {
              if (primitiveType) {
                createErrorAnnotation(holder, defaultValue,
                                      "Argument passed must be of the type " + parameterType + ", " + defaultValueType + " given");
              }
              else {
                createErrorAnnotation(holder, defaultValue, "Default value for parameters with a class type can only be NULL");
              }
            }
          }
        }
      }

      // Array literals are excluded here because their content is checked as a constant value
      // elsewhere.
      if (!(defaultValue instanceof ArrayCreationExpression) &&
          !PhpCodeValidationUtil.isAllowedAsConstantValue(defaultValue)) {
        createErrorAnnotation(holder, defaultValue, "expression is not allowed as parameter default value");
      }
    }

    // Any later PSI sibling in the parameter list means the variadic parameter is not last.
    if (parameter.isVariadic() && parameter.getNextPsiSibling() != null) {
      createErrorAnnotation(holder, parameter, "Only the last parameter can be variadic");
    }

    for (PsiElement child = parameter.getFirstChild(); child != null; child = child.getNextSibling()) {
      checkInvalidClassName(child);
    }

    if ("this".equals(parameter.getName())) {
      createErrorAnnotation(holder, parameter, "Cannot use $this as parameter");
    }

    highlightInfo(parameter.getNameNode(), PhpHighlightingData.PARAMETER);

    highlightPrimitiveTypeHint(parameter);
  }

  /**
   * Only type nodes whose text is a primitive type name, such as int or string, get the primitive
   * type-hint color; class names keep their own highlighting.
   */
  private void highlightPrimitiveTypeHint(PsiElement element) {
    final PsiElement declaredTypeNode = getDeclaredTypeNode(element);
    if (declaredTypeNode != null && PhpType.isPrimitiveType(declaredTypeNode.getText())) {
      highlightInfo(declaredTypeNode.getNode(), PhpHighlightingData.PRIMITIVE_TYPE_HINT);
    }
  }

  /**
   * Returns the element itself when it already is a type node, otherwise its first direct child of
   * a type-hint type, or null.
   */
  private static PsiElement getDeclaredTypeNode(PsiElement element) {
    if (element == null) return null;
    if (PhpPsiUtil.isOfType(element, POSSIBLE_TYPE_HINT)) {
      return element;
    }
    return PhpPsiUtil.getChildOfType(element, POSSIBLE_TYPE_HINT);
  }

  @Override
  public void visitPhpReturnType(PhpReturnType returnType) {
    // Void cannot be nullable, as in ?void; an intention removes the leading question mark. A
    // static return type is also rejected.
    super.visitPhpReturnType(returnType);
    highlightPrimitiveTypeHint(returnType.getClassReference());

    if (returnType.isNullable() &&
        PhpType.VOID.equals(PhpLangUtil.getTypeFromClassReference(returnType.getClassReference()))) {
      createErrorAnnotation(holder, returnType, "Void type cannot be nullable",
                            new PhpDeleteElementQuickFix(returnType.getFirstChild(), "Make non-nullable"));
    }

    if (PhpPsiUtil.isOfType(returnType.getClassReference().getFirstChild(), PhpTokenTypes.kwSTATIC)) {
      createErrorAnnotation(holder, returnType, "'static' is not allowed in return type declaration");
    }
  }

  /**
   * Constants, array accesses and array literals, except true and false, are compared by
   * conversion, because their resolved type may be broader than the literal. The exception is that
   * a string constant for a float or int parameter fails outright. Everything else needs an
   * overlapping type, where a float parameter also accepts int; for example, float $x = 1 passes.
   */
  private static boolean isCompatible(@NotNull PhpType parameterType,
                                      @NotNull PhpType defaultValueType,
                                      @NotNull PsiElement defaultValue) {
    if (defaultValue instanceof ConstantReference ||
        defaultValue instanceof ClassConstantReference ||
        defaultValue instanceof ArrayAccessExpression ||
        defaultValue instanceof ArrayCreationExpression) {
      if (!PhpLangUtil.isTrue(defaultValue) && !PhpLangUtil.isFalse(defaultValue)) {
        if (PhpType.intersects(PhpType.FLOAT_INT, parameterType) &&
            PhpType.intersects(PhpType.STRING, defaultValueType)) {
          return false;
        }

        return parameterType.isConvertibleFrom(defaultValueType, PhpIndex.getInstance(defaultValue.getProject()));
      }
    }

    boolean isFloat = PhpType.intersects(PhpType.FLOAT, parameterType);
    return PhpType.intersects(isFloat ? PhpType.FLOAT_INT : parameterType, defaultValueType);
  }

  /**
   * Only references written with a leading backslash are checked here; if the short name is
   * reserved, such a fully qualified form is invalid.
   */
  private void checkInvalidClassName(PsiElement element) {
    if (element instanceof ClassReference && "\\".equals(((ClassReference)element).getImmediateNamespaceName())) {
      String type = element.getText();
      if (PhpLangUtil.isPhpReservedClassName(PhpLangUtil.toName(type))) {
        createErrorAnnotation(holder, element, message("annotator.invalid.class.name", type));
      }
    }
  }

  /**
   * With no argument the statement leaves one level. An argument that toInt cannot turn into a
   * number still looks for an enclosing loop one level up, and the message then says any. When no
   * loop is found at that depth it is an error. Otherwise a jump out of an enclosing finally block
   * is checked. Example: break 2 inside a single loop finds no statement and is reported with 2.
   */
  private void checkBreakOrContinue(StatementWithArgument breakOrContinue, AnnotationHolder holder) {
    final PsiElement argument = breakOrContinue.getArgument();

    final Integer arg;
    if (argument == null) {
      arg = 1;
    }
    else {
      arg = PhpCodeInsightUtil.toInt(argument);
    }

    final Statement loopStatement;
    if (arg != null) {
      loopStatement = PhpPsiUtil.getLoopStatement(breakOrContinue, arg);
    }
    else {
      loopStatement = PhpPsiUtil.getLoopStatement(breakOrContinue, 1);
    }

    if (loopStatement == null) {
      createErrorAnnotation(holder, breakOrContinue, message("annotator.cannot.break.continue", arg != null ? arg : "any"));
    }
    else {
      final Finally finallyStatement = PhpPsiUtil.getParentByCondition(breakOrContinue, true, Finally.INSTANCEOF);
      checkJumpOutOfFinallyStatement(finallyStatement, breakOrContinue, loopStatement);
    }
  }

  @Override
  public void visitPhpGoto(PhpGoto element) {
    super.visitPhpGoto(element);

    final Finally finallyStatement = PhpPsiUtil.getParentByCondition(element, true, Finally.INSTANCEOF);
    for (ResolveResult resolveResult : element.multiResolve(false)) {
      PsiElement targetLabel = resolveResult.getElement();
      PsiElement targetFinally = PhpPsiUtil.getParentByCondition(targetLabel, true, Finally.INSTANCEOF);
      if (targetFinally != null && targetFinally != finallyStatement) {
        createErrorAnnotation(holder, element, "Jump into a finally block is disallowed");
      }
      else if (finallyStatement != null) {
        checkJumpOutOfFinallyStatement(finallyStatement, element, targetLabel);
      }
    }
  }

  /**
   * A jump is reported when it starts in a finally block and its target is not strictly inside
   * that block; a missing target is ignored.
   */
  private void checkJumpOutOfFinallyStatement(@Nullable Finally finallyStatement,
                                              @Nullable PsiElement jumpFrom,
                                              @Nullable PsiElement jumpTo) {
    if (jumpTo != null) {
      if (finallyStatement != null && !PsiTreeUtil.isAncestor(finallyStatement, jumpTo, true)) {
        createErrorAnnotation(holder, jumpFrom, message("annotator.jump.out.of.finally"));
      }
    }
  }

  /**
   * Scans the modifier tokens in source order, with running counters. Static is rejected on
   * constants. Abstract and final are rejected on fields and on each other, and abstract is
   * rejected on a private member. Repeats of any kind are reported. The interface check is tested
   * after each token, so once it holds, every remaining modifier of that interface member is
   * flagged and the repeat check is not applied.
   */
  private static void checkMemberModifiers(@Nullable PhpClassMember member, @NotNull PhpModifierList modifierList, final AnnotationHolder holder) {
    final ASTNode[] nodes = modifierList.getNode().getChildren(PhpTokenTypes.tsMODIFIERS);
    int staticMod = 0;
    int visibilityMod = 0;
    int abstractnessMod = 0;
    int finalityMod = 0;

    final PhpClass containingClass = member != null ? member.getContainingClass() : null;
    final PhpModifier modifier = member != null ? member.getModifier() : null;
    for (final ASTNode node : nodes) {
      final IElementType type = node.getElementType();
      if (type == PhpTokenTypes.kwSTATIC) {
        staticMod++;
        if (member instanceof Field && ((Field)member).isConstant()) {
          createErrorAnnotation(holder, node.getPsi(), "Static modifier is not allowed here");
        }
      }
      else if (type == PhpTokenTypes.kwABSTACT) {
        if (member instanceof Field) {
          createErrorAnnotation(holder, node, "Fields cannot be declared abstract");
        }
        else if (finalityMod > 0 || modifier != null && modifier.isPrivate()) {
          createErrorAnnotation(holder, node.getPsi(), "Abstract modifier is not allowed here");
        }
        abstractnessMod++;
      }
      else if (type == PhpTokenTypes.kwFINAL) {
        if (member instanceof Field) {
          createErrorAnnotation(holder, node, "Fields cannot be declared final");
        }
        else if (abstractnessMod > 0) {
          createErrorAnnotation(holder, node.getPsi(), "Final modifier is not allowed here");
        }
        finalityMod++;
      }
      else if (PhpTokenTypes.tsVISIBILITY_MODIFIERS.contains(type)) {
        visibilityMod++;
      }

      if (containingClass != null && containingClass.isInterface() && !(member instanceof Field) &&
          (abstractnessMod > 0 || finalityMod > 0 || visibilityMod > 0 && modifier != null && !modifier.isPublic())
        ) {
        createErrorAnnotation(holder, node.getPsi(), "Access type for interface member must be omitted");
      }
      else if (staticMod > 1 || abstractnessMod > 1 || finalityMod > 1 || visibilityMod > 1) {
        createErrorAnnotation(holder, node.getPsi(), "Multiple modifiers are not allowed");
      }
    }
  }

  /**
   * Each reference that resolves to the wrong kind, an interface where a class is expected or the
   * reverse, is flagged with an intention to move it between extends and implements. References
   * that do not resolve are ignored.
   */
  private void checkClassRefsOfAppropriateType(PhpClass clazz,
                                               boolean expectingInterfaces,
                                               final @NotNull List<ClassReference> referenceElements) {
    for (ClassReference classRef : referenceElements) {
      final PsiElement element = classRef.resolve();

      if (element instanceof PhpClass && ((PhpClass)element).isInterface() != expectingInterfaces) {
        createErrorAnnotation(
          holder,
          classRef,
          message(expectingInterfaces ? "php.annotator.expecting.interface" : "php.annotator.expecting.class"),
          new PhpExchangeExtendsImplementsQuickFix(clazz, classRef)
        );
      }
    }
  }

  @Override
  public void visitPhpYield(PhpYield element) {
    super.visitPhpYield(element);
    final LeafPsiElement from = PhpYieldImpl.getFrom(element);
    if (from != null) {
      highlightInfo(from.getNode(), PhpHighlightingData.KEYWORD);
    }
    final Function function = (Function)PhpPsiUtil.getParentByCondition(element, Function.INSTANCEOF);
    if (function == null) {
      createErrorAnnotation(holder, element, "The 'yield' expression can only be used inside a function");
    }
    else {
      final PsiElement returnType = function.getReturnType();
      if (returnType != null) {
        final PhpType declaredType = function.getDeclaredType().globalLocationAware(element);
        if (!PhpType.intersects(PhpInconsistentReturnPointsInspection.GENERATOR_TYPE, declaredType) &&
            !PhpType.intersects(PhpInconsistentReturnPointsInspection.PROBABLY_GENERATOR_TYPE, declaredType)) {
          String type = declaredType.toStringRelativized(function.getNamespaceName());
          if (returnType.getTextLength() != 0) {
            holder.createErrorAnnotation(returnType,
                                         "Generators may only declare a return type of Generator, Iterator or Traversable, or iterable, " +
                                         type + " is not permitted");
          }
        }
      }
    }
  }

  @Override
  public void visitPhpStatement(Statement statement) {
    super.visitPhpStatement(statement);
    if (statement instanceof Declare && DeclareImpl.getStrictTypesDirective((Declare)statement) != null) {
      if (!allowedPlaceForStrictTypesDeclareStatement(statement)) {
        createErrorAnnotation(holder, statement, message("php.annotator.strict.types.first.statement"));
      }
      else if (statement.getLastChild() instanceof GroupStatement) {
        createErrorAnnotation(holder, statement, message("php.annotator.strict.types.block.mode"));
      }
    }
  }

  @Override
  public void visitPhpForeach(ForeachStatement foreach) {
    // In foreach ($a as &$k => $v), the ampersand before the key is reported over the range from &
    // to the key, with an intention to delete it.
    super.visitPhpForeach(foreach);
    Variable key = foreach.getKey();
    if (key == null) return;
    PsiElement prevSibling = PhpPsiUtil.getPrevSiblingIgnoreWhitespace(key, true);
    if (PhpPsiUtil.isOfType(prevSibling, PhpTokenTypes.opBIT_AND)) {
      holder.newAnnotation(HighlightSeverity.ERROR, "Key element cannot be a reference")
        .range(TextRange.create(prevSibling.getTextRange().getStartOffset(), key.getTextRange().getEndOffset()))
        .withFix(new PhpDeleteElementQuickFix(prevSibling, "Remove '&'"))
        .create();
    }
  }

  /**
   * Starts from the first child of the declare's parent and steps past a shebang line if there is
   * one. It requires that child to be a PHP opening tag, and requires the declare to be the
   * element that PhpPsiUtil.getNextSibling finds after it under a non-statement condition.
   */
  public static boolean allowedPlaceForStrictTypesDeclareStatement(PsiElement place) {
    PsiElement phpOpeningTag = place.getParent().getFirstChild();
    if (isShebang(phpOpeningTag)) {
      phpOpeningTag = phpOpeningTag.getNextSibling();
    }
    PsiElement declare = PhpPsiUtil.getNextSibling(phpOpeningTag, Conditions.not(Statement.INSTANCEOF));
    return PhpPsiUtil.isOfType(phpOpeningTag, PhpTokenTypes.PHP_OPENING_TAG) && place == declare;
  }

  @Override
  public void visitPhpUnset(PhpUnset unsetStatement) {
    // Only static field references such as unset(Foo::$x) are rejected; instance fields and
    // variables pass.
    super.visitPhpUnset(unsetStatement);
    final PhpPsiElement[] arguments = unsetStatement.getArguments();
    for (PhpPsiElement it : arguments) {
      if (it instanceof FieldReference && ((FieldReference)it).isStatic()) {
        createErrorAnnotation(holder, it, "Static property cannot be unset");
      }
    }
  }

  @Override
  public void visitPhpDocType(PhpDocType type) {
    super.visitPhpDocType(type);
    final PsiElement declaredTypeNode = getDeclaredTypeNode(type);
    highlightPhpDocType(declaredTypeNode);
  }

  private void highlightPhpDocType(@Nullable PsiElement declaredTypeNode) {
    if (declaredTypeNode == null) return;
    highlightInfo(declaredTypeNode.getNode(), PhpHighlightingData.DOC_IDENTIFIER);
  }

  @Override
  public void visitPhpDocTag(PhpDocTag tag) {
    super.visitPhpDocTag(tag);
    if (tag instanceof PhpDocParamTag) {
      String name = tag.getName();
      PhpDocVariable var = PsiTreeUtil.getChildOfType(tag, PhpDocVariable.class);
      if (var == null) return;

      highlightInfo(var.getNode(),
                    "@param".equalsIgnoreCase(name) ? PhpHighlightingData.DOC_PARAMETER : PhpHighlightingData.DOC_VAR);
    }
    else {
      final PhpDocRef[] refs = PsiTreeUtil.getChildrenOfType(tag, PhpDocRef.class);
      if (refs != null) {
        for (PhpDocRef ref : refs) {
          highlightInfo(ref.getNode(), PhpHighlightingData.DOC_IDENTIFIER);
        }
      }
      if (tag instanceof PhpDocMethodTag) {
        for (PsiElement docMethodType : PhpPsiUtil
          .getChildren(tag, e -> PhpPsiUtil.isOfType(e, PhpDocElementTypes.phpDocMethodType))) {
          highlightPhpDocType(docMethodType.getFirstChild());
        }
      }
    }
  }

  @Override
  public void visitPhpElement(PhpPsiElement element) {
    if (!(element instanceof PhpNamespace) && !(element instanceof PhpDocComment) &&
        (element.getPrevPsiSibling() instanceof PhpNamespace ||
         !PhpPsiUtil.isOfType(element, PhpElementTypes.DECLARE, PhpElementTypes.HTML) &&
         element.getNextPsiSibling() instanceof PhpNamespace)) {
      createErrorAnnotation(holder, element, "Global code should be enclosed in global namespace declaration");
    }
    if (element instanceof PhpDocMethod) {
      highlightInfo(((PhpDocMethod)element).getNameNode(), PhpHighlightingData.FUNCTION);
    }
    if (element instanceof PhpDocProperty) {
      highlightFieldNameNode((Field)element, ((PhpDocProperty)element).getNameNode());
    }
    if (element instanceof PhpDocComment) {
      final PhpClass clazz = ObjectUtils.tryCast(((PhpDocComment)element).getOwner(), PhpClass.class);
      // Returning here also skips the field-group checks below, which cannot apply to a doc
      // comment anyway.
      if (clazz == null) return;
      markDuplicateMethods(clazz, true);
      markDuplicateFields(clazz, true);
    }
    if (PhpPsiUtil.isOfType(element, PhpElementTypes.CLASS_FIELDS, PhpElementTypes.CLASS_CONSTANTS)) {
      final Field field = (Field)PhpPsiUtil.getChildByCondition(element, Field.INSTANCEOF);
      if (field == null) return;

      final PhpModifierList modifierList = (PhpModifierList)PhpPsiUtil.getChildByCondition(element, PhpModifierList.INSTANCEOF);
      if (modifierList == null) return;
      checkMemberModifiers(field, modifierList, holder);
      highlightPrimitiveTypeHint(FieldImpl.getDeclaredTypeClassReference(field));
      checkPropertyTypeHint(field);
    }
  }

  /**
   * Names are lowercased because PHP method names ignore case, so foo and FOO clash. As with
   * fields, only duplicates whose PHPDoc-ness matches docMethods are reported, so each pass
   * reports its own kind.
   */
  private void markDuplicateMethods(PhpClass clazz, boolean docMethods) {
    PhpClassHierarchyUtils.processMethods(clazz, clazz, new PhpClassHierarchyUtils.HierarchyMethodProcessor() {
      final Set<String> methodNames = new THashSet<>();

      @Override
      public boolean process(Method method, PhpClass subClass, PhpClass baseClass) {
        String name = StringUtil.toLowerCase(method.getName());
        if (!StringUtil.isEmpty(name) && !methodNames.add(name)) {
          if (docMethods == (method instanceof PhpDocMethod)) {
            createErrorAnnotation(holder, method.getNameIdentifier(), "Method with same name already defined in this class");
          }
        }
        return true;
      }
    }, true);
  }

  /**
   * An HTML chunk in PHP PSI is mapped to the matching token of the HTML view. It is a shebang
   * when its text starts with #! and, after skipping text and whitespace up to the first line
   * break, the next element is the PHP outer part of the file. Whitespace ending exactly in a line
   * break is stepped over as well.
   */
  public static boolean isShebang(@NotNull PsiElement element) {
    if (PhpPsiUtil.isOfType(element, PhpElementTypes.HTML)) {
      final PsiFile phpFile = element.getContainingFile();
      if (phpFile != null) {
        final PsiFile htmlFile = phpFile.getViewProvider().getPsi(HTMLLanguage.INSTANCE);
        if (htmlFile != null) {
          element = htmlFile.findElementAt(element.getTextOffset());
        }
      }
    }

    if (PhpPsiUtil.isOfType(element, XmlTokenType.XML_DATA_CHARACTERS) && element.getText().startsWith("#!")) {
      PsiElement next = element.getNextSibling();
      while (next instanceof PsiWhiteSpace || PhpPsiUtil.isOfType(next, XmlTokenType.XML_DATA_CHARACTERS)) {
        if (next instanceof PsiWhiteSpace) {
          final String text = next.getText();

          final int lineBreak = text.indexOf('\n');
          if (lineBreak != -1) {
            if (lineBreak == text.length() - 1) {
              next = next.getNextSibling();
            }
            break;
          }
        }
        next = next.getNextSibling();
      }

      // When the shebang token is the last in its parent, the search continues with the parent's
      // next sibling.
      if (next == null) next = element.getParent().getNextSibling();

      if (PhpPsiUtil.isOfType(next, PhpElementTypes.PHP_OUTER_TYPE)) {
        return true;
      }
    }

    return false;
  }

  private void highlightInfo(@Nullable ASTNode node, TextAttributesKey textAttributeKey) {
    if (node == null) return;

    highlightInfo(node.getTextRange(), textAttributeKey);
  }

  /**
   * Outside tests the annotation is silent and only colors the range. In unit-test mode it is a
   * visible information annotation whose message is the key's external name, so expected
   * highlighting can be checked.
   */
  private void highlightInfo(@NotNull TextRange range, TextAttributesKey textAttributeKey) {
    (isUnitTestMode ?
     holder.newAnnotation(HighlightSeverity.INFORMATION, textAttributeKey.getExternalName()) :
     holder.newSilentAnnotation(HighlightSeverity.INFORMATION))
      .range(range)
      .textAttributes(textAttributeKey)
      .create();
  }

  /**
   * Finds names declared twice at the top level of one file: classes and functions by
   * case-insensitive FQN, and use imports. One instance is made per visitPhpFile call, so the sets
   * cover a single file.
   */
  private class PhpDeclarationDuplicateCheckerVisitor extends PsiRecursiveElementWalkingVisitor {
    final Set<String> classes = new TreeSet<>(String::compareToIgnoreCase);
    final Set<String> functions = new TreeSet<>(String::compareToIgnoreCase);
    /**
     * Imported constant names grouped by namespace; namespace keys ignore case, but names within a
     * namespace are kept in a case-sensitive set.
     */
    final MultiMap<String, String> constants = new MultiMap<String, String>() {
      @NotNull
      @Override
      protected Map<String, Collection<String>> createMap() {
        return new TreeMap<>(String::compareToIgnoreCase);
      }

      @NotNull
      @Override
      protected Collection<String> createCollection() {
        return new SmartHashSet<>();
      }
    };

    @Override
    public void visitElement(@NotNull PsiElement element) {
      if (element instanceof PhpClass){
        visitPhpClass((PhpClass)element);
      }
      if (element instanceof Function) {
        visitPhpFunction((Function)element);
      }
      if (element instanceof Constant) {
        visitPhpConstant((Constant)element);
      }
      if (element instanceof PhpUse) {
        visitPhpUse((PhpUse)element);
      }
      if (!(element instanceof PhpClass) && !(element instanceof Function) && !(element instanceof Constant) &&
          (!(element instanceof Statement) || element instanceof GroupStatement ||
           PhpPsiUtil.isOfType(element, PhpElementTypes.CONSTANTS))) {
        super.visitElement(element);
      }
    }

    /**
     * Trait imports are skipped. Function and class imports are keyed by namespace plus name in
     * the function or class set. Constant imports go into the per-namespace set under their bare
     * name.
     */
    public void visitPhpUse(PhpUse use) {
      if (!use.isTraitImport()) {
        String name = use.getName();
        String namespace = use.getNamespaceName();
        if (PhpUseImpl.isOfFunction(use)) {
          checkUseDupe(use, namespace + name, functions);
        }
        else if (PhpUseImpl.isOfConst(use)){
          checkUseDupe(use, name, constants.getModifiable(namespace));
        }
        else {
          checkUseDupe(use, namespace + name, classes);
        }
      }
    }

    private void checkUseDupe(@NotNull PhpUse use, @NotNull String name, Collection<String> collection) {
      if (collection.contains(name)) {
        createErrorAnnotation(holder, use, message("annotator.duplicate.use.statement", use.getName()));
      }
      else {
        collection.add(name);
      }
    }

    public void visitPhpClass(PhpClass clazz) {
      checkDupe(clazz, classes);
    }

    public void visitPhpFunction(Function function) {
      checkDupe(function, functions);
    }

    /**
     * Only constants are reported whose name was already imported with use const under the same
     * namespace key earlier in the walk; const declarations are never added to the set.
     */
    public void visitPhpConstant(@NotNull Constant constant) {
      final ASTNode nameNode = constant.getNameNode();
      if (nameNode != null && constants.getModifiable(constant.getNamespaceName()).contains(constant.getName())) {
        createErrorAnnotation(holder, nameNode, "Another definition with same name exists in this file");
      }
    }

    /**
     * Declarations inside else or elseif branches are skipped, since alternative definitions there
     * are normal. Otherwise the second and later declarations with the same FQN are flagged.
     */
    void checkDupe(final PhpNamedElement e, final Set<String> set) {
      if (PsiTreeUtil.getParentOfType(e, Else.class) != null) return;
      if (PsiTreeUtil.getParentOfType(e, ElseIf.class) != null) return;

      final String fqn = e.getFQN();
      final ASTNode nameNode = e.getNameNode();
      if (nameNode != null && !set.add(fqn)) {
        createErrorAnnotation(holder, nameNode, "Another definition with same name exists in this file");
      }
    }
  }
}

/*
 * Implements a PHP function in the syntax tree and also serves as a base for methods, as the
 * Method checks show. Most queries read from the green stub when one is loaded and otherwise walk
 * the tree. getLocalType builds the return type from the doc @return type, the declared return
 * type and, when needed, types that getInferredType collects from the return and yield
 * instructions of the control flow. The control flow comes from a scope that is created lazily and
 * cleared whenever the subtree changes. A function counts as a closure when its name is empty, and
 * a closure's doc comment is searched for on its enclosing nodes.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.NamedStub;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.PhpPresentationUtil;
import com.jetbrains.php.codeInsight.PhpScope;
import com.jetbrains.php.codeInsight.PhpScopeImpl;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.PhpInstructionProcessor;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpReturnInstruction;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpYieldInstruction;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocReturnTag;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturn;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.Statement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.stubs.PhpFunctionStub;
import com.jetbrains.php.lang.psi.stubs.PhpNamedStub;
import com.jetbrains.php.lang.psi.stubs.PhpTypedStub;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.util.PhpStringUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FunctionImpl extends PhpNamedElementImpl<PhpNamedStub> implements Function, StubBasedPsiElement<NamedStub>  {

  /**
   * Cached scope, created on the first getScope call and cleared, but not dropped, in
   * subtreeChanged so that control flow is rebuilt after edits.
   */
  private PhpScope myScope;

  public FunctionImpl(ASTNode node) {
    super(node);
  }

  protected FunctionImpl(final PhpNamedStub stub, @NotNull final IStubElementType nodeType) {
    super(stub, nodeType);
  }

  /**
   * The doc comment of an anonymous function can appear before the closure itself,
   * before the assignment or return holding it, or before the enclosing statement.
   *
   * $fun1 = /** @param string $a
   *  function($a) {}
   */
  @Override
  public PhpDocComment getDocComment() {
    PhpDocComment comment = null;
    // Named functions use the inherited lookup; only closures need the upward search below.
    if (isClosure()) {
      PsiElement parent = getParent();
      // The nearest enclosing level wins, because each outer level is consulted only when the
      // nearer one had no comment.
      if (PhpPsiUtil.isOfType(parent, PhpElementTypes.CLOSURE)) {
        comment = PhpPsiUtil.getDocCommentFor((PhpPsiElement)parent);
        if (comment == null) {
          parent = parent.getParent();
          if (parent instanceof AssignmentExpression || parent instanceof PhpReturn) {
            comment = PhpPsiUtil.getDocCommentFor((PhpPsiElement)parent);
            if (comment == null) {
              parent = parent.getParent();
              if (parent instanceof Statement) {
                comment = PhpPsiUtil.getDocCommentFor((Statement)parent);
              }
            }
          }
        }
      }

      // The comment was found on an ancestor rather than on this node, so this function is
      // recorded as its owner in the comment's user data.
      if (comment != null) {
        comment.putUserData(PhpDocComment.OWNER_KEY, this);
      }

      return comment;
    }

    return super.getDocComment();
  }

  public FunctionImpl(final PhpFunctionStub stub) {
    super(stub, PhpStubElementTypes.FUNCTION);
  }

  @Override
  public ItemPresentation getPresentation() {
    return PhpPresentationUtil.getFunctionPresentation(this);
  }

  @Override
  public Parameter @NotNull [] getParameters() {
    // A loaded stub answers from its parameter stub children, which avoids parsing the tree.
    if (getGreenStub() != null) {
      return getStubParameters();
    }
    ParameterList pList = getParameterList();
    // A function without a parameter list, or with an empty one, returns the shared empty array
    // instead of a new one.
    if (pList == null) return Parameter.EMPTY_ARRAY;
    List<Parameter> parameters = PhpPsiUtil.getChildren(pList, Parameter.INSTANCEOF);
    return parameters.isEmpty() ? Parameter.EMPTY_ARRAY : parameters.toArray(Parameter.EMPTY_ARRAY);
  }

  private Parameter @NotNull [] getStubParameters() {
    return getStubOrPsiChildren(PhpStubElementTypes.PARAMETER, Parameter.ARRAY_FACTORY);
  }

  public ParameterList getParameterList() {
    return (ParameterList)PhpPsiUtil.getChildByCondition(this, ParameterList.INSTANCEOF);
  }

  @Override
  @Nullable
  public Parameter getParameter(int index) {
    // A negative index, or one at or past the parameter count in the stub path, gives null.
    if (index < 0) return null;
    if (getGreenStub() != null) {
      Parameter[] parameters = getStubParameters();
      return index < parameters.length ? parameters[index] : null;
    }
    return PhpPsiUtil.getNthChildOfClass(getParameterList(), index, Parameter.class);
  }

  @Override
  public boolean hasRefParams() {
    // The loop stops at the first by-reference parameter, and no parameters gives false.
    boolean hasRefParams = false;
    Parameter[] params = getParameters();
    for (Parameter param : params) {
      hasRefParams = param.isPassByRef();
      if (hasRefParams) break;
    }
    return hasRefParams;
  }

  /*---------------------------------------
   *   PhpNamedElement implemented
   *--------------------------------------- */
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    // Renaming is skipped when there is no name node or the name is unchanged. Otherwise a
    // constant reference is built from the new name and its name node replaces the current one in
    // place.
    ASTNode node = getNameNode();
    if (node != null && !getName().equals(name)) {
      ConstantReference newRef = PhpPsiElementFactory.createConstantReference(getProject(), name);
      ASTNode nameNode = newRef.getNameNode();
      assert nameNode != null;
      node.getTreeParent().replaceChild(node, nameNode);
    }
    return this;
  }

  /*---------------------------------------
  *   PsiElement implemented
  *--------------------------------------- */
  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor) {
      ((PhpElementVisitor)visitor).visitPhpFunction(this);
    }    else {
      super.accept(visitor);
    }
  }

  @Override
  public Icon getIcon() {
    return PhpIcons.FUNCTION;
  }

  @Override
  public boolean isClosure() {
    // An empty name marks an anonymous function.
    return getName().length() == 0;
  }

  protected boolean isReturningByReferenceFromAST() {
    ASTNode nameNode = getNameNode();
    // Return by reference is detected from an & token before the name, as in function &get().
    return nameNode != null && PhpPsiUtil.findPrevSiblingOfAnyType(nameNode.getPsi(), PhpTokenTypes.opBIT_AND) != null;
  }

  @Override
  @NotNull
  public String getFQN() {
    // The namespace name and the name are joined directly, with no separator added here.
    return getNamespaceName() + getName();
  }

  @Override
  @NotNull
  public PhpType getLocalType(boolean interactive) {
    // The stub holds the type computed at indexing, and it is returned unchanged.
    PhpTypedStub stub = (PhpTypedStub)getGreenStub();
    if (stub != null) {
      @NotNull PhpType storedType = stub.getType();
      return storedType;
    }

    if (stubFunctionWithMetaDirective()) {
      // functions tagged with @meta get no local type
      return PhpType.EMPTY;
    }

    PhpType phpType = new PhpType();

    // Interactive callers skip the doc type.
    PhpType docType = interactive ? PhpType.EMPTY : getDocType();
    phpType.add(docType);

    PhpType declaredType = getDeclaredType();
    // Example: with a declared array and a doc string[], the doc type is more precise, so array is
    // left out. With ?array, only null is kept from the declared type.
    boolean hasPluralDocType = docType.getTypes().stream().anyMatch(PhpType::isPluralType);
    boolean declaredTypeIsArray = declaredType.filterNull().equals(PhpType.ARRAY);
    if (!declaredTypeIsArray || !hasPluralDocType) {
      phpType.add(declaredType);
    }
    else if (declaredType.isNullable()) {
      phpType.add(PhpType.NULL);
    }
    // Subclasses may adjust the combined type here.
    phpType = computeDeclaredType(phpType);

    // a declared non-array return type needs no inference
    if (!declaredType.isEmpty() && !declaredTypeIsArray) {
      return phpType;
    }

    PhpType inferredType = getInferredType();

    // With neither doc nor declared type, the inferred type is returned whole, including void or
    // mixed.
    if (phpType.isEmpty()) {
      return inferredType;
    }

    // complete the declared/doc type with the useful inferred types
    inferredType.getTypes().stream()
      .filter(type -> type != null && !"\\void".equals(type) && !PhpType.isMixedType(type) && !PhpType.isUnresolved(type))
      .filter(type -> !hasPluralDocType || !"\\array".equals(type))
      .filter(type -> !declaredTypeIsArray || PhpType.isPluralType(type))
      .forEach(phpType::add);

    return phpType;
  }

  /**
   * See {@link Function#getLocalType(boolean)}
   */
  @NotNull
  protected PhpType computeDeclaredType(PhpType phpType) {
    // In this class the combined type passes through unchanged.
    return phpType;
  }

  @Override
  @NotNull
  public PhpType getDeclaredType() {
    // Sources are checked in order: the stub, then the return type element, then EMPTY.
    PhpNamedStub stub = (PhpNamedStub)getGreenStub();
    if (stub != null) {
      return stub.getDeclaredType();
    }

    PhpReturnType typeElement = this.getReturnType();
    if (typeElement != null) {
      return typeElement.getType();
    }
    return PhpType.EMPTY;
  }

  @Override
  @NotNull
  public PhpType getDocType() {
    PhpDocComment docComment = getDocComment();
    if (docComment != null) {
      // Any doc comment yields a type built from its @return tag.
      PhpDocReturnTag returnTag = docComment.getReturnTag();
      return new PhpType().add(returnTag);
    }

    return PhpType.EMPTY;
  }

  private boolean stubFunctionWithMetaDirective() {
    PhpDocComment docComment = getDocComment();
    // True only when the doc comment has at least one @meta tag.
    return docComment != null && docComment.getTagElementsByName("@meta").length > 0;
  }

  @Override
  @NotNull
  public PhpType getInferredType() {
    // Every return and yield instruction adds to this one accumulator.
    final PhpType type = new PhpType();

    // abstract methods have no body to infer from
    if (this instanceof Method) {
      if (((Method)this).isAbstract()) {
        return type;
      }
    }

    // An arrow function takes the type of its single expression after =>. If no such expression is
    // found, control flow is analysed instead.
    if (isClosure() && isShortArrowFunction(this)) {
      // fn() => $test;
      final PsiElement argument = getShortArrowFunctionArgument(this);
      if (argument != null) {
        addType(argument, type);
        return type;
      }
    }

    // A one-element array lets the anonymous processor count returns and yields.
    final int[] returnCount = new int[]{0};
    PhpInstructionProcessor processor = new PhpInstructionProcessor() {
      @Override
      public boolean processReturnInstruction(PhpReturnInstruction instruction) {
        returnCount[0]++;

        PsiElement argument = instruction.getArgument();
        // A return of a call that resolves locally to this same function is skipped, so recursion
        // does not feed the function's own type back into itself.
        if (!isSelfReferencedFunction(argument)) {
          addType(argument, type);
        }
        return super.processReturnInstruction(instruction);
      }

      @Override
      public boolean processYieldInstruction(PhpYieldInstruction instruction) {
        returnCount[0]++;
        PsiElement expression = instruction.getArgument();
        if (expression != null) {
          // A yield adds the type of the expression's parent node, and every yield also adds
          // \Generator.
          type.add(expression.getParent());
        }
        type.add("\\Generator");
        return super.processYieldInstruction(instruction);
      }
    };

    PhpControlFlowUtil.processFlow(getControlFlow(), processor);
    // A body with no return or yield, such as an empty one, is typed void.
    if (returnCount[0] == 0 && type.isEmpty()) {
      type.add(PhpType.VOID);
    }

    // Returns that contributed nothing, for example $this outside a class, fall back to mixed.
    if (type.isEmpty()) {
      type.add(PhpType.MIXED);
    }

    return type;
  }

  private boolean isSelfReferencedFunction(PsiElement argument) {
    if (argument instanceof FunctionReference) {
      final Collection<? extends PhpNamedElement> elements = ((FunctionReference)argument).resolveLocal();
      // getOnlyItem gives null unless exactly one element resolved, so ambiguous calls are not
      // treated as self-references.
      return ContainerUtil.getOnlyItem(elements) == this;
    }
    return false;
  }

  @Override
  @Nullable
  public PhpReturnType getReturnType() {
    return (PhpReturnType)PhpPsiUtil.getChildByCondition(this, PhpReturnType.INSTANCEOF);
  }

  private static void addType(@Nullable PsiElement argument, @NotNull PhpType type) {
    if (argument != null) {
      // Returning $this is recorded as a #S signature with the containing class FQN, so it
      // resolves through that class. A null argument is a bare return and adds void.
      if (PhpLangUtil.isThisReference(argument)) {
        PhpClass clazz = PhpClassImpl.getContainingClass((PhpPsiElement)argument);
        if (clazz != null) {
          type.add("#S" + clazz.getFQN()); // returns $this, typed via the containing class
        }
      }
      else {
        type.add(argument);
      }
    }
    else {
      type.add(PhpType.VOID);
    }
  }

  @Override
  public Collection<String> getDocExceptions() {
    // Only a PhpFunctionStub stores exceptions; in every other case the doc comment is parsed.
    PhpTypedStub stub = (PhpTypedStub)getGreenStub();
    if (stub instanceof PhpFunctionStub) {
      return ((PhpFunctionStub)stub).getDocExceptions();
    }
    return getDocExceptions(this);
  }

  @Override
  public boolean isReturningByReference() {
    // The stub is assumed to be a PhpFunctionStub here.
    PhpFunctionStub stub = (PhpFunctionStub)getGreenStub();
    if (stub != null) {
      return stub.isReturningByReference();
    }
    return isReturningByReferenceFromAST();
  }

  @NotNull
  protected static Collection<String> getDocExceptions(@NotNull Function function) {
    PhpDocComment phpDocComment = function.getDocComment();
    if (phpDocComment == null) return Collections.emptySet();

    // The @throws class types are flattened into a case-insensitive set, so names that differ only
    // in case count once.
    return Arrays.stream(phpDocComment.getExceptionClasses())
      .flatMap(phpType -> phpType.getTypes().stream())
      .collect(PhpStringUtil.toCaseInsensitiveSet());
  }

  @Override
  @NotNull
  public PhpControlFlow getControlFlow() {
    return getScope().getControlFlow();
  }

  @Override
  @NotNull
  public PhpScope getScope() {
    // The scope is built on first use and reused until it is cleared.
    if (myScope == null) {
      myScope = new PhpScopeImpl(this);
    }
    return myScope;
  }

  @Override
  public void subtreeChanged() {
    super.subtreeChanged();
    // The scope is cleared so that the next getControlFlow reflects the edited body.
    if (myScope != null) {
      myScope.clear();
    }
  }

  @Override
  @NotNull
  public Set<CharSequence> getPredefinedVariables() {
    // Plain functions define no predefined variables.
    return Collections.emptySet();
  }

  @NotNull
  public static PhpType getDeclaredType(@NotNull Function function) {
    // Combines the declared and doc types of any Function without the inference step.
    return new PhpType().add(function.getDeclaredType()).add(function.getDocType());
  }

  public static boolean isShortArrowFunction(@Nullable Function function) {
    if (function == null) return false;
    // An arrow function is recognised by a direct fn keyword child.
    ASTNode fn = function.getNode().findChildByType(PhpTokenTypes.kwFN);
    return fn != null;
  }

  @Nullable
  public static PsiElement getShortArrowFunctionArgument(@NotNull Function function) {
    // The result expression is the first non-whitespace sibling after the => token, and null if
    // there is no such token.
    final ASTNode node = function.getNode().findChildByType(PhpTokenTypes.opHASH_ARRAY);
    if (node == null) return null;

    return PhpPsiUtil.getNextSiblingIgnoreWhitespace(node.getPsi(), true);
  }
}

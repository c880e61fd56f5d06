/*
 * Models a virtual method declared by a PHPDoc @method tag so it can be handled like a real class
 * method. Most traits are fixed: it is public, not final, not deprecated and a regular method, and
 * it is abstract only inside an interface. Static-ness, parameters and type come from the stub
 * when one is loaded and otherwise from the PSI of the enclosing tag. The containing class is
 * found from the enclosing doc comment as the element that follows it, looked up among stub
 * siblings or PSI siblings. Scope and control flow come from one shared empty code-fragment scope.
 */
package com.jetbrains.php.lang.documentation.phpdoc.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.jetbrains.php.codeInsight.PhpScope;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlow;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocElementTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.stubs.PhpDocCommentStub;
import com.jetbrains.php.lang.documentation.phpdoc.psi.stubs.PhpDocMethodStub;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpExpressionCodeFragmentImpl;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.GroupStatement;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.impl.MethodImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpNamedElementImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.stubs.PhpNamedStub;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpDocMethodImpl extends PhpNamedElementImpl<PhpDocMethodStub> implements PhpTokenTypes, PhpDocMethod {

  private static final TokenSet NN = TokenSet.orSet(TokenSet.create(IDENTIFIER), tsKEYWORDS);
  /**
   * One shared instance that serves both getScope and getControlFlow.
   */
  private static final PhpExpressionCodeFragmentImpl.CodeFragmentEmptyScope EMPTY_SCOPE = new PhpExpressionCodeFragmentImpl.CodeFragmentEmptyScope();

  public PhpDocMethodImpl(ASTNode node) {
    super(node);
  }

  public PhpDocMethodImpl(PhpDocMethodStub stub) {
    super(stub, PhpDocElementTypes.phpDocMethod);
  }

  @Override
  public boolean isClosure() {
    return false;
  }

  @NotNull
  @Override
  public String getFQN() {
    PhpClass containingClass = getContainingClass();
    // For a class whose FQN is \A\B and a method foo this gives "\A\B.foo"; without a containing
    // class it gives ".foo".
    String s = containingClass != null ? containingClass.getFQN() + "." + getName() : "." + getName();
    return s;
  }

  @Override
  @NotNull
  public String getNamespaceName() {
    PhpClass containingClass = getContainingClass();
    // With no containing class, the method is placed in the root namespace "\".
    return containingClass != null ? containingClass.getNamespaceName() : "\\";
  }

  @Override
  public boolean isDeprecated() {
    return false;
  }

  @Override
  public boolean isInternal() {
    return false;
  }

  @Override
  public Method.MethodType getMethodType(boolean allowAmbiguity) {
    return Method.MethodType.REGULAR_METHOD;
  }

  @Override
  public boolean isStatic() {
    PhpDocMethodStub stub = getGreenStub();
    // Without a stub, this is a substring test on the whole parent tag text, so any space followed
    // by "static" anywhere in that text counts.
    return stub != null ? stub.isStatic() : getParent().getText().contains(" static");
  }

  @Override
  public boolean isFinal() {
    return false;
  }

  @Override
  public boolean isAbstract() {
    PhpClass containingClass = getContainingClass();
    // Methods declared in tags on an interface count as abstract; tags on any other class do not.
    return containingClass != null && containingClass.isInterface();
  }

  @Override
  public PhpModifier.Access getAccess() {
    return PhpModifier.Access.PUBLIC;
  }

  @Override
  public PhpClass getContainingClass() {
    return getContainingClass(this);
  }

  @Nullable
  static PhpClass getContainingClass(@NotNull final PhpNamedElement element) {
    PhpDocComment docComment = element.getDocComment();
    if (docComment != null) {
      final PhpDocCommentStub docCommentStub = (PhpDocCommentStub)docComment.getStub();
      if (docCommentStub != null) {
        final StubElement<?> parent = docCommentStub.getParentStub();
        if (parent != null) {
          final List<StubElement> children = parent.getChildrenStubs();
          int i = children.indexOf(docCommentStub);
          // i < size - 1 keeps i + 1 in range; a comment that is the last child, or is missing
          // from the list, yields null.
          return i != -1 && i < children.size() - 1 ? ObjectUtils.tryCast(children.get(i + 1).getPsi(), PhpClass.class) : null;
        }
      }
      PhpPsiElement next = docComment.getNextPsiSibling();
      final PsiElement parent = docComment.getParent();
      if (parent instanceof PhpNamespace && next instanceof GroupStatement) {
        next = next.getFirstPsiChild();
      }
      return next instanceof PhpClass ? (PhpClass)next : null;
    }
    return null;
  }

  @Override
  public Parameter @NotNull [] getParameters() {
    final PhpDocMethodStub stub = getGreenStub();
    if (stub != null) {
      return getStubParameters(stub);
    }
    else {
      final ParameterList paramsList = getParameterList();
      if (paramsList != null) {
        // getChildrenOfType returns null when there are no parameters, so the code falls back to
        // the empty array below.
        final Parameter[] params = PsiTreeUtil.getChildrenOfType(paramsList, Parameter.class);
        if (params != null) {
          return params;
        }
      }
      return Parameter.EMPTY_ARRAY;
    }
  }

  private static Parameter @NotNull [] getStubParameters(PhpDocMethodStub stub) {
    final Parameter[] childrenByType = stub.getChildrenByType(PhpStubElementTypes.PARAMETER, Parameter.ARRAY_FACTORY);
    return childrenByType;
  }

  public ParameterList getParameterList() {
    return (ParameterList)findChildByClass(ParameterList.class);
  }

  @Nullable
  @Override
  public Parameter getParameter(int index) {
    // Negative indexes are rejected up front, and on the stub path an index past the end also
    // returns null.
    if (index < 0) {
      return null;
    }

    final PhpDocMethodStub stub = getGreenStub();
    if (stub != null) {
      final Parameter[] parameters = getStubParameters(stub);
      return index < parameters.length ? parameters[index] : null;
    }

    return PhpPsiUtil.getNthChildOfClass(getParameterList(), index, Parameter.class);
  }

  @Override
  public boolean hasRefParams() {
    return false;
  }

  @NotNull
  @Override
  public PhpModifier getModifier() {
    // Mirrors isStatic, so it shares that method's stub and text-search behaviour.
    PhpModifier modifier = isStatic() ? PhpModifier.PUBLIC_IMPLEMENTED_STATIC : PhpModifier.PUBLIC_IMPLEMENTED_DYNAMIC;
    return modifier;
  }

  @Override
  public ASTNode getNameNode() {
    final PsiElement methodName = findChildByType(NN);
    return methodName != null ? methodName.getNode() : null;
  }

  @Override
  public PhpDocComment getDocComment() {
    // The owning doc comment is the nearest ancestor that is a PhpDocComment.
    return (PhpDocComment)PhpPsiUtil.getParentByCondition(this, PhpDocComment.INSTANCEOF);
  }

  @Override
  public void processDocs(Processor<PhpDocComment> processor) {
  }

  @NotNull
  @Override
  public PhpType getType() {
    PhpDocMethodStub stub = getGreenStub();

    // The stub type takes priority. Without a stub the parent's type is used when the parent is
    // typed, and otherwise the result is PhpType.EMPTY.
    if(stub != null) {
      PhpType type = stub.getType();
      return type;
    } else {
      PsiElement parent = getParent();
      if(parent instanceof PhpTypedElement) {
        PhpType type = ((PhpTypedElement)parent).getType();
        return type;
      }
    }

    PhpType type = PhpType.EMPTY;
    return type;
  }

  @NotNull
  @Override
  public PhpType getLocalType(boolean interactive) {
    PhpType type = this.getType();
    return type;
  }

  @Nullable
  @Override
  public PhpReturnType getReturnType() {
    return null;
  }

  @Override
  public PsiElement setName(@NonNls @NotNull String name) {
    ASTNode nameNode = getNameNode();
    // Renames only when a name node exists and the new name differs from the current one.
    if (nameNode != null && !name.equals(getName())) {
      // Parses a throwaway "@method name()" comment and moves its name node into this tree, so
      // only the name token changes and the existing parameters and type are kept.
      final PhpDocMethod method = PhpPsiElementFactory.createFromText(getProject(), PhpDocMethod.class, "/** @method " + name + "()");
      assert method != null : name;
      nameNode.getTreeParent().replaceChild(nameNode, method.getNameNode());
    }
    return this;
  }

  @Override
  @NotNull
  public PsiElement getNavigationElement() {
    // Navigation targets the enclosing tag rather than the name token.
    PsiElement parent = getParent();
    return parent;
  }

  @Override
  public Collection<String> getDocExceptions() {
    return Collections.emptyList();
  }

  @Override
  @NotNull
  public PhpScope getScope() {
    PhpExpressionCodeFragmentImpl.CodeFragmentEmptyScope scope = EMPTY_SCOPE;
    return scope;
  }

  @NotNull
  @Override
  public PhpControlFlow getControlFlow() {
    PhpControlFlow controlFlow = EMPTY_SCOPE.getControlFlow();
    return controlFlow;
  }

  @Override
  public Icon getIcon() {
    // Uses the same icon routine as real methods.
    return MethodImpl.getIcon(this);
  }

  @NotNull
  @Override
  public Set<CharSequence> getPredefinedVariables() {
    // Always an empty set, since a tag method has no body with variables.
    Set set = Collections.emptySet();
    return set;
  }
}

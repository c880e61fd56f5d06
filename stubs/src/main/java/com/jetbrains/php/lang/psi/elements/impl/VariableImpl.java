// Stand-in for the PHP plug-in's PSI: a variable; it resolves to its declarations in its scope, the parameters among them.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Processor;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.Catch;
import com.jetbrains.php.lang.psi.elements.ForeachStatement;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Global;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeSignatureKey;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VariableImpl extends PhpReferenceImpl implements Variable {
  public VariableImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor phpVisitor) phpVisitor.visitPhpVariable(this);
    else visitor.visitElement(this);
  }

  @Override
  public ASTNode getNameNode() {
    return getNode().findChildByType(PhpTokenTypes.VARIABLE);
  }

  /** The name without its $, or "" for a name that is computed, as in $$a. */
  @Override
  public String getName() {
    ASTNode nameNode = getNameNode();
    return canReadName() ? nameNode.getText().substring(1) : "";
  }

  @Override
  public CharSequence getNameCS() {
    return getName();
  }

  @Override
  public boolean canReadName() {
    return getNameNode() != null && getNode().findChildByType(PhpTokenTypes.DOLLAR) == null;
  }

  @Override
  public PsiElement getNameIdentifier() {
    ASTNode nameNode = getNameNode();
    return nameNode != null ? nameNode.getPsi() : null;
  }

  /** Whether the variable's name is computed: $$a. */
  public static boolean isVariableVariable(Variable variable) {
    return !variable.canReadName();
  }

  /** Assigned to, a foreach key or value, a catch's variable, named by global, static or a closure's use. */
  @Override
  public boolean isDeclaration() {
    PsiElement parent = getParent();
    return isWriteAccess() || parent instanceof ForeachStatement || parent instanceof Catch || parent instanceof Global ||
           parent instanceof PhpUseList;
  }

  @Override
  public boolean isWriteAccess() {
    return getParent() instanceof AssignmentExpression assignment && assignment.getVariable() == this;
  }

  /** Its first declaration in its scope: its function's parameter of its name, else where it is first assigned. */
  @Override
  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length > 0 ? results[0].getElement() : null;
  }

  /**
   * The parameters of its function of its name, and its declarations in its scope; in an arrow function that declares
   * none, those of the scope around it.
   */
  @Override
  public Collection<? extends PhpNamedElement> resolveLocal() {
    List<PhpNamedElement> result = new ArrayList<>();
    String name = getName();
    if (name.isEmpty()) return result;
    PhpScopeHolder scope = PhpPsiUtil.getScopeHolder(this);
    while (true) {
      if (scope instanceof Function function) {
        for (Parameter parameter : function.getParameters()) {
          if (name.equals(parameter.getName())) result.add(parameter);
        }
      }
      collectDeclarations(scope != null ? scope : getContainingFile(), name, result);
      if (!result.isEmpty() || !(scope instanceof Function function) || !FunctionImpl.isShortArrowFunction(function)) return result;
      scope = PhpPsiUtil.getScopeHolder(function);
    }
  }

  /**
   * The declarations of the variable of the name in the scope of the position: its doc comments' variables of the name
   * ("@var A $this"), its function's parameters where asked, then what declares it in the code.
   */
  public static Collection<PhpNamedElement> collectDeclarations(PsiElement position, boolean withParameters, String name) {
    List<PhpNamedElement> result = new ArrayList<>();
    PhpScopeHolder scope = PhpPsiUtil.getScopeHolder(position);
    PsiElement root = scope != null ? scope : position.getContainingFile();
    for (PhpDocVariable variable : PsiTreeUtil.findChildrenOfType(root, PhpDocVariable.class)) {
      if (name.equals(variable.getName())) result.add(variable);
    }
    if (withParameters && scope instanceof Function function) {
      for (Parameter parameter : function.getParameters()) {
        if (name.equals(parameter.getName())) result.add(parameter);
      }
    }
    collectDeclarations(root, name, result);
    return result;
  }

  private static void collectDeclarations(PsiElement element, String name, List<PhpNamedElement> result) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof Variable variable && variable.isDeclaration() && name.equals(variable.getName())) result.add(variable);
      if (!(child instanceof Function) && !(child instanceof PhpClass)) collectDeclarations(child, name, result);
    }
  }

  @Override
  public PhpType resolveLocalType() {
    return getType();
  }

  /** $this resolves to the class it is used in; other variables have no declarations outside their scope. */
  @Override
  public Collection<? extends PhpNamedElement> resolveGlobal(boolean incompleteCode) {
    PhpClass phpClass = "this".equals(getName()) ? PhpPsiUtil.getParentByCondition(this, PhpClass.INSTANCEOF) : null;
    return phpClass != null ? List.of(phpClass) : List.of();
  }

  @Override
  public String getSignature() {
    return PhpTypeSignatureKey.VARIABLE.sign(getName());
  }

  @Override
  public String getFQN() {
    return getName();
  }

  @Override
  public String getNamespaceName() {
    return "";
  }

  @Override
  public PhpDocComment getDocComment() {
    return null;
  }

  @Override
  public void processDocs(Processor<PhpDocComment> processor) {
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
  public PsiElement setName(String name) {
    ASTNode nameNode = getNameNode();
    if (nameNode != null) {
      ASTNode newName = PhpPsiElementFactory.createVariable(getProject(), name, true).getNameNode();
      nameNode.getTreeParent().replaceChild(nameNode, newName);
    }
    return this;
  }
}

/*
 * Treats PHP language constructs as references to global functions. The first child node acts as
 * the name, and the namespace is always empty and absolute, so the FQN comes from that name alone.
 * Resolution skips local candidates and looks the FQN up in the project's function index.
 * Subclasses supply the argument elements through getParameters.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.ParameterList;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpLanguageConstruct;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeSignatureKey;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpLanguageConstructImpl extends PhpReferenceImpl implements PhpLanguageConstruct {

  public PhpLanguageConstructImpl(ASTNode node) {
    super(node);
  }

  @Nullable
  public ASTNode getNameNode() {
    // The first child node serves as the name, whatever its token type.
    return getNode().getFirstChildNode();
  }


  @NotNull
  public Collection<? extends PhpNamedElement> resolveLocal() {
    // Local resolution yields no candidates, so every match comes from resolveGlobal.
    return Collections.emptyList();
  }

  @NotNull
  public PhpType resolveLocalType() {
    return getType();
  }

  @Override
  @NotNull
  public Collection<? extends PhpNamedElement> resolveGlobal(boolean incompleteCode) {
    // The incompleteCode flag is not used; only the FQN drives the index lookup.
    return PhpIndex.getInstance(getProject()).getFunctionsByFQN(getFQN());
  }

  @NotNull
  public String getNamespaceName() {
    // An empty namespace plus isAbsolute returning true means the name is never qualified by the
    // enclosing namespace.
    return "";
  }

  @NotNull
  public String getImmediateNamespaceName() {
    return "";
  }

  public boolean isAbsolute() {
    return true;
  }

  @Override
  @Nullable
  public String getFQN() {
    String name = getName();
    // A missing name yields a null FQN instead of an empty one.
    return name != null ? PhpLangUtil.toFQN(name) : null;
  }

  public abstract PsiElement @NotNull [] getParameters();

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    // Only Function targets can match, and a match needs the same element instance among the valid
    // resolve results.
    if (element instanceof Function) {
      ResolveResult[] resolveResults = multiResolve(false);
      for (ResolveResult rr : resolveResults) {
        if (rr.isValidResult() && rr.getElement() == element) return true;
      }
    }
    return false;
  }

  @Nullable
  public ParameterList getParameterList() {
    // No ParameterList element exists, so arguments are reached through getParameter.
    return null;
  }

  @Nullable
  public PsiElement getParameter(int k) {
    // The index k counts only PhpExpression children, not tokens or whitespace.
    return PhpPsiUtil.getNthChildOfClass(this, k, PhpExpression.class);
  }

  @NotNull
  public String getSignature() {
    // The FUNCTION signature key makes type inference treat the construct like a call to the
    // function with this FQN.
    return PhpTypeSignatureKey.FUNCTION.sign(getFQN());
  }
}

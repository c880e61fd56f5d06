// Stand-in for the PHP plug-in's PSI: the base of references, a name and the namespace written before it, resolved in its file first and then through the index.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.NewExpression;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.elements.PhpUseList;
import com.jetbrains.php.lang.psi.elements.Variable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class PhpReferenceImpl extends PhpTypedElementImpl<StubElement> implements PhpReference {
  public PhpReferenceImpl(ASTNode node) {
    super(node);
  }

  @Override
  public ASTNode getNameNode() {
    return getNode().findChildByType(PhpTokenTypes.IDENTIFIER);
  }

  @Override
  public String getName() {
    ASTNode nameNode = getNameNode();
    return nameNode != null ? nameNode.getText() : null;
  }

  @Override
  public String getImmediateNamespaceName() {
    PhpNamespaceReference namespace = PhpPsiUtil.getChildByCondition(this, PhpNamespaceReference.INSTANCEOF);
    return namespace != null ? namespace.getText() : "";
  }

  /**
   * The namespace of the name; what a use statement imports is named from the global namespace, after a group's prefix, and
   * so is a type of PHP's own written bare.
   */
  @Override
  public String getNamespaceName() {
    if (isImport(this)) {
      String namespace = PhpUseImpl.getGroupPrefix((PhpUse)getParent()) + getImmediateNamespaceName();
      return namespace.startsWith("\\") ? namespace : "\\" + namespace;
    }
    if (this instanceof ClassReference && getImmediateNamespaceName().isEmpty() && PhpCodeInsightUtil.isBuiltInType(getName())) return "\\";
    return findNamespaceName(getImmediateNamespaceName(), this);
  }

  @Override
  public boolean isAbsolute() {
    return getImmediateNamespaceName().startsWith("\\");
  }

  /** What a use function or use const of the file imports under an unqualified name; else the namespace and the name. */
  @Override
  public String getFQN() {
    String name = getName();
    PhpUse use = findImport(this);
    return use != null ? use.getFQN() : name != null ? getNamespaceName() + name : null;
  }

  /**
   * The use function (for a call) or use const (for a constant) that imports the unqualified name in its namespace, or null;
   * found among the file's top-level definitions, where an import stands by the name it gives.
   */
  private static PhpUse findImport(PhpReference reference) {
    String name = reference.getName();
    boolean function = reference instanceof FunctionReference && !(reference instanceof MemberReference);
    if (name == null || !(function || reference instanceof ConstantReference) || isImport(reference) ||
        !reference.getImmediateNamespaceName().isEmpty() || !(reference.getContainingFile() instanceof PhpFile file)) {
      return null;
    }
    for (PhpNamedElement element : file.getTopLevelDefs().get(reference.getNamespaceName() + name)) {
      if (element instanceof PhpUse use && (function ? PhpUseImpl.isOfFunction(use) : PhpUseImpl.isOfConst(use) && name.equals(use.getName()))) {
        return use;
      }
    }
    return null;
  }

  /**
   * The namespace written before a name, or a name, as fully qualified: as written when it starts with a backslash;
   * else its first part replaced by the import of that name where the file has one; else in the namespace the element
   * is in. A namespace keeps its trailing backslash.
   */
  public static String findNamespaceName(String immediateNamespace, PsiElement element) {
    if (immediateNamespace.startsWith("\\")) return immediateNamespace;
    if (!immediateNamespace.isEmpty()) {
      int separator = immediateNamespace.indexOf('\\');
      String first = separator < 0 ? immediateNamespace : immediateNamespace.substring(0, separator);
      for (PhpUse use : PsiTreeUtil.findChildrenOfType(element.getContainingFile(), PhpUse.class)) {
        if (!use.isTraitImport() && first.equalsIgnoreCase(use.getName())) {
          return use.getFQN() + immediateNamespace.substring(first.length());
        }
      }
    }
    PhpNamespace namespace = PhpPsiUtil.getParentByCondition(element, PhpNamespace.INSTANCEOF);
    String current = namespace != null ? namespace.getFQN() + "\\" : currentNamespace(element);
    return current + immediateNamespace;
  }

  private static String currentNamespace(PsiElement element) {
    String main = element.getContainingFile() instanceof PhpFile file ? file.getMainNamespaceName() : null;
    return main != null ? main + "\\" : "\\";
  }

  /** Whether PHP looks the name up in the global namespace when its own has none: only an unqualified name in code that no use imports. */
  protected boolean fallsBackToGlobal() {
    return getImmediateNamespaceName().isEmpty() && !isImport(this) && findImport(this) == null;
  }

  /** What the lookup finds by the full name, else, for a name that falls back to the global namespace, by the global one. */
  protected <T extends PhpNamedElement> Collection<T> lookUp(java.util.function.Function<String, Collection<T>> lookup) {
    Collection<T> found = lookup.apply(getFQN());
    return found.isEmpty() && fallsBackToGlobal() ? lookup.apply("\\" + getName()) : found;
  }

  /** The full name of what the lookup finds, else its own: the name that its signature is looked up by. */
  protected <T extends PhpNamedElement> String lookedUpFQN(java.util.function.Function<String, Collection<T>> lookup) {
    Collection<T> found = lookUp(lookup);
    return found.isEmpty() ? getFQN() : found.iterator().next().getFQN();
  }

  /** Whether the reference is what a use statement of the top level imports, not a trait a class uses. */
  public static boolean isImport(PhpReference reference) {
    return reference.getParent() instanceof PhpUse use && !use.isTraitImport();
  }

  /** The elements found, with nothing more added in this host. */
  public static Collection<? extends PhpNamedElement> extendedResolve2(PhpReference reference, Collection<? extends PhpNamedElement> elements) {
    return elements;
  }

  /**
   * What the name is of in its file, else what it is of in the project; a name that a use statement of the file imports
   * is of what the import is taken on to there, where that is found, and a class name after new is looked up as the project
   * would, which answers the constructor a class declares.
   */
  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    Set<PhpNamedElement> elements = new LinkedHashSet<>(resolveLocal());
    if (elements.isEmpty() || getParent() instanceof NewExpression || !isImport(this) && elements.stream().allMatch(PhpUse.class::isInstance)) {
      Collection<? extends PhpNamedElement> global = resolveGlobal(incompleteCode);
      if (!global.isEmpty() || elements.isEmpty()) elements = new LinkedHashSet<>(global);
    }
    return PsiElementResolveResult.createResults(new ArrayList<>(elements));
  }

  @Override
  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 1 ? results[0].getElement() : null;
  }

  @Override
  public PsiElement getElement() {
    return this;
  }

  @Override
  public PsiReference getReference() {
    return this;
  }

  @Override
  public TextRange getRangeInElement() {
    ASTNode nameNode = getNameNode();
    if (nameNode == null) return new TextRange(0, getTextLength());
    int start = nameNode.getStartOffset() - getNode().getStartOffset();
    return new TextRange(start, start + nameNode.getTextLength());
  }

  @Override
  public String getCanonicalText() {
    return getText();
  }

  /** Gives the reference the new name, in the place of the old one; a name that an import's alias gives stays. */
  @Override
  public PsiElement handleElementRename(String newElementName) {
    ASTNode nameNode = getNameNode();
    PhpUse use = findImport(this);
    boolean alias = use != null && use.getTargetReference() != null && !nameNode.getText().equalsIgnoreCase(use.getTargetReference().getName());
    if (nameNode != null && !newElementName.equals(nameNode.getText()) && !alias) {
      ASTNode newName = PhpPsiElementFactory.createConstantReference(getProject(), newElementName).getNameNode();
      nameNode.getTreeParent().replaceChild(nameNode, newName);
    }
    return this;
  }

  @Override
  public PsiElement bindToElement(PsiElement element) {
    return element instanceof PhpNamedElement named ? handleElementRename(named.getName()) : this;
  }

  /** Whether it resolves to the element, or to the variable of a closure's use list that is a reference to it. */
  @Override
  public boolean isReferenceTo(PsiElement element) {
    for (ResolveResult result : multiResolve(false)) {
      if (result.getElement() == element ||
          result.getElement() instanceof Variable captured && captured.getParent() instanceof PhpUseList && captured.isReferenceTo(element)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return toStringWithValue(this, getName());
  }
}

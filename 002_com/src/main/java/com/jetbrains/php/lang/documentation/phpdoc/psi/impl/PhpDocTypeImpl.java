/*
 * A PHPDoc type name that serves as its own soft reference to PHP classes. The name comes from an
 * identifier token child, or else from a variable token child. The namespace comes from a
 * namespace-reference child. Resolution runs through the IDE's ResolveCache with a shared resolver
 * that calls resolveGlobal. getType instead builds a PhpType from local resolution, adding any
 * array suffix found in the text.
 */
package com.jetbrains.php.lang.documentation.phpdoc.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.impl.ClassReferenceImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpPsiElementImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpReferenceImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpDocTypeImpl extends PhpDocPsiElementImpl implements PhpDocType {
  /**
   * Stateless, so one instance is shared by every element; it wraps each class found by
   * resolveGlobal in its own result.
   */
  private static final ResolveCache.PolyVariantResolver<PhpDocType> MY_RESOLVER = (docType, incompleteCode) ->
    PsiElementResolveResult.createResults(docType.resolveGlobal(incompleteCode));

  public PhpDocTypeImpl(final ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor psiElementVisitor) {
    if (psiElementVisitor instanceof PhpElementVisitor) ((PhpElementVisitor)psiElementVisitor).visitPhpDocType(this);
    else super.accept(psiElementVisitor);
  }

  @NotNull
  @Override
  public PsiElement getElement() {
    return this;
  }

  @NotNull
  @Override
  public TextRange getRangeInElement() {
    final ASTNode nameNode = getNameNode();
    if (nameNode != null) {
      final PsiElement element = nameNode.getPsi();
      // The start offset is relative to this element, so the range covers only the name token and
      // not a leading namespace; without a PSI element it falls back to 0.
      final int offset = element != null ? element.getStartOffsetInParent() : 0;
      return new TextRange(offset, offset + nameNode.getTextLength());
    } else {
      // With no name token the whole text is the reference range.
      return new TextRange(0, this.getTextLength());
    }
  }

  @NotNull
  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    // Only complete-code resolution is cached; completion-time lookups call the resolver directly
    // and never populate the cache.
    if (!incompleteCode) {
      return ResolveCache.getInstance(getProject()).resolveWithCaching(this, MY_RESOLVER, true, false);
    } else {
      return MY_RESOLVER.resolve(this, true);
    }
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    // Both an unresolved and an ambiguous name give null; callers needing every candidate must use
    // multiResolve.
    return results.length == 1 ? results[0].getElement() : null;
  }

  @NotNull
  @Override
  public String getCanonicalText() {
    return getText();
  }

  @Override
  public com.intellij.psi.PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    final ASTNode nameNode = getNameNode();
    // An unchanged name leaves the tree untouched; only the name token is swapped, so any
    // namespace prefix is kept.
    if (nameNode != null && !newElementName.equals(nameNode.getText())) {
      // The new name is wrapped in a doc comment so the factory can parse it into a token of the
      // same element type as the old one.
      final String typeString = "/** " + newElementName + " */";
      final PsiElement newNameNode = PhpPsiElementFactory.createFromText(getProject(), nameNode.getElementType(), typeString);
      nameNode.getTreeParent().replaceChild(nameNode, newNameNode.getNode());
    }
    return this;
  }

  @Nullable
  @Override
  public ASTNode getNameNode() {
    // An identifier wins over a variable token when both are present.
    PsiElement nameNode = findChildByType(PhpDocTokenTypes.DOC_IDENTIFIER);

    if (nameNode == null) {
      nameNode = findChildByType(PhpDocTokenTypes.DOC_VARIABLE);
    }

    return nameNode != null ? nameNode.getNode() : null;
  }

  @Override
  @NotNull
  public Collection<? extends PhpNamedElement> resolveLocal() {
    return resolveLocal(this);
  }

  @NotNull
  @Override
  public PhpType resolveLocalType() {
    PhpType type = PhpCodeInsightUtil.getLocalType(this);
    assert type != null;
    return type;
  }

  @NotNull
  private static Collection<? extends PhpNamedElement> resolveLocal(@NotNull final PhpReference docType) {
    Collection<? extends PhpNamedElement> elements;

    String refText = docType.getText();
    if (refText == null) {
      elements = Collections.emptySet();
    }
    else {
      String name = docType.getName();
      // Primitive names skip class lookup unless a user-defined class with that name may exist;
      // checkPrimitives is false here so primitives do not get the root namespace.
      if (name != null && PhpType.isPrimitiveType(name) && !PhpLangUtil.mayBeReferenceToUserDefinedClass(name, docType.getProject())) {
        elements = Collections.emptySet();
      }
      else {
        elements = ClassReferenceImpl.resolveLocal(docType, name, getNamespaceName(docType, false));
      }
    }

    assert elements != null;
    return elements;
  }

  @NotNull
  @Override
  public Collection<? extends PhpNamedElement> resolveGlobal(boolean incompleteCode) {
    if (getText() == null) {
      return Collections.emptySet();
    }
    String name = getName();
    // Takes the same namespace path as resolveLocal, so a primitive name is looked up with no
    // forced root namespace.
    Collection<? extends PhpNamedElement> elements = ClassReferenceImpl.resolveGlobal(this, name, getNamespaceName(this, false), false);
    assert elements != null;
    return elements;
  }

  @NotNull
  @Override
  public String getSignature() {
    return "";
  }


  @NotNull
  @Override
  public String getName() {
    final ASTNode nameNode = getNameNode();
    // An empty name means getFQN yields only the namespace part.
    return nameNode != null ? nameNode.getText() : "";
  }

  @NotNull
  @Override
  public String getNamespaceName() {
    return getNamespaceName(this, true);
  }

  @NotNull
  private static String getNamespaceName(@NotNull final PhpReference type, boolean checkPrimitives) {
    // The immediate (written) namespace is handed to findNamespaceName together with this element,
    // which yields the namespace name that is returned.
    return PhpReferenceImpl.findNamespaceName(getImmediateNamespaceName(type, checkPrimitives), type);
  }

  @NotNull
  @Override
  public String getImmediateNamespaceName() {
    return getImmediateNamespaceName(this, true);
  }

  private static String getImmediateNamespaceName(@NotNull PhpReference type, boolean checkPrimitives) {
    final PhpNamespaceReference namespaceReference = PhpPsiUtil.getChildByCondition(type, PhpNamespaceReference.INSTANCEOF);

    if (namespaceReference != null) {
      return namespaceReference.getFullName();
    }

    // A primitive written with no namespace reads as rooted at "\", which makes isAbsolute true
    // for it.
    if (checkPrimitives && PhpType.isPrimitiveType(type.getName())) {
      return "\\";
    }

    return "";
  }

  @Override
  public boolean isAbsolute() {
    final String immediateNamespace = getImmediateNamespaceName();
    return StringUtil.startsWithChar(immediateNamespace, '\\');
  }

  @NotNull
  @Override
  public String getFQN() {
    // Plain concatenation with no separator added, so the namespace string must already end in one
    // for the result to be a valid name.
    return getNamespaceName() + getName();
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    if (element instanceof PhpClass) {
      PhpClass klass = (PhpClass) element;

      // The cheap name comparison runs first; resolution is only used when the names differ, for
      // example when an import alias leads to the class.
      if (PhpLangUtil.equalsClassNames(getFQN(), klass.getFQN())) {
        return true;
      }

      ResolveResult[] results = multiResolve(false);
      // Compared by identity, so only the exact PSI class instance counts.
      return Arrays.stream(results).anyMatch(result -> result.isValidResult() && result.getElement() == element);
    }
    return false;
  }

  @NotNull
  @Override
  public Object[] getVariants() {
    // Completion variants are the unfiltered incomplete-code resolve results.
    ResolveResult[] results = multiResolve(true);
    assert results != null;
    return results;
  }

  @Override
  public boolean isSoft() {
    // Soft, so an unresolvable doc type is not flagged as an unresolved reference.
    return true;
  }

  @Override
  public PsiReference getReference() {
    return this;
  }

  @NotNull
  @Override
  public PhpType getType() {
    return getType(this, getText());
  }

  @NotNull
  public static PhpType getType(@NotNull PhpReference classReference, @NotNull String fullReferenceText) {
    String stringType;

    String classRefName = classReference.getName();
    PhpType type = new PhpType();
    // "parent" is kept as a literal marker without any lookup.
    if ("parent".equals(classRefName)) {
      stringType = "parent";
    }
    else {
      Collection<? extends PhpNamedElement> typeNameElements;
      typeNameElements = resolveLocal(classReference);
      if (typeNameElements.size() > 0) {
        PhpNamedElement firstElement = typeNameElements.iterator().next();
        PhpType resolvedClass = firstElement.getType();
        // The "#S" prefix marks a special name: "static" resolving to class Foo gives "#S" plus
        // Foo's type string. "self" only gets the prefix when it resolves to a trait. In an
        // ordinary class "self" yields just the resolved type string.
        stringType = (PhpLangUtil.isClassNameSpecial(classRefName) && (!"self".equals(classRefName) || firstElement instanceof PhpClass && ((PhpClass)firstElement).isTrait()) ? "#S" : "")
                     + resolvedClass.toString();
      }
      else {
        // Special names like "self" get no namespace prefix. Other names use the root "\" when
        // they are primitives written with no namespace.
        String namespace = PhpLangUtil.isClassNameSpecial(classRefName) ? "" : getNamespaceName(classReference, true);
        stringType = PhpDocUtil.getTypeString(namespace + classRefName, classReference);
      }
    }


    // Array markers are taken from the first "[" onward. Full text "Foo[][]" appends "[][]" to
    // Foo's type string, while "Foo" appends nothing.
    int index = fullReferenceText.indexOf("[");
    if (index >= 0) {
      stringType += fullReferenceText.substring(index);
    }
    type.add(stringType);
    // This check can never fail, since type was assigned a new object above.
    assert type != null;
    return type;
  }

  private boolean isForTraitMethod() {
    // Walks up two parents, which is the enclosing doc block when the type sits in a tag, and
    // takes the next PHP element after it. True only when that element is a method declared inside
    // a trait.
    final PhpPsiElement resolvedElement = PhpPsiElementImpl.findNextPhpPsiElement(getParent().getParent().getNextSibling());
    if (resolvedElement instanceof Method) {
      final PhpClass clazz = ((Method)resolvedElement).getContainingClass();
      if (clazz != null && clazz.isTrait()) {
        return true;
      }
    }
    return false;
  }
}

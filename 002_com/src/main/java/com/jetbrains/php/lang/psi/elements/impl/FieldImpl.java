/*
 * Implements a PHP class field as a PSI element that can be backed by either a stub or an AST
 * node. Name reads drop a leading '$', so callers see bare names, and setName swaps in a name node
 * built by the element factory. Modifiers, default-value text and declared type come from the
 * green stub when one exists; otherwise they are computed by walking the tree around the field, so
 * both paths must agree. isConstant is false here, but every branch that treats constants
 * differently consults it. Static helpers collect same-kind declarations of the enclosing class
 * and locate a type reference written before the field.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.NamedStub;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.jetbrains.php.PhpClassMemberIconProvider;
import com.jetbrains.php.PhpPresentationUtil;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.stubs.PhpFieldStub;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;

import gnu.trove.THashSet;

import java.util.Collections;
import java.util.Set;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FieldImpl extends PhpNamedElementImpl<PhpFieldStub> implements Field, StubBasedPsiElement<PhpFieldStub> {
  /**
   * The name node is the first child that is a variable token, an identifier, or any keyword
   * token.
   */
  private static final TokenSet NN = TokenSet.orSet(TokenSet.create(PhpTokenTypes.VARIABLE, PhpTokenTypes.IDENTIFIER), PhpTokenTypes.tsKEYWORDS);

  public FieldImpl(ASTNode node) {
    super(node);
  }

  public FieldImpl(PhpFieldStub stub, IStubElementType elementType) {
    super(stub, elementType);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor pe) {
    // PHP-aware visitors get the field-specific callback; any other visitor falls back to the
    // generic element visit.
    if (pe instanceof PhpElementVisitor) {
      ((PhpElementVisitor)pe).visitPhpField(this);
    }
    else {
      pe.visitElement(this);
    }
  }

  @Override
  public Icon getIcon() {
    return PhpClassMemberIconProvider.getFieldIcon(this);
  }

  @Override
  public ItemPresentation getPresentation() {
    return PhpPresentationUtil.getFieldPresentation(this);
  }

  @Override
  @NotNull
  public String getName() {
    final String n = super.getName();

    // For example, "$count" becomes "count"; an empty name is returned unchanged because the
    // length check runs before charAt.
    return !n.isEmpty() && n.charAt(0) == '$' ? n.substring(1) : n;
  }

  @Override
  @NotNull
  public CharSequence getNameCS () {
    CharSequence n = super.getNameCS();

    // Mirrors getName without building a String: "$x" yields the subsequence "x", and an empty
    // name yields "".
    if (n.length() > 0 ) {
      return n.charAt(0) == '$' ? n.subSequence(1, n.length()) : n;
    }
    return "";
  }

  @Override
  public ASTNode getNameNode() {
    return getNode().findChildByType(NN);
  }

  @Override
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    final ASTNode tree = getNameNode();

    // Nothing is edited when there is no name node or the name is unchanged; either way the method
    // still returns this.
    if (tree != null && !name.equals(getName())) {
      final ASTNode newName;

      // Constants take their name node from a generated self-reference to the constant, while
      // fields take it from a generated variable.
      if (isConstant()) {
        final ClassConstantReference cl = PhpPsiElementFactory.createClassConstantReferenceUsingSelf(getProject(), name);

        newName = cl.getNameNode();
      }
      else {
        newName = PhpPsiElementFactory.createVariable(getProject(), name, true).getNameNode();
      }

      // If the factory result has no name node, the tree is left as it was.
      if (newName != null) {
        tree.getTreeParent().replaceChild(tree, newName);
      }
    }


    return this;
  }

  @NotNull
  public PhpModifier getModifier() {
    // These defaults, public and non-static, apply when neither the stub nor the modifier list
    // says otherwise.
    PhpModifier.State isStatic = PhpModifier.State.DYNAMIC;
    PhpModifier.Access access = PhpModifier.Access.PUBLIC;

    PhpFieldStub stub = getGreenStub();
    if (stub != null) {
      // Stub flags are checked in sequence, so if both the private and protected flags were set,
      // protected would win.
      if (stub.isPrivate()) {
        access = PhpModifier.Access.PRIVATE;
      }
      if (stub.isProtected()) {
        access = PhpModifier.Access.PROTECTED;
      }
      if (stub.isStatic()) {
        isStatic = PhpModifier.State.STATIC;
      }
    }
    else {
      // Without a stub, modifiers are read from the parent's first PSI child, which is cast to
      // PhpPsiElement. A later keyword overrides an earlier one, and "var" counts as public.
      PsiElement first = ((PhpPsiElement)this.getParent()).getFirstPsiChild();

      if (PhpPsiUtil.isOfType(first, PhpElementTypes.MODIFIER_LIST)) {
        ASTNode[] collection = first.getNode().getChildren(PhpTokenTypes.tsVARIABLE_MODIFIERS);

        for (ASTNode astNode : collection) {
          if (astNode.getElementType() == PhpTokenTypes.kwPRIVATE) {
            access = PhpModifier.Access.PRIVATE;
          }
          else if (astNode.getElementType() == PhpTokenTypes.kwPROTECTED) {
            access = PhpModifier.Access.PROTECTED;
          }
          else if (astNode.getElementType() == PhpTokenTypes.kwPUBLIC || astNode.getElementType() == PhpTokenTypes.kwVAR) {
            access = PhpModifier.Access.PUBLIC;
          }
          else if (astNode.getElementType() == PhpTokenTypes.kwSTATIC) {
            isStatic = PhpModifier.State.STATIC;
          }
        }
      }
    }
    // Constants are reported as static whatever their modifiers say.
    if(isConstant()){
      isStatic = PhpModifier.State.STATIC;
    }
    return PhpModifier.instance(access, PhpModifier.Abstractness.IMPLEMENTED, isStatic);
  }

  public boolean isConstant() {
    return false;
  }

  /**
   * The default value is the field's first PSI child and is null when there is none.
   */
  public PsiElement getDefaultValue(){
    return getFirstPsiChild();
  }

  @Nullable
  public String getDefaultValuePresentation() {
    // The stub keeps a precomputed presentation; without a stub, the text is derived from the
    // default-value PSI.
    NamedStub stub = getGreenStub();
    if (stub != null) {
      return ((PhpFieldStub)stub).getDefaultValuePresentation();
    }

    return ConstantImpl.getValuePresentationInternal(getDefaultValue());
  }

  @Override
  public PhpDocComment getDocComment() {
    // the doc comment is looked up starting from the enclosing PHP element
    return PhpPsiUtil.getDocCommentFor(this, psiElementon -> ObjectUtils.tryCast(psiElementon.getParent(), PhpPsiElement.class));
  }

  @Nullable
  public PhpClass getContainingClass() {
    return getStubOrPsiParentOfType(PhpClass.class);
  }

  public boolean isWriteAccess() {
    return true;
  }

  @NotNull
  public String getFQN() {
    final PhpClass containingClass = getContainingClass();
    // For example, if the class FQN is "\N\C", field "x" gives "\N\C.$x", while a constant "X"
    // gives "\N\C.X". A field outside any class gives "".
    return containingClass != null ? containingClass.getFQN() + "." + (isConstant() ? "" : "$") + getName() : "";
  }

  @NotNull
  public PhpType getDeclaredType() {
    PhpFieldStub phpFieldStub = getGreenStub();
    if (phpFieldStub != null) {
      return phpFieldStub.getDeclaredType();
    }

    // Without a stub, the type is taken from a class reference preceding the field; "?Foo $x"
    // yields Foo plus null.
    PhpType result = new PhpType();
    final ClassReference typeClassReference = getDeclaredTypeClassReference(this);
    if (typeClassReference != null) {
      result.add(PhpLangUtil.getTypeFromClassReference(typeClassReference));
      if (isNullableType(typeClassReference)) {
        result.add(PhpType.NULL);
      }
    }
    return result;
  }

  public static boolean isNullableType(@NotNull final PsiElement declaredTypeNode) {
    // A type is nullable when the sibling just before it, skipping whitespace, is the '?' token.
    return PhpPsiUtil.isOfType(PhpPsiUtil.getPrevSiblingIgnoreWhitespace(declaredTypeNode, true), PhpTokenTypes.opQUEST);
  }

  public static Set<? extends PhpNamedElement> collectFieldDeclarations(@NotNull PhpPsiElement point) {
    return getCollectDeclarations(point, false);
  }

  // can return ClassReference with nullable types
  @Nullable
  public static ClassReference getDeclaredTypeClassReference(@Nullable Field field) {
    // noinspection ConstantConditions
    return field != null && !field.isConstant() ? (ClassReference) PhpPsiUtil.getPrevSiblingByCondition(field, ClassReference.INSTANCEOF) : null;
  }

  /**
   * Returns an empty set when the point is not inside a class. The result is a hash set, so a
   * repeated field appears once.
   */
  private static Set<? extends PhpNamedElement> getCollectDeclarations(PhpPsiElement point, boolean isConst) {
    final PhpClass parent = PhpClassImpl.getContainingClass(point);
    if (parent == null) {
      return Collections.emptySet();
    }

    final THashSet<Field> fields = new THashSet<>();
    parent.acceptChildren(new PhpRecursiveElementVisitor() {
      @Override
      public void visitPhpField(Field field) {
        // Only declarations whose constant-ness matches the request are kept, so fields and
        // constants are never mixed in one result.
        if (isConst == field.isConstant()) {
          fields.add(field);
        }
      }
     // These empty overrides do not recurse, which keeps fields found inside function and method
     // bodies out of the result.
     @Override public void visitPhpFunction(Function x) { }
     @Override public void visitPhpMethod(Method method) { }
    });

    return fields;
  }

  public static Set<? extends PhpNamedElement> collectClassConstDeclarations(@NotNull PhpPsiElement point) {
    return getCollectDeclarations(point, true);
  }

  @NotNull
  public PhpType getDocType() {
    final PhpDocComment doc = getDocComment();

    // The doc type comes from the @var tag; PhpType.EMPTY is returned when there is no doc comment
    // or no such tag.
    PhpDocParamTag varTag = doc != null ? doc.getVarTag() : null;
    return varTag != null ? varTag.getType() : PhpType.EMPTY;
  }
}

/*
 * PSI element for a PHP class method, built on the function element and backed either by an AST
 * node or by a method stub. Property queries such as final, abstract, static, access,
 * return-by-reference, declared type and doc exceptions use the green stub when one is loaded.
 * Otherwise they scan the parsed modifier list. getLocalType and computeDeclaredType build
 * return-type sets from signature keys, and they rewrite self-referring types into "#S" plus the
 * containing class FQN so they can be resolved later. setName changes the name by swapping in a
 * name token taken from a freshly parsed dummy method.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.stubs.NamedStub;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.IconDeferrer;
import com.intellij.util.Function;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.Processor;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpClassMemberIconProvider;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.PhpPresentationUtil;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpReturnInstruction;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocReturnTag;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReturnType;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeInfo;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeSignatureKey;
import com.jetbrains.php.lang.psi.stubs.PhpMethodStub;
import com.jetbrains.php.lang.psi.stubs.PhpNamedStub;
import com.jetbrains.php.lang.psi.stubs.PhpTypedStub;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import javax.swing.Icon;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MethodImpl extends FunctionImpl implements Method, StubBasedPsiElement<NamedStub> {

  /**
   * One shared evaluator, so the deferrer can compute the detailed modifier-aware icon later for
   * any method.
   */
  private static final Function<Method, Icon> METHOD_ICON_EVALUATOR = method -> PhpClassMemberIconProvider.getMethodIcon(method);

  public static Icon getIcon(final Method method) {
    // The deferrer hands back the plain PhpIcons.METHOD placeholder until the evaluator has
    // produced the real icon for this method.
    return IconDeferrer.getInstance().defer(PhpIcons.METHOD, method, METHOD_ICON_EVALUATOR);
  }

  public MethodImpl(ASTNode astNode) {
    super(astNode);
  }

  @Override
  public void processDocs(final Processor<PhpDocComment> processor) {
    // The method's own doc comment is offered before the doc comment of any overridden super
    // method.
    processor.process(getDocComment());
    // overridden methods
    PhpClassHierarchyUtils.processSuperMethods(this, (method, subClass, baseClass) -> processor.process(method.getDocComment()));
  }

  public MethodImpl(final PhpMethodStub stub) {
    super(stub, PhpStubElementTypes.CLASS_METHOD);
  }

  @Override
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    final ASTNode fname = this.getNameNode();
    final String old = getName();
    // Renaming is skipped when there is no name node, when the old name is a new-style constructor
    // name, or when the name does not change.
    if (fname != null && !PhpLangUtil.isNewStyleConstructor(old) && !old.equals(name)) {
      // Parses a throwaway method from "function name(){}" so that the parser produces the new
      // name token, which then replaces only the old name node in place.
      final Method m = PhpPsiElementFactory.createMethod(getProject(), "function " + name + "(){}");
      ASTNode newName = m.getNameNode();
      assert newName != null;
      fname.getTreeParent().replaceChild(fname, newName);
   }
   // Returns this whether or not a replacement happened.
   return this;
  }


  @Nullable
  public Icon getIcon() {
    return getIcon(this);
  }

  @Override
  public ItemPresentation getPresentation() {
    return PhpPresentationUtil.getMethodPresentation(this);
  }

  public void accept(@NotNull PsiElementVisitor psiElementVisitor) {
    // PHP visitors get the method-specific callback, and other visitors fall back to the function
    // element's dispatch.
    if (psiElementVisitor instanceof PhpElementVisitor) {
      ((PhpElementVisitor)psiElementVisitor).visitPhpMethod(this);
    } 
    else {
      super.accept(psiElementVisitor);
    }
  }

  @NotNull
  public PhpModifier getModifier() {
    // Starts from implemented and dynamic, then the checks below narrow them. Abstract is tested
    // before final, so a method reporting both ends up ABSTRACT.
    PhpModifier.Abstractness abstactness = PhpModifier.Abstractness.IMPLEMENTED;
    PhpModifier.State state = PhpModifier.State.DYNAMIC;
    if (isStatic()) {
     state = PhpModifier.State.STATIC;
    }
    if (isAbstract()) {
      abstactness = PhpModifier.Abstractness.ABSTRACT;
    } 
    else if (isFinal()) {
      abstactness = PhpModifier.Abstractness.FINAL;
    }
    PhpModifier m =  PhpModifier.instance(getAccess(), abstactness, state);
    return m;
  }

	public boolean isFinal() {
		// Uses the stub's flag when one exists. Without one, it scans the first PSI child, treated
		// here as the modifier list, for a final keyword.
		PhpTypedStub stub = ((PhpTypedStub)getGreenStub());
		if(stub != null) {
      return ((PhpMethodStub) stub).isFinal();
    }

		PhpPsiElement modifierList = getFirstPsiChild();
    ASTNode[] nodes = modifierList.getNode().getChildren(PhpTokenTypes.tsMODIFIERS);
    for(ASTNode node: nodes) {
      if(node.getElementType() == PhpTokenTypes.kwFINAL) {
        return true;
      }
    }
    return false;
  }

  @Nullable
  public ASTNode getNameNode() {
    // Walks forward from the function keyword past "&", whitespace and comments. For "function
    // &foo()" it skips "&" and lands on the foo token.
    ASTNode next = getNode().findChildByType(PhpTokenTypes.kwFUNCTION).getTreeNext();

    while (PhpPsiUtil.isOfType(next, PhpTokenTypes.opBIT_AND) ||
           next instanceof PsiWhiteSpace ||
           next instanceof PsiComment) {
      next = next.getTreeNext();
    }

    // An error element in the name position means the name is missing, so null is reported instead
    // of the broken node.
    if (PhpPsiUtil.isOfType(next, TokenType.ERROR_ELEMENT)) {
      return null;
    }

    return next;
  }

	public boolean isAbstract() {
		PhpMethodStub stub = (PhpMethodStub) getGreenStub();
		if (stub != null) {
      return stub.isAbstract();
    }

    final PhpPsiElement modifierList = getFirstPsiChild();
    for (ASTNode node : modifierList.getNode().getChildren(PhpTokenTypes.tsMODIFIERS)) {
      // Without a stub, an explicit abstract keyword makes the method abstract.
      if (node.getElementType() == PhpTokenTypes.kwABSTACT) {
        return true;
      }
    }

    // Any method inside an interface also counts as abstract, even without the keyword.
    final PhpClass phpClass = PsiTreeUtil.getParentOfType(this, PhpClass.class);
    if (phpClass != null && phpClass.isInterface()) {
      return true;
    }
    
    return false;
  }

  public boolean isReturningByReference() {
    PhpMethodStub stub = (PhpMethodStub) getGreenStub();
    if (stub != null) {
      return stub.isReturningByReference();
    }
    // Without a stub, the answer comes from the AST check.
    return isReturningByReferenceFromAST();
  }

  public PhpModifier.Access getAccess() {
    PhpTypedStub stub = (PhpTypedStub) getGreenStub();
    if (stub != null) {
      // The stub's private flag is checked before its protected flag, and a method with neither is
      // public.
      if (((PhpMethodStub)stub).isPrivate()) {
        return PhpModifier.Access.PRIVATE;
      }
      else if (((PhpMethodStub)stub).isProtected()) {
        return PhpModifier.Access.PROTECTED;
      } 
      else {
        return PhpModifier.Access.PUBLIC;
      }
    }

    final PhpPsiElement modifierList = getFirstPsiChild();
    return getAccess(modifierList.getNode());
  }

  @NotNull
  public static PhpModifier.Access getAccess(ASTNode astNode) {
    // The first access keyword in modifier order decides. With no access keyword the method is
    // public.
    for (final ASTNode node : astNode.getChildren(PhpTokenTypes.tsMODIFIERS)) {
      if (node.getElementType() == PhpTokenTypes.kwPRIVATE) return PhpModifier.Access.PRIVATE;
      if (node.getElementType() == PhpTokenTypes.kwPROTECTED) return PhpModifier.Access.PROTECTED;
      if (node.getElementType() == PhpTokenTypes.kwPUBLIC) return PhpModifier.Access.PUBLIC;
    }
    return PhpModifier.Access.PUBLIC;
  }


  @Nullable
  public MethodType getMethodType(boolean allowAmbiguity) {
    final CharSequence methodName = getNameCS();

    // A new-style constructor name makes the method a constructor no matter what class holds it.
    if (PhpLangUtil.isNewStyleConstructor(methodName)) {
      return MethodType.CONSTRUCTOR;
    }


    PhpClass clazz = getContainingClass();

    // A method named like its class is treated as a legacy constructor only for a class in the
    // global namespace "\". When ambiguity is allowed the answer is UNDEFINED. Otherwise it is a
    // constructor only if the class has no own __construct: global class Foo with method foo and
    // no __construct gives CONSTRUCTOR, and adding __construct makes it REGULAR_METHOD.
    if(clazz != null && "\\".equals(clazz.getNamespaceName()) &&
       PhpLangUtil.equalsMethodNames(methodName, clazz.getNameCS())) {
      return allowAmbiguity ?
             MethodType.UNDEFINED :
             clazz.findOwnMethodByName("__construct") == null ? MethodType.CONSTRUCTOR : MethodType.REGULAR_METHOD;
    }
    return MethodType.REGULAR_METHOD;
  }

  public boolean isStatic() {
    final PhpTypedStub stub = (PhpTypedStub) getGreenStub();
    if (stub != null) {
      return ((PhpMethodStub)stub).isStatic();
    }

    // Looks up the modifier list by type. If none is found, the method is treated as non-static.
    PhpModifierList modifierList = (PhpModifierList) PhpPsiUtil.getChildByCondition(this, PhpModifierList.INSTANCEOF);

    if (modifierList != null) {
      return PhpPsiUtil.getChildOfType(modifierList, PhpTokenTypes.kwSTATIC) != null;
    }
    return false;
  }

  @Nullable
  public PhpClass getContainingClass() {
    // Only a direct PhpClass parent counts as the containing class; any other parent yields null.
    final PsiElement parent = getParent();
    return parent instanceof PhpClass ? (PhpClass) parent : null;
  }

  @NotNull
  public String getFQN() {
    final PhpClass clazz = getContainingClass();
    // Produces "classFQN.name", for example "\A\Foo.bar", or an empty string when there is no
    // containing class.
    return clazz != null ?  (clazz.getFQN() + "." + getName()) : "";
  }

  @NotNull
  @Override
  public PhpType getLocalType(boolean phpDocOnly) {
    PhpTypedStub stub = ((PhpTypedStub)getGreenStub());
    if(stub != null) {
      // Stub types are returned as stored, so the special-name rewrite below runs only on the AST
      // path.
      return stub.getType();
    }
    else if(getMethodType(false) == MethodType.CONSTRUCTOR) {
      // A constructor's local type is just its containing class.
      return new PhpType().add(getContainingClass());
    }

    PhpType localType = super.getLocalType(phpDocOnly);

    PhpDocComment docComment = getDocComment();
    PhpDocReturnTag returnTag = docComment != null ? docComment.getReturnTag() : null;
    PsiElement returnType = getReturnType();

    // True when there is no @return tag or its type is empty, meaning the doc gives no return
    // type.
    boolean docReturnType = returnTag == null || returnTag.getType().isEmpty();

    final PhpClass containingClass = getContainingClass();
    // Past the constructor check, the code below needs a containing class for signatures and for
    // the "#S" rewrite.
    assert containingClass != null;

    // With no doc return type and no declared return type, a class that has a parent or interfaces
    // gets a signature pointing at the overridden member's type.
    boolean superMethodUse = docReturnType &&
                             PhpTypeInfo.getType(returnType).isEmpty() &&
                             (containingClass.getSuperFQN() != null || containingClass.getInterfaceNames().length != 0);
    final String methodSignature = getMethodSignature(containingClass.getFQN(), getName());
    if(superMethodUse) {
      localType.add(PhpTypeSignatureKey.SUPER_MEMBER.sign(methodSignature));
    }
    // An inherit-doc tag without its own @return type adds a signature that takes the super
    // member's doc type.
    if(docReturnType && docComment != null && docComment.hasInheritDocTag()) {
      localType.add(PhpTypeSignatureKey.DOC_OF_SUPER_MEMBER.sign(methodSignature));
    }

    final PhpType localType2 = new PhpType();
    for (String type : localType.getTypes()) {
      // Strips trailing "[]" pairs and counts them, so a special class name written with "[][]" in
      // class \A\Foo becomes "#S\A\Foo[][]", keeping the array depth.
      int arrayCount = 0;
      String typeSpecial = type;
      while(typeSpecial.endsWith("[]")) {
        typeSpecial = typeSpecial.substring(0, typeSpecial.length() - 2);
        ++arrayCount;
      }

      if (PhpLangUtil.isClassNameSpecial(typeSpecial)) {
        localType2.add("#S" + getContainingClass().getFQN() + StringUtil.repeat("[]", arrayCount));
      }
      else {
        localType2.add(type);
      }
    }

    return localType2;
  }

  @NotNull
  @Override
  protected PhpType computeDeclaredType(PhpType typeFromDeclaration) {
    // Only concrete, non-private, non-static methods are checked for "$this" returns, and only
    // when no "#S" type is already present.
    if (!isAbstract() && !getModifier().isPrivate() && !isStatic() && !typeFromDeclaration.getTypes().stream().anyMatch(s -> StringUtil.startsWith(s, "#S"))) {
      // Looks at the return instructions that reach the control-flow exit and checks whether any
      // of them returns a "$this" reference.
      final boolean haveThisReturn =
        StreamEx.of(getControlFlow().getExitPoint().getPredecessors())
          .select(PhpReturnInstruction.class)
          .map(PhpReturnInstruction::getArgument)
          .anyMatch(PhpLangUtil::isThisReference);

      if (haveThisReturn) {
        PhpClass containingClass = getContainingClass();
        if (containingClass != null) {
          String containingClassFQN = containingClass.getFQN();
          // Removes the containing class's own FQN from the declared types and adds "#S" plus that
          // FQN instead. A declared \A\Foo in class \A\Foo becomes "#S\A\Foo".
          PhpType typeWithoutCurrentClass =
            new PhpType().add(typeFromDeclaration.filterOut(s -> PhpLangUtil.equalsClassNames(containingClassFQN, s)));
          typeWithoutCurrentClass.add("#S" + containingClassFQN);
          return typeWithoutCurrentClass;
        }
      }
    }
    return typeFromDeclaration;
  }

  @NotNull
  private static String getMethodSignature(String classFQN, String methodName) {
    // Wraps "classFQN.methodName" in the CLASS signature key first and then in the METHOD key.
    String sign = PhpTypeSignatureKey.METHOD.sign(PhpTypeSignatureKey.CLASS.sign(classFQN + "." + methodName));
    return sign;
  }

  @NotNull
  public PhpType getDeclaredType() {
    // Uses the stub's declared type when available. Otherwise it reads the return-type element,
    // and a method without one gets PhpType.EMPTY.
    PhpNamedStub stub = (PhpNamedStub)getGreenStub();
    if(stub != null) {
      return stub.getDeclaredType();
    }
    PhpReturnType returnType = getReturnType();
    if(returnType != null) {
      return returnType.getType();
    }
    else {
      return PhpType.EMPTY;
    }
  }

  public boolean isClosure(){
    return false; //a method is never a closure
  }

  @NotNull
  @Override
  public Set<CharSequence> getPredefinedVariables() {
    // Non-static methods get the predefined dynamic field set, and static methods get no
    // predefined variables.
    if (!isStatic()) {
      return PhpLangUtil.PREDEFINED_DYNAMIC_FIELDS_SET;
    }
    return Collections.emptySet();
  }

  @Override
  public Collection<String> getDocExceptions() {
    PhpTypedStub stub = (PhpTypedStub) getGreenStub();
    // Only a method stub supplies stored doc exceptions. A missing or different stub falls back to
    // scanning this element's PSI.
    if (stub instanceof PhpMethodStub) {
      return ((PhpMethodStub)stub).getDocExceptions();
    }
    else {
      return getDocExceptions(this);
    }
  }
}

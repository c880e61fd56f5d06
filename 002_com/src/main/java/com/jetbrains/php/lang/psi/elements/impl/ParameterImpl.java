/*
 * Implements the PSI element for a PHP function or method parameter. Most queries read the green
 * stub when one is loaded and otherwise scan the parameter's AST children. The local type is built
 * in a fixed order: the enclosing function's @param doc type, the declaration hints with the
 * default value, an array-function provider's type, and finally signature keys that defer to the
 * matching parameter of a parent class. getDeclaredType and getType both pass their result through
 * a static helper that shortens primitive hint names.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.stubs.NamedStub;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ArrayUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.jetbrains.php.PhpIcons;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.tags.PhpDocParamTag;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.parser.PhpStubElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpTypedElement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpArrayFunctionsProcessorParameterTypeProvider;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeSignatureKey;
import com.jetbrains.php.lang.psi.stubs.PhpParameterStub;
import com.jetbrains.php.lang.psi.stubs.PhpTypedStub;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ParameterImpl extends PhpNamedElementImpl<PhpParameterStub> implements Parameter {

  public ParameterImpl(ASTNode astNode) {
    super(astNode);
  }

  public ParameterImpl(PhpParameterStub stub) {
    super(stub, PhpStubElementTypes.PARAMETER);
  }

  @Override
  @NotNull
  public String getName() {
    // The AST path strips the leading '$' from the VARIABLE token, so "$foo" yields "foo"; the
    // stub's stored name is returned as is.
    NamedStub stub = getGreenStub();
    if (stub != null) return stub.getName();
    ASTNode node = getNameNode();
    if (node != null) {
      String name = node.getText();
      return name.charAt(0) == '$' ? name.substring(1) : name;
    }
    // A parameter without a VARIABLE token, as in incomplete code, gets an empty name instead of
    // null.
    return "";
  }

  @Override
  @NotNull
  public CharSequence getNameCS() {
    // Unlike getName, this never consults the stub, and it checks the length before charAt so an
    // empty name is returned unchanged.
    ASTNode node = getNameNode();
    CharSequence name = node != null ? node.getChars() : "";
    return name.length() > 0 && name.charAt(0) == '$' ? name.subSequence(1, name.length()) : name;
  }

  @Override
  @Nullable
  public ASTNode getNameNode() {
    return getNode().findChildByType(PhpTokenTypes.VARIABLE);
  }

  @Override
  public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
    ASTNode oldNode = getNameNode();
    // Nothing is replaced when there is no name token or the name is unchanged; this element is
    // returned either way.
    if (oldNode != null && !getName().equals(name)) {
      // A scratch variable is parsed from the new name so that the PHP parser produces the
      // replacement token, which is then moved into this tree.
      Variable newName = PhpPsiElementFactory.createVariable(getProject(), name, true);

      ASTNode newNode = newName.getNameNode();
      assert newNode != null;

      oldNode.getTreeParent().replaceChild(oldNode, newNode);
    }

    return this;
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor) ((PhpElementVisitor) visitor).visitPhpParameter(this);
    else visitor.visitElement(this);
  }

  @NotNull
  @Override
  public SearchScope getUseScope() {
    // Searches for the parameter are confined to its function plus that function's doc comment, so
    // @param tags are found but other files are not scanned.
    Function f = PhpPsiUtil.getParentByCondition(this, Function.INSTANCEOF);
    if (f != null) {
      PhpDocComment docComment = f.getDocComment();
      return docComment != null
             ? new LocalSearchScope(new PsiElement[]{f, docComment})
             : new LocalSearchScope(f);
    }

    return super.getUseScope();
  }

  @Override
  @Nullable
  public Icon getIcon() {
    return PhpIcons.PARAMETER;
  }

  @Override
  public boolean isOptional() {
    final PhpParameterStub stub = getGreenStub();
    if (stub != null) {
      return stub.isOptional();
    } else {
      // Without a stub, either a default value or an @param tag marked optional makes the
      // parameter optional.
      if (findChildByType(PhpElementTypes.PARAMETER_DEFAULT_VALUE) != null) {
        return true;
      }

      final PhpDocParamTag tag = getDocTag();
      if (tag != null && tag.isOptional()) {
        return true;
      }

      return false;
    }
  }

  @Override
  public boolean isVariadic() {
    final PhpParameterStub stub = getGreenStub();
    if (stub != null) {
      return stub.isVariadic();
    }
    // The AST fallback looks for the '...' token among the parameter's direct children.
    return getNode().findChildByType(PhpTokenTypes.opVARIADIC) != null;
  }

  @Override
  public boolean isPassByRef() {
    final PhpParameterStub stub = getGreenStub();
    if (stub != null) {
      return stub.isPassByRef();
    }
    // A '&' token among the children marks a by-reference parameter.
    return getNode().findChildByType(PhpTokenTypes.opBIT_AND) != null;
  }

  @NotNull
  @Override
  public PhpType getDeclaredType() {
    return transformPrimitiveTypes(getProject(), getDeclaredTypeWithPrimitiveTypesNotTransformed());
  }

  @NotNull
  @Override
  public PhpType getType() {
    return transformPrimitiveTypes(getProject(), super.getType());
  }

  @NotNull
  public PhpType getDeclaredTypeWithPrimitiveTypesNotTransformed() {
    final PhpParameterStub stub = getGreenStub();
    if (stub != null) {
      return stub.getDeclaredType();
    }

    PhpType result = getTypeFromDeclaration(this);
    // Variadics become plural: `int ...$xs` yields int[], and an untyped `...$xs` yields plain
    // array.
    if (isVariadic()) {
      result = !result.isEmpty() ? result.pluralise() : PhpType.ARRAY;
    }
    return result;
  }

  @NotNull
  @Override
  public PhpType getDocType() {
    PhpDocParamTag docTag = getDocTag();
    return docTag != null ? docTag.getDocType() : PhpType.EMPTY;
  }

  @NotNull
  public static PhpType transformPrimitiveTypes(@NotNull final Project project, @NotNull final PhpType phpType) {
    // Resolved types whose short name, minus a trailing "[]", is a parameter type hint for the
    // project keep only that short name; other resolved types keep their full name. Unresolved
    // signature types pass through untouched.
    final PhpType transformedType = new PhpType();
    for (String type : phpType.getTypes()) {
      if (!PhpType.isUnresolved(type)) {
        String shortName = PhpLangUtil.toShortName(type);
        if (PhpLangUtil.isParameterTypeHint(StringUtil.trimEnd(shortName, "[]"), project)) {
          transformedType.add(shortName);
        }
        else {
          transformedType.add(type);
        }
      }
      else {
        transformedType.add(type);
      }
    }
    return transformedType;
  }

  public static PhpType getTypeFromDeclaration(PhpPsiElement parameter) {
    PhpType result = new PhpType();

    // The walk covers the children before the VARIABLE token, collecting class references, array
    // and callable keywords, and a nullable '?'.
    PsiElement ch = parameter.getFirstChild();

    // Inside an @method doc tag, primitive names parsed as class references keep their written
    // text instead of being resolved to a fully qualified name.
    final boolean phpDocMethod = PhpPsiUtil.getParentByCondition(parameter, Method.INSTANCEOF) instanceof PhpDocMethod;

    while (ch != null) {
      if (ch instanceof ClassReference) {
        final String text = ch.getText();
        PhpType anItem = new PhpType().add(phpDocMethod && PhpType.isPrimitiveType(text) ? text : ((ClassReference) ch).getFQN());
        PsiElement next = ch.getNextSibling();
        // A '[' after a class reference makes the item plural, and ch moves onto the bracket so
        // the next step continues past it.
        if (PhpPsiUtil.isOfType(next, PhpTokenTypes.chLBRACKET)) {
          anItem = anItem.pluralise();
          ch = next;
        }
        result.add(anItem);
      }
      else {
        ASTNode astNode = ch.getNode();
        IElementType elementType = astNode == null ? null : astNode.getElementType();
        if (elementType == PhpTokenTypes.VARIABLE) {
          // The scan stops at the variable, so tokens of a default value are never read as type
          // hints.
          return result;
        }
        else if (elementType == PhpTokenTypes.kwARRAY) {
          result.add(PhpType.ARRAY);
        }
        else if (elementType == PhpTokenTypes.kwCALLABLE) {
          result.add(PhpType.CALLABLE);
        }
        else if (elementType == PhpTokenTypes.opQUEST && !PhpPsiUtil.isOfType(PhpPsiUtil.getNextSiblingIgnoreWhitespace(ch, true), PhpTokenTypes.VARIABLE)) {
          // nullable type hint such as ?Foo
          result.add(PhpType.NULL);
        }
      }

      ch = ch.getNextSibling();
    }
    return result;
  }

  @NotNull
  @Override
  public PhpType getInferredType() {
    // Only the default value contributes, so a parameter without a default, or whose default is
    // not a typed element, infers an empty type.
    final PsiElement defValue = getDefaultValue();
    final PhpType type = defValue instanceof PhpTypedElement ? ((PhpTypedElement)defValue).getType() : PhpType.EMPTY;
    return type;
  }

  @NotNull
  private PhpType getTypeFromDeclaration() {
    final PhpType fromDeclaration = getDeclaredTypeWithPrimitiveTypesNotTransformed();

    final PsiElement defaultValue = getDefaultValue();
    // The default value is merged in only when it is a typed element; otherwise the declared type
    // is returned unchanged.
    return defaultValue instanceof PhpTypedElement ? new PhpType().add(fromDeclaration).add(defaultValue) : fromDeclaration;
  }

  @NotNull
  @Override
  public PhpType getLocalType() {
    final PhpTypedStub stub = getGreenStub();
    // With a stub, its stored type is returned and none of the merging below runs.
    if (stub != null) {
      return stub.getType();
    }

    PhpType type = new PhpType();

    final PhpType docType = getDocType();
    type.add(docType);

    final PhpType fromDecl = getTypeFromDeclaration();
    // For `@param string[] $xs` with hint `?array`, the result is string[] plus null rather than
    // string[], array and null.
    boolean hasPluralDocType = docType.getTypes().stream().anyMatch(PhpType::isPluralType);
    // a plain array hint is already refined by a plural doc type; only its nullability is kept
    if (fromDecl.filterNull().equals(PhpType.ARRAY) && hasPluralDocType) {
      if (fromDecl.isNullable()) {
        type.add(PhpType.NULL);
      }
    }
    else {
      type.add(fromDecl);
    }

    type.add(PhpArrayFunctionsProcessorParameterTypeProvider.createLocalType(this));
    // This call must come last: it inspects the type accumulated so far, and an empty or
    // incomplete type is what allows the parent parameter's type to be consulted.
    return type.add(createSignatureTypeFromParentMethod(this, type));
  }

  @Override
  @Nullable
  public PsiElement getDefaultValue() {
    PsiElement e = findChildByType(PhpElementTypes.PARAMETER_DEFAULT_VALUE);
    // The default-value wrapper's first child is the expression itself.
    return e != null ? e.getFirstChild() : null;
  }

  @Override
  @Nullable
  public String getDefaultValuePresentation() {
    final PhpParameterStub stub = (PhpParameterStub) getStub();
    if (stub != null) {
      return stub.getDefaultValuePresentation();
    }

    PsiElement e = getDefaultValue();
    return e != null ? ConstantImpl.getValuePresentationInternal(e) : null;
  }

  @Override
  @Nullable
  public PhpDocParamTag getDocTag() {
    PhpDocComment phpDocComment = getDocComment();
    // The tag is looked up by the name without its '$'.
    return phpDocComment != null ? phpDocComment.getParamTagByName(getName()) : null;
  }

  @Override
  @NotNull
  public String getFQN() {
    Function f = PhpPsiUtil.getParentByCondition(this, Function.INSTANCEOF);
    // A parameter $bar of function \foo gets "\foo(bar)".
    return f.getFQN() + "(" + getName() + ")";
  }

  @Override
  public void processDocs(Processor<PhpDocComment> docsProcessor) {
    Method m = PhpPsiUtil.getParentByCondition(this, Method.INSTANCEOF);
    // Only parameters of methods delegate doc processing; for anything else the processor is never
    // called.
    if (m != null) {
      m.processDocs(docsProcessor);
    }
  }

  @Override
  public PhpDocComment getDocComment() {
    final PhpTypedStub parameterStub = getGreenStub();

    Function function;
    // With a stub, the function is found through the stub parents, so the AST is not needed.
    if (parameterStub != null) {
      function = (Function) parameterStub.getParentStubOfType(Function.class);
    }
    else {
      function = PhpPsiUtil.getParentByCondition(this, Function.INSTANCEOF);
    }

    return function != null ? function.getDocComment() : null;
  }

  public boolean isWriteAccess() {
    return true;
  }

  @NotNull
  private static PhpType createSignatureTypeFromParentMethod(Parameter parameter, PhpType local) {
    // Only parameters of methods inside a class receive signature types; anything else gets an
    // empty type.
    final Method method = ObjectUtils.tryCast(PhpPsiUtil.getParentByCondition(parameter, true, Function.INSTANCEOF), Method.class);
    if (method == null) {
      return PhpType.EMPTY;
    }

    final PhpClass aClass = method.getContainingClass();
    if (aClass == null) {
      return PhpType.EMPTY;
    }

    // The parent parameter's type is requested only when the local type is empty or incomplete,
    // the method is not a constructor, and the class has a superclass or interfaces.
    final boolean shouldAddTypeFromSuperParameter = (local.isEmpty() || !local.isComplete()) &&
                                                    method.getMethodType(false) != Method.MethodType.CONSTRUCTOR &&
                                                    (aClass.getSuperFQN() != null || aClass.getInterfaceNames().length != 0);

    final PhpDocComment docComment = method.getDocComment();
    // The parent's doc type is requested only when the method doc has an inheritDoc tag and this
    // parameter has no @param tag of its own.
    final boolean shouldAddTypeFromSuperParameterDoc = docComment != null && docComment.hasInheritDocTag() && parameter.getDocTag() == null;

    final PhpType result = new PhpType();
    // The parameter's position in the method's list keys the signature; a parameter not found
    // there yields an empty type.
    int parameterIndex = ArrayUtil.indexOf(method.getParameters(), parameter);
    if (parameterIndex < 0) {
      return PhpType.EMPTY;
    }
    final String signature = getParameterIndexSignature(aClass.getFQN(), method.getName(), parameterIndex);
    if (shouldAddTypeFromSuperParameter) {
      result.add(PhpTypeSignatureKey.SUPER_MEMBER.sign(signature));
    }
    if (shouldAddTypeFromSuperParameterDoc) {
      result.add(PhpTypeSignatureKey.DOC_OF_SUPER_MEMBER.sign(signature));
    }
    return result;
  }

  @NotNull
  private static String getParameterIndexSignature(String classFQN, String methodNameName, int parameterIndex) {
    // The text "ClassFQN.method.index", such as "\A.foo.0" for the first parameter of A::foo, is
    // wrapped by the CLASS, METHOD and PARAMETER keys in that order.
    return PhpTypeSignatureKey.PARAMETER.sign(PhpTypeSignatureKey.METHOD.sign(PhpTypeSignatureKey.CLASS.sign(classFQN +
                                                                                                             "." +
                                                                                                             methodNameName +
                                                                                                             "." +
                                                                                                             parameterIndex)));
  }
}

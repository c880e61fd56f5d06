/*
 * Copies PHP class members (fields, constants, methods and PHPDoc @method tags) into a target
 * class by building new PSI from the source members, and can then delete the sources. getInstance
 * picks a strategy by the target's kind: an interface target receives bodiless public
 * declarations, and any other target receives full method copies. move(members) collects class
 * references from the sources, hands each method to the strategy's moveMethod and each field to
 * addField, marks the target abstract if an abstract method arrived, and finally imports the
 * collected references into the target's use scope. cutAndMove then removes source fields, and
 * source methods only when isMove is true. Copied code is rewritten so self, parent, $this and
 * static-member qualifiers still name the right class after relocation.
 */
package com.jetbrains.php.refactoring;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocType;
import com.jetbrains.php.lang.intentions.changeVisibility.PhpChangeVisibilityIntentionBase;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpModifierList;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.impl.FieldImpl;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;
import com.jetbrains.php.refactoring.importReferences.PhpClassReferenceResolver;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpMoveClassMemberBase {
  protected static final Logger LOG = Logger.getInstance(PhpMoveClassMemberBase.class);

  /**
   * Element types of the declaration lists that hold fields and class constants; used to climb
   * from a single Field to the list that owns its modifiers and doc comment.
   */
  private static final TokenSet FIELD_LIST_TOKEN_SET = TokenSet.create(
    PhpElementTypes.CLASS_FIELDS,
    PhpElementTypes.CLASS_CONSTANTS
  );
  private static final Condition<PsiElement> FIELD_LIST_CONDITION = element -> isFieldListElementType(element);
  /**
   * myTargetClass is the class that receives every copy; myShouldWeakAccess, when true, lets
   * private fields become protected and lets method access words be rewritten by the strategy
   * subclasses.
   */
  protected PhpClass myTargetClass;
  protected boolean myShouldWeakAccess;

  /**
   * Private, so only the nested strategy classes can extend this base.
   */
  private PhpMoveClassMemberBase(PhpClass aClass, boolean shouldWeakAccess) {
    myTargetClass = aClass;
    myShouldWeakAccess = shouldWeakAccess;
  }

  @NotNull
  public static PhpMoveClassMemberBase getInstance(@NotNull PhpClass targetClass, boolean keepPrivate) {
    if (targetClass.isInterface()) return new PhpMoveClassMemberToInterface(targetClass, keepPrivate);
    return new PhpMoveClassMember(targetClass, keepPrivate);
  }

  /**
   * Fields are removed whatever isMove says, methods only when isMove is true, and any other
   * member kind is left in place.
   */
  public static void removeMembers(@NotNull List<? extends PhpClassMember> members, boolean isMove) {
    for (PhpClassMember member : members) {
      if (member instanceof Field) {
        removeFieldWithPhpDoc((Field)member);
      }
      else if (isMove && member instanceof Method) {
        Method method = (Method)member;
        removeFunctionWithPhpDoc(method);
      }
    }
  }

  /**
   * A field that is alone in its list takes the whole list statement and its doc comment with it;
   * a field sharing a list is removed on its own, with the comma token passed as the separator to
   * handle.
   */
  public static void removeFieldWithPhpDoc(Field member) {
    PsiElement fieldListElement = getFieldListElement(member);

    // Precondition: the field sits inside a CLASS_FIELDS or CLASS_CONSTANTS element.
    LOG.assertTrue(fieldListElement != null);

    if (isSingleFieldList(fieldListElement)) {
      PsiElement classFields = fieldListElement.getParent();
      PhpDocComment docComment = member.getDocComment();

      classFields.deleteChildRange(docComment == null ? fieldListElement : docComment, fieldListElement);
    }
    else {
      PhpCodeEditUtil.removeStatementWithDelivery(member, PhpTokenTypes.opCOMMA);
    }
  }

  public static void removeFunctionWithPhpDoc(Function member) {
    PsiElement methodBeginElement = member.getParent();
    if (member instanceof PhpDocMethod) {
      PsiElement magicMethodsBlock = methodBeginElement.getParent();
      magicMethodsBlock.deleteChildRange(methodBeginElement, methodBeginElement);
    }
    else {
      PhpDocComment docComment = member.getDocComment();

      methodBeginElement.deleteChildRange(docComment == null ? member : docComment, member);
    }
  }

  @NotNull
  public List<PsiElement> move(@NotNull List<PhpClassMember> members, boolean isMove) {
    return cutAndMove(members, isMove);
  }

  /**
   * Visibility is rewritten on the source members before copying, so the copies inherit the new
   * access.
   */
  @NotNull
  public List<PsiElement> move(@NotNull List<PhpClassMember> members, final PhpModifier.Access access,
                               boolean isMove) {
    for (PhpClassMember member : members) {
      changeMemberVisibility(access, member);
    }
    return cutAndMove(members, isMove);
  }

  /**
   * Builds a fresh modifier list that keeps abstractness and static state but uses the given
   * access, and swaps it into the source member.
   */
  private static void changeMemberVisibility(PhpModifier.Access access, PhpClassMember member) {
    PhpModifier defaultModifier = member.getModifier();
    PhpModifierList newModifierList =
      PhpPsiElementFactory.createModifierList(member.getProject(),
                                              PhpModifier.instance(access, defaultModifier.getAbstractness(), defaultModifier.getState()));
    // Field modifiers live on the enclosing field list, method modifiers on the method itself.
    PsiElement classMemberWrapper = member instanceof Field ? member.getParent() : member;
    PsiElement modifierList = PhpPsiUtil.getChildOfType(classMemberWrapper, PhpElementTypes.MODIFIER_LIST);
    if (modifierList instanceof PhpModifierList) {
      PsiElement replaced = modifierList.replace(newModifierList);
      // An empty old modifier list means the member had no written access, as in "function f()"; a
      // space is added after the new list so the text does not fuse into "publicfunction".
      if (modifierList.getTextRange().isEmpty()) {
        replaced.getParent().addAfter(PhpPsiElementFactory.createWhiteSpace(replaced.getProject()), replaced);
      }
    }
  }

  /**
   * Order matters: class references are collected from the source members before any copy is made,
   * and only afterwards imported into the target's scope for the new elements.
   */
  public List<PsiElement> move(List<PhpClassMember> members) {
    PhpClassReferenceResolver classReferenceResolver = new PhpClassReferenceResolver();
    classReferenceResolver.processElements(members);
    boolean hasAbstractMethods = false;
    List<PsiElement> targetMembers = new ArrayList<>();
    for (PhpClassMember member : members) {
      if (member instanceof Method) {
        targetMembers.add(moveMethod((Method)member, members));
        hasAbstractMethods = hasAbstractMethods || ((Method)member).isAbstract();
      }
      else {
        // Anything that is not a Method is cast to Field, so the list must contain only methods,
        // fields and constants.
        targetMembers.add(moveField((Field)member));
      }
    }

    // The abstract keyword is obtained by parsing a throwaway "abstract class A {}" and taking its
    // kwABSTACT token, then placed before the target class's first child.
    if (hasAbstractMethods && !myTargetClass.isAbstract()) {
      PsiElement abstract_modifier = PhpPsiElementFactory.createFromText(
        myTargetClass.getProject(),
        PhpTokenTypes.kwABSTACT,
        "abstract class A {}");
      PsiElement first = myTargetClass.getFirstChild();
      if (first != null) myTargetClass.addBefore(abstract_modifier, first);
    }

    PhpPsiElement scopeHolder = getScopeHolder(myTargetClass);
    classReferenceResolver.importReferences(scopeHolder, targetMembers);
    return targetMembers;
  }

  /**
   * Copies are built first and sources removed second, because building a copy reads the source
   * PSI, including its doc comments and parent lists.
   */
  @NotNull
  public List<PsiElement> cutAndMove(@NotNull List<PhpClassMember> members, boolean isMove) {
    List<PsiElement> targetMembers = move(members);
    removeMembers(members, isMove);
    return targetMembers;
  }

  @NotNull
  private static PhpPsiElement getScopeHolder(@NotNull final PhpClass targetClass) {
    // Finds the element that holds use statements for the target class; it must exist for the
    // import step.
    PhpPsiElement scope = PhpCodeInsightUtil.findScopeForUseOperator(targetClass);
    assert scope != null;
    return scope;
  }

  /**
   * Returns the method element that now represents the member in the target class.
   */
  @NotNull
  protected abstract Method moveMethod(@NotNull Method method, List<PhpClassMember> allMovedMembers);

  @NotNull
  private PsiElement moveField(@NotNull Field field) {
    return addField(myTargetClass, myShouldWeakAccess, field);
  }

  /**
   * Replaces the first occurrence of oldAccess anywhere in the method's text, re-parses it and
   * swaps the whole method, so "private function f()" with "private" to "public" becomes "public
   * function f()"; the access word is used as a regex but contains no metacharacters.
   */
  protected void updateMethodAccess(@NotNull Method method, @NotNull String oldAccess, @NotNull String newAccess) {
    String methodText = method.getText();
    methodText = methodText.replaceFirst(oldAccess, newAccess);
    Method newMethod = PhpPsiElementFactory.createMethod(method.getProject(), methodText);
    method.replace(newMethod);
  }

  @NotNull
  private static <T extends Function> Method addMethodUp(@NotNull PhpClass targetClass, @NotNull T method,
                                                         @NotNull String methodText, @Nullable String access,
                                                         @NotNull String targetAccess) {
    if (!(method instanceof PhpDocMethod)) {
      if (access != null) methodText = methodText.replaceFirst(access, targetAccess);
      return addMethodWithPhpDoc(targetClass, method, methodText);
    }
    else {
      addPhpDocMethod(targetClass, method);
      return ((PhpDocMethod)method);
    }
  }

  /**
   * The doc comment is carried only when the field is alone in its list, since one comment over
   * "private $a, $b;" describes both and neither copy gets it.
   */
  @NotNull
  private static PsiElement addField(@NotNull PhpClass targetClass, boolean shouldKeepPrivate, @NotNull Field field) {
    PsiElement fieldList = getFieldListElement(field);

    assert fieldList != null;

    PhpPsiElement newField = constructField(field, shouldKeepPrivate);

    PhpDocComment docComment = isSingleFieldList(fieldList) ? field.getDocComment() : null;

    PsiElement movedField = PhpCodeEditUtil.insertClassMemberWithPhpDoc(targetClass, newField, docComment);

    assert movedField != null;
    return movedField;
  }

  @NotNull
  private static PhpPsiElement constructField(@NotNull Field element, boolean shouldKeepPrivate) {
    final Project project = element.getProject();
    PhpModifier modifier = element.getModifier();
    PhpModifier.Access access = modifier.isPrivate() && shouldKeepPrivate ? PhpModifier.Access.PROTECTED : modifier.getAccess();
    String defaultValueText = PhpChangeVisibilityIntentionBase.getDefaultValueText(element);

    // Constants pass their access only when the project's language level supports constant
    // visibility, otherwise null, and a missing default becomes an empty string; the factory
    // returning null is treated as an impossible state.
    if (element.isConstant()) {
      PhpPsiElement psiElement = PhpPsiElementFactory
        .createClassConstant(project,
                             PhpLanguageFeature.CLASS_CONSTANT_VISIBILITY.isSupported(project) ? access : null,
                             element.getName(),
                             StringUtil.notNullize(defaultValueText));
      if (psiElement == null) {
        throw new IllegalStateException();
      }
      return psiElement;
    }
    else {
      // Fields keep abstractness, static state, default value and declared type text.
      PhpPsiElement psiElement = PhpPsiElementFactory
        .createClassField(project, PhpModifier.instance(access, modifier.getAbstractness(), modifier.getState()),
                          element.getName(), defaultValueText, getFieldTypeText(element));
      if (psiElement == null) {
        throw new IllegalStateException();
      }
      return psiElement;
    }
  }

  /**
   * Returns "?Foo" for a nullable declared class type, "Foo" otherwise, and null when no declared
   * type reference exists.
   */
  @Nullable
  private static String getFieldTypeText(@Nullable Field field) {
    ClassReference fieldType = FieldImpl.getDeclaredTypeClassReference(field);
    if (fieldType == null) {
      return null;
    }
    return FieldImpl.isNullableType(fieldType) ? "?" + fieldType.getText() : fieldType.getText();
  }

  /**
   * Walks up from the field to the nearest element whose node type is in FIELD_LIST_TOKEN_SET;
   * null when there is none.
   */
  @Nullable
  private static PsiElement getFieldListElement(@NotNull Field member) {
    return PhpPsiUtil.getParentByCondition(member, false, FIELD_LIST_CONDITION);
  }

  /**
   * A list with zero or one Field child counts as single.
   */
  private static boolean isSingleFieldList(@NotNull PsiElement fieldListElement) {
    List<Field> memberList = PhpPsiUtil.getChildren(fieldListElement, Field.INSTANCEOF);
    return memberList.size() <= 1;
  }


  /**
   * Parses the prepared text into a method and inserts it together with the source member's doc
   * comment.
   */
  @NotNull
  private static Method addMethodWithPhpDoc(@NotNull PhpClass targetClass, @NotNull Function member, @NotNull String methodText) {
    Method methodElement = PhpPsiElementFactory.createMethod(targetClass.getProject(), methodText);

    PsiElement movedMethod = PhpCodeEditUtil.insertClassMemberWithPhpDoc(targetClass, methodElement, member.getDocComment());

    assert movedMethod instanceof Method;

    return ((Method)movedMethod);
  }

  @NotNull
  private static PsiElement addPhpDocMethod(@NotNull PhpClass targetClass,
                                            @NotNull Function function) {
    PsiElement magicMethod = function.getParent();
    PsiElement methodElem = PhpCodeEditUtil.insertDocMethodBeforeClass(targetClass, magicMethod);
    return methodElem;
  }

  /**
   * Rewrites self, parent and $this inside the method's doc comment types to concrete class names,
   * changing the method in place and returning the same instance.
   */
  public static <T extends Function> T resolvePhpDoc(T method) {
    PhpDocComment docComment = method.getDocComment();
    if (docComment != null) {
      docComment.accept(new PhpRecursiveElementVisitor() {
        @Override
        public void visitPhpDocType(PhpDocType type) {
          resolveReferencesInDoc(type, method);
        }
      });
    }
    return method;
  }

  /**
   * Walks the method and rewrites qualified member references and self/parent class references so
   * they keep resolving once the text is placed in targetClass. Field and constant visitors do not
   * descend further, while the method-call visitor does, so calls nested in arguments are also
   * handled.
   */
  protected static <T extends Function> T refactorInternalReferences(@NotNull T method, @Nullable final PhpClass
    fromClass, PhpClass targetClass, List<PhpClassMember> allMembers) {
    method.accept(new PhpRecursiveElementVisitor() {
      @Override
      public void visitPhpFieldReference(@NotNull FieldReference fieldReference) {
        refactorInternalReference(fieldReference);
      }

      @Override
      public void visitPhpClassConstantReference(ClassConstantReference reference) {
        refactorInternalReference(reference);
      }

      @Override
      public void visitPhpMethodReference(MethodReference reference) {
        refactorInternalReference(reference);
        super.visitPhpMethodReference(reference);
      }

      @Override
      public void visitPhpClassReference(ClassReference classReference) {
        refactorInternalClassReference(classReference);
      }

      @Override
      public void visitPhpDocType(PhpDocType doc) {
        resolveReferencesInDoc(doc, method);
      }

      // References that qualify a member access are skipped here because refactorInternalReference
      // handles them; only self and parent are rewritten, so in "class B extends A" the expression
      // "new parent()" becomes "new A()".
      private void refactorInternalClassReference(@NotNull ClassReference reference) {
        if (!(reference.getParent() instanceof MemberReference)) {
          final PsiElement resolvedReference = reference.resolve();
          final String referenceName = reference.getName();
          if (resolvedReference != null) {
            PhpClass referenceClass = ((PhpClass)PhpPsiUtil.getParentByCondition(resolvedReference, false, PhpClass.INSTANCEOF));
            if (referenceClass != null) {
              String fqn = referenceClass.getName();
              if (!fqn.isEmpty() && referenceName != null) {
                if (referenceName.equalsIgnoreCase("parent") || referenceName.equalsIgnoreCase("self")) {
                  reference.getElement().replace(PhpPsiElementFactory.createClassReference(reference.getProject(), fqn));
                }
              }
            }
          }
        }
      }

      // Only qualified references such as self::X, static::f() or $this->y are considered;
      // unqualified ones keep their text.
      private void refactorInternalReference(@NotNull MemberReference reference) {
        PhpExpression referenceClassRef = reference.getClassReference();
        PsiElement resolutionResult = reference.resolve();
        if (referenceClassRef != null) {
          PsiElement lastChild = reference.getLastChild();
          if (fromClass != null) {
            // For "::class" forms that did not resolve, the qualifier keyword is mapped to a class
            // using fromClass.
            resolutionResult = refactorClassKeyword(reference, resolutionResult, lastChild, fromClass);
          }
          if (resolutionResult != null) {
            PhpClass referenceClass = ((PhpClass)PhpPsiUtil.getParentByCondition(resolutionResult, false, PhpClass.INSTANCEOF));

            if (referenceClass != null) {
              String referenceClassName = referenceClassRef.getName();
              // A member owned by the target class itself is treated as if written with self.
              if (referenceClass.getManager().areElementsEquivalent(referenceClass, targetClass)) {
                referenceClassName = "self";
              }
              // A qualifier is left alone when it is static or when the reference points back to
              // the method being moved, such as a recursive call.
              if (referenceClassName != null &&
                  shouldBeReplacedByClassName(referenceClass, referenceClassName, fromClass) &&
                  !referenceClassName.equalsIgnoreCase("static") &&
                  !resolutionResult.getManager().areElementsEquivalent(resolutionResult, method)) {
                if (resolutionResult instanceof PhpClassMember) {
                  boolean isStatic = ((PhpClassMember)resolutionResult).getModifier().isStatic();
                  // Only static members are rewritten, so $this->field keeps working on the new
                  // instance. Example: self::X where X is static in the source class and not moved
                  // becomes SourceName::X, while a moved X written as self::X stays self::X.
                  if (isStatic) {
                    PsiElement referenceClassNode = referenceClassRef.getFirstChild();
                    String className = null;
                    if (!allMembers.contains(resolutionResult) || !referenceClassName.equalsIgnoreCase("self")) {
                      className = referenceClass.getName();
                    }
                    else className = "self";
                    PsiElement newIdentifier = PhpPsiElementFactory.createFromText(reference.getProject(),
                                                                                   PhpTokenTypes.IDENTIFIER,
                                                                                   className);
                    referenceClassNode.replace(newIdentifier);
                  }
                }
                else {
                  // Non-member results, such as the class behind "self::class", get the owning
                  // class's short name as qualifier.
                  PsiElement referenceClassNode = referenceClassRef.getFirstChild();
                  PsiElement newIdentifier =
                    PhpPsiElementFactory.createFromText(reference.getProject(), PhpTokenTypes.IDENTIFIER, referenceClass.getName());
                  referenceClassNode.replace(newIdentifier);
                }
              }
            }
          }
        }
      }
    });
    return method;
  }

  /**
   * Unresolved "self::class" and "$this::class" map to fromClass, and "parent::class" to its
   * superclass, which may be null; other qualifiers and resolved references pass through
   * unchanged.
   */
  private static PsiElement refactorClassKeyword(MemberReference reference, PsiElement resolutionResult,
                                                 PsiElement lastChild, PhpClass fromClass) {
    if (resolutionResult == null && PhpPsiUtil.isOfType(lastChild, PhpTokenTypes.kwCLASS)) {
      PsiElement firstChild = reference.getFirstChild();
      String referenceType = firstChild.getText();
      if (referenceType.equalsIgnoreCase("self")) {
        resolutionResult = fromClass;
      }
      if (referenceType.equalsIgnoreCase("$this")) {
        resolutionResult = fromClass;
      }
      if (referenceType.equalsIgnoreCase("parent")) {
        resolutionResult = fromClass.getSuperClass();
      }
    }
    return resolutionResult;
  }

  /**
   * Without a source class nothing is replaced; an unknown class always is; otherwise replacement
   * happens for a special name, for the source class itself, or for one of its superclasses.
   */
  public static boolean shouldBeReplacedByClassName(@Nullable PhpClass refClass, String referenceClassName, @Nullable PhpClass fromClass) {
    if (fromClass == null) return false;
    if (refClass != null) {
      boolean shouldReplace = PhpLangUtil.isClassNameSpecial(referenceClassName) ||
                              refClass.getManager().areElementsEquivalent(refClass, fromClass) ||
                              PhpClassHierarchyUtils.isSuperClass(refClass, fromClass, true);
      return shouldReplace;
    }
    else return true;
  }

  /**
   * {@link PhpMoveClassMemberBase#refactorInternalReferences(Function, PhpClass, PhpClass, List)}
   */
  private static void resolveReferencesInDoc(PhpDocType type, Function method) {
    // The source class is the nearest PhpClass strictly above the method; without one nothing is
    // rewritten, and parent is replaced only when a superclass exists.
    PhpClass fromClassObj = PhpPsiUtil.getParentByCondition(method, true, PhpClass.INSTANCEOF);
    if (fromClassObj != null) {
      PhpClass fromSuperClassObj = fromClassObj.getSuperClass();
      final String fromClassString = fromClassObj.getName();
      String superClassString = null;
      if (fromSuperClassObj != null) {
        superClassString = fromSuperClassObj.getName();
      }

      // within doc type there are no commas and single identifier,
      // but '$this' isn't recognized as doc identifier
      PsiElement referenceType = type.getText().equalsIgnoreCase("$this") ? type : PhpPsiUtil.getChildOfType(type, PhpDocTokenTypes.DOC_IDENTIFIER);
      if (referenceType != null) {
        if (referenceType.getText().equalsIgnoreCase("self")) {
          // The replacement identifier is obtained by parsing a small doc comment holding the
          // class name.
          referenceType.replace(PhpPsiElementFactory.createFromText(
            type.getProject(), PhpDocTokenTypes.DOC_IDENTIFIER,
            "/** " + fromClassString + "*/"));
        }
        if (referenceType.getText().equalsIgnoreCase("parent") && (superClassString != null)) {
          referenceType.replace(PhpPsiElementFactory.createFromText(
            type.getProject(), PhpDocTokenTypes.DOC_IDENTIFIER,
            "/** " + superClassString + "*/"));
        }
        if (referenceType.getText().equalsIgnoreCase("$this")) {
          referenceType.replace(PhpPsiElementFactory.createFromText(
            type.getProject(), PhpDocTokenTypes.DOC_IDENTIFIER,
            "/** " + fromClassString + "*/"));
        }
      }
    }
  }

  /**
   * Parameter type hints that resolve to a class in the target's namespace are replaced by that
   * class's short name; the method is changed in place and returned.
   */
  public static <T extends Function> T resolveAliasesInParameters(@NotNull final T method, final PhpClass targetClass) {
    PsiElement[] parameters = method.getParameters();
    for (PsiElement parameter : parameters) {
      if (parameter.getFirstChild() instanceof ClassReference) {
        ClassReference referenceElement = ((ClassReference)parameter.getFirstChild());
        if (referenceElement != null) {
          PsiReference reference = referenceElement.getReference();
          if (reference != null) {
            PhpClass klass = ((PhpClass)reference.resolve());
            if (klass != null) {
              final String fqn = klass.getName();
              if (klass.getNamespaceName().equals(targetClass.getNamespaceName())) {
                referenceElement.replace(PhpPsiElementFactory.createClassReference(method.getProject(), fqn));
              }
            }
          }
        }
      }
    }
    return method;
  }

  private static boolean isFieldListElementType(PsiElement element) {
    // Elements without an AST node yield a null type, which the set does not contain, so they
    // count as non-list elements.
    final IElementType elementType = element.getNode() != null ? element.getNode().getElementType() : null;
    return FIELD_LIST_TOKEN_SET.contains(elementType);
  }

  /**
   * Strategy for non-interface targets: methods are copied with their bodies.
   */
  public static class PhpMoveClassMember extends PhpMoveClassMemberBase {
    private PhpMoveClassMember(PhpClass targetClass, boolean shouldKeepPrivate) {
      super(targetClass, shouldKeepPrivate);
    }

    @NotNull
    @Override
    protected Method moveMethod(@NotNull Method method, List<PhpClassMember> allMovedMembers) {
      PhpModifier.Access access = method.getAccess();
      // Only private methods get their access rewritten, and only with myShouldWeakAccess set; the
      // lowercase word "private" becomes the text that addMethodUp replaces with "protected".
      String oldAccess = myShouldWeakAccess && access.isPrivate() ? StringUtil.toLowerCase(access.toString()) : null;
      PhpClass fromClass = PhpPsiUtil.getParentByCondition(method, true, PhpClass.INSTANCEOF);
      PhpClass targetClass = myTargetClass;
      return copyAsMethodToTargetClass(method, oldAccess, fromClass, targetClass, allMovedMembers);
    }

    @NotNull
    public static Method copyAsMethodToTargetClass(@NotNull Function method, @Nullable String methodAccess, @Nullable final PhpClass fromClass, PhpClass
      targetClass, List<PhpClassMember> allMovedMembers) {
      // Each step edits the source method in place and returns it, so the final text reflects all
      // three rewrites; the untouched reference to method is still passed on for its doc comment
      // and @method check.
      Function methodCopy = resolveAliasesInParameters(method, targetClass);
      methodCopy = resolvePhpDoc(methodCopy);
      methodCopy = refactorInternalReferences(methodCopy, fromClass, targetClass, allMovedMembers);
      return addMethodUp(targetClass, method, methodCopy.getText(), methodAccess, "protected");
    }
  }

  /**
   * Strategy for interface targets: only a bodiless public declaration is added.
   */
  private static class PhpMoveClassMemberToInterface extends PhpMoveClassMemberBase {
    private static final String DESTINATION_ACCESS = "public";

    PhpMoveClassMemberToInterface(PhpClass aClass, boolean shouldKeepPrivate) {
      super(aClass, shouldKeepPrivate);
    }

    @NotNull
    @Override
    protected Method moveMethod(@NotNull Method method, List<PhpClassMember> allMovedMembers) {
      // The generated declaration plus ";" forms an interface method without a body.
      String methodStr = PhpFunctionCodeGenerator.DECLARATION.generate(method) + ";";
      final PhpModifier.Access access = method.getAccess();
      // With weak access, any non-public method is declared public in the interface, and the
      // source method is switched to public as well so both declarations agree.
      String oldAccess = myShouldWeakAccess && !access.isPublic() ? StringUtil.toLowerCase(access.toString()) : null;
      Method result = addMethodUp(myTargetClass, method, methodStr, oldAccess, DESTINATION_ACCESS);
      if (oldAccess != null) {
        updateMethodAccess(method, oldAccess, DESTINATION_ACCESS);
      }
      return result;
    }
  }
}

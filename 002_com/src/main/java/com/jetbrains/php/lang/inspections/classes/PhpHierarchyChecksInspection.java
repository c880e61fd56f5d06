/*
 * Checks PHP class hierarchies and reports conflicts between declarations and what they override
 * or inherit. For each own method of a class it walks the overridden super methods and compares
 * static-ness, abstractness, finality, visibility, parameter lists and return types. For concrete
 * classes it lists abstract methods that are still unimplemented. For typed properties it compares
 * the declared type with the deepest super field. Type checks go from plain equality, to equality
 * after class-alias unwrapping, to covariance or contravariance. The Compatibility enum can carry
 * a PHP level from which a mismatch becomes legal, and registers the problem with a matching
 * suffix and a switch-level fix.
 */
package com.jetbrains.php.lang.inspections.classes;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.ex.ProblemDescriptorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.PhpPresentationUtil;
import com.jetbrains.php.config.PhpLanguageFeature;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocProperty;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.inspections.codeStyle.PhpMethodMayBeStaticInspection;
import com.jetbrains.php.lang.inspections.quickfix.PhpChangeMethodModifiersQuickFix;
import com.jetbrains.php.lang.inspections.quickfix.PhpMakeMethodNonAbstractQuickFix;
import com.jetbrains.php.lang.inspections.quickfix.PhpSwitchLanguageLevelQuickFix;
import com.jetbrains.php.lang.inspections.quickfix.type.PhpChangeFieldTypeToMatchSuperQuickFix;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.ExtendsList;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.ImplementsList;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassAlias;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.impl.FieldImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpHierarchyChecksInspection extends PhpInspection {
  /**
   * Shared stateless fix instances; FIXES wraps the add-stubs fix so the class-level problem can
   * offer it without building a new array each visit.
   */
  private static final PhpAddMethodStubsQuickFix FIX = new PhpAddMethodStubsQuickFix();
  private static final PhpChangeFieldTypeToMatchSuperQuickFix CHANGE_FIELD_TYPE_FIX = new PhpChangeFieldTypeToMatchSuperQuickFix();
  private static final LocalQuickFix[] FIXES = new LocalQuickFix[] {FIX};

  /**
   * The range runs from offset 0 of the method to the end offset of identifier within its parent.
   * It therefore covers modifiers, the function keyword and the name, and lines up with the method
   * only when identifier is a direct child, as the method's name identifier passed by the visitor
   * is.
   */
  public static @NotNull ProblemDescriptor getMethodSignatureDescriptor(@NotNull Method method,
                                                                        @NotNull PsiElement identifier,
                                                                        String descriptionTemplate,
                                                                        boolean isOnTheFly,
                                                                        LocalQuickFix... fixes) {
    ProblemDescriptor descriptor = InspectionManager.getInstance(method.getProject()).createProblemDescriptor(
      method, TextRange.create(0, identifier.getTextRangeInParent().getEndOffset()), descriptionTemplate,
      ProblemHighlightType.GENERIC_ERROR_OR_WARNING, isOnTheFly, fixes);
    return descriptor;
  }

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, final boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpClass(PhpClass clazz) {
        // todo: check magic method signatures

        for (Method method : clazz.getOwnMethods()) {
          final String name = method.getName();
          final PhpClass containingClass = method.getContainingClass();
          final PsiElement node = method.getNameIdentifier();
          // Skips PHP4-style constructors (the name equals the class name, ignoring case), PhpDoc
          // @method entries and methods declared inside traits.
          if (containingClass != null && node != null &&
              // not constructors:
              !name.equalsIgnoreCase(containingClass.getName()) &&
              !(method instanceof PhpDocMethod) &&
              !containingClass.isTrait()) {
            PhpModifier modifier = method.getModifier();

            // Magic methods should not be static PHP Fatal:  Constructor cannot be static in C:13
            if (method.isStatic() &&
                ("__clone".equalsIgnoreCase(name) || "__construct".equalsIgnoreCase(name) || "__destruct".equalsIgnoreCase(name))) {

              // Only __construct, __destruct and __clone reach here, so the final branch of this
              // nested conditional is always __clone.
              String text = "__construct".equalsIgnoreCase(name) ? "Constructor cannot be static" :
                            "__destruct".equalsIgnoreCase(name) ? "Destructor cannot be static"
                                                                : "Clone method cannot be static";

              // The replacement modifier keeps the method's access and abstractness and changes
              // only the static state to dynamic.
              PhpModifier newMod = PhpModifier.instance(modifier.getAccess(), modifier.getAbstractness(), PhpModifier.State.DYNAMIC);
              // Inside an interface the fix is built with null instead of the dynamic modifier.
              PhpChangeMethodModifiersQuickFix methodModifiersQuickFix =
                new PhpChangeMethodModifiersQuickFix(containingClass.isInterface() ? null : newMod);

              holder.registerProblem(
                getMethodSignatureDescriptor(method, node, text, isOnTheFly, methodModifiersQuickFix));
            }

            // compare overridden methods
            PhpClassHierarchyUtils.processSuperMethods(method, (superMember, superClass, baseClass) -> {
              // The callback runs once per overridden member; every path returns true, so every
              // super method is compared with this one.
              Method superMethod = (Method)superMember;
              // PhpDoc @method declarations and members whose class is missing or is a trait are
              // not compared.
              if (superMethod instanceof PhpDocMethod) return true;
              PhpClass superMethodClass = superMethod.getContainingClass();
              if (superMethodClass == null || superMethodClass.isTrait()) return true;
              // The readable super name is built only on the fly; batch messages use generic text
              // or an empty name, so no presentation work is done there.
              String superName = isOnTheFly ? buildSuperName(superMethod, superMethodClass) : null;
              // static
              if (superMethod.isStatic() != method.isStatic()) {
                String methodName = isOnTheFly ? superName : "";
                // A static super redeclared non-static offers the make-static fix only when
                // PhpMethodMayBeStaticInspection allows it, otherwise no fix. The opposite
                // direction always offers the make-non-static fix.
                ProblemDescriptor descriptor = superMethod.isStatic() ? getMethodSignatureDescriptor(
                    method, node,
                    String.format("Cannot make static method %s non-static", methodName), isOnTheFly,
                    PhpMethodMayBeStaticInspection.methodMayBeStatic(method)
                    ? new LocalQuickFix[]{PhpMethodMayBeStaticInspection.MAKE_METHOD_STATIC_FIX}
                    : LocalQuickFix.EMPTY_ARRAY)
                                                                      :
                                                                      getMethodSignatureDescriptor(
                  method, node,
                  String.format("Cannot make non-static method %s static", methodName), isOnTheFly,
                  PhpMakeMethodNonStaticQuickFix.INSTANCE);
                holder.registerProblem(descriptor);
              }

              // abstract
              if (!baseClass.isInterface() && !baseClass.isTrait() &&
                  !superMethod.isAbstract() && method.isAbstract()) {
                // Applies only when the base class is neither an interface nor a trait, and the
                // method turns a concrete super method into an abstract one.
                String descriptionTemplate = isOnTheFly ?
                                             String.format("Cannot make non-abstract method %s abstract", superName) :
                                             "Cannot make non-abstract method abstract";
                holder.registerProblem(getMethodSignatureDescriptor(
                  method, node, descriptionTemplate, isOnTheFly, PhpMakeMethodNonAbstractQuickFix.INSTANCE));
              }

              // final
              if (superMethod.isFinal()) {
                // Any override of a final super method is reported, with a fix that removes final
                // from the super method itself.
                String descriptionTemplate = isOnTheFly ? String.format("Cannot override final method %s", superName) :
                                             "Cannot override final method ";
                holder.registerProblem(
                  getMethodSignatureDescriptor(method, node, descriptionTemplate, isOnTheFly, new PhpMakeMethodNonFinalQuickFix(superMethod)));
              }
              // accessibility
              if (superMethod.getAccess().getLevel() > method.getAccess().getLevel()
                  && ((!"__construct".equals(superMethod.getName()) && !"__destruct".equals(superMethod.getName()))
                      || (!PhpLangUtil.isObject(superMethodClass)
                          && (!"__construct".equals(superMethod.getName())
                              || !PhpProjectConfigurationFacade.getInstance(superMethod.getProject()).getLanguageLevel()
                                .isAtLeast(PhpLanguageLevel.PHP720))))) {
                // Reached when super's access level is higher than this method's. Methods other
                // than __construct and __destruct (compared case-sensitively) are always reported.
                // __destruct is reported only when PhpLangUtil.isObject rejects the super class.
                // __construct is reported only when it also does so and the project is below PHP
                // 7.2.
                String descriptionTemplate = isOnTheFly ? String.format("Cannot make %s method %s %s", superMethod.getAccess(), superName,
                                                                        method.getAccess())
                                                        : "Cannot make method visibility lower than super's ";
                // The fixes offered are one per access level at least as high as the super
                // method's, so each of them would clear this check.
                holder.registerProblem(getMethodSignatureDescriptor(
                  method, node, descriptionTemplate, isOnTheFly, getAccessFixes(modifier, superMethod.getAccess())));
              }

              // parameters
              if (superMethod.isAbstract() &&
                  (!"__construct".equalsIgnoreCase(name) || superClass == clazz || baseClass.isInterface())) {
                // Parameters are compared only against abstract super methods. For __construct
                // this also requires that superClass is the visited class itself or that the base
                // class is an interface.
                Pair<Compatibility, Parameter> result = checkDeclarationsCompatibility(superMethod, method);
                if (!result.first.isCompatible()) {
                  String descriptionTemplate = isOnTheFly ? "Declaration must be compatible with " + superName :
                                               "Declaration must be compatible with super";
                  // When the checker names an offending parameter the problem is placed on it;
                  // otherwise it is placed on the method signature.
                  ProblemDescriptor descriptor = result.second != null ?
                                                 InspectionManager.getInstance(result.second.getProject())
                                                   .createProblemDescriptor(
                                                     result.second, descriptionTemplate, isOnTheFly, LocalQuickFix.EMPTY_ARRAY,
                                                     ProblemHighlightType.GENERIC_ERROR_OR_WARNING)
                                                                                 :
                                                 getMethodSignatureDescriptor(method, node, descriptionTemplate, isOnTheFly);
                  // Registering through the Compatibility value lets version-dependent results add
                  // the "From PHP x" suffix and the switch-level fix.
                  result.first.registerProblem(holder, descriptor);
                }
              }

              // return type
              PhpType type = method.getDeclaredType().global(method.getProject());
              PhpType superType = superMethod.getDeclaredType().global(method.getProject());

              // If the own return type has no null, null is removed from the super type first. For
              // example, super ?Foo against own Foo is compared as Foo against Foo, so the
              // narrowing passes.
              if (!PhpType.intersects(PhpType.NULL, type)) {
                superType = superType.filterNull();
              }
              Compatibility compatibility = returnTypeSuperCompatible(type, superType, holder.getProject());
              // A super method with an undefined return type sets no constraint, so nothing is
              // reported even if compatibility is negative.
              if (!superType.isUndefined() && !compatibility.isCompatible()) {
                // The declared return type element is highlighted when present; without one the
                // signature range is used.
                PsiElement returnType = method.getReturnType();
                String descriptionTemplate = isOnTheFly ?
                                             String.format("Return type declaration must be compatible with %s : %s", superName,
                                                           superType.toString()) :
                                             "Return type declaration must be compatible with super";
                ProblemDescriptor descriptor =
                  returnType != null
                  ? InspectionManager.getInstance(returnType.getProject())
                    .createProblemDescriptor(returnType, descriptionTemplate, isOnTheFly,
                                             LocalQuickFix.EMPTY_ARRAY, ProblemHighlightType.GENERIC_ERROR_OR_WARNING)
                  : getMethodSignatureDescriptor(
                    method, node, descriptionTemplate, isOnTheFly);
                compatibility.registerProblem(holder, descriptor);
              }

              return true; // process all overridable methods
            });
          }
        }

        // Only concrete classes are checked. Every abstract method in getMethods counts, including
        // those whose containing class is another class.
        if (!clazz.isAbstract() && !clazz.isInterface() && !clazz.isTrait()) {  // "unimplemented method" (for concrete classes)
          final Collection<Method> methods = clazz.getMethods();
          final List<Method> abstractMethods = new ArrayList<>();
          for (final Method method : methods) {
            if (method.isAbstract()) {
              abstractMethods.add(method);
            }
          }
          if (abstractMethods.size() > 0) {
            final StringBuilder methodList = new StringBuilder();
            // The list reads "method 'a'" for one entry and "methods 'a', 'b', 'c'" for three,
            // with commas only between names.
            if (abstractMethods.size() == 1) {
              methodList.append("method '").append(abstractMethods.get(0).getName()).append("'");
            }
            else {
              methodList.append("methods ");
              final Iterator<Method> methodIterator = abstractMethods.iterator();
              while (methodIterator.hasNext()) {
                final Method abstractMethod = methodIterator.next();
                methodList.append("'").append(abstractMethod.getName()).append("'");
                if (methodIterator.hasNext()) {
                  methodList.append(", ");
                }
              }
            }

            // The highlight runs from the class's first child to this node, which is the
            // implements list if there are interfaces. Otherwise it is the extends list if there
            // is a super class, otherwise the name, or the first child as a last resort.
            PsiElement endNode;
            if (clazz.getImplementedInterfaces().length > 0) {
              //get 'implements' element
              endNode = PsiTreeUtil.getChildOfType(clazz, ImplementsList.class);
            }
            else if (clazz.getSuperClass() != null) {
              endNode = PsiTreeUtil.getChildOfType(clazz, ExtendsList.class);
            }
            else if (clazz.getNameNode() != null) {
              endNode = clazz.getNameNode().getPsi();
            }
            else {
              endNode = clazz.getFirstChild();
            }

            // Adding stubs makes sense only for abstract methods declared outside this class;
            // abstract methods declared in the class itself do not enable the fix.
            boolean hasMethodsToImplement = ContainerUtil.exists(abstractMethods, method -> shouldAddMethodStub(method, clazz));

            // The add-stubs fix is offered only on the fly and only when stubs are possible. The
            // make-abstract fix is appended unless the class is final.
            final ProblemDescriptor descriptor = new ProblemDescriptorImpl(clazz.getFirstChild(), endNode,
                                                                           PhpBundle
                                                                             .message("inspection.hierarchyChecks.descr", methodList.toString()),
                                                                           appendMakeClassAbstractQuickFix(
                                                                             isOnTheFly && hasMethodsToImplement
                                                                             ? FIXES
                                                                             : LocalQuickFix.EMPTY_ARRAY, clazz),
                                                                           ProblemHighlightType.GENERIC_ERROR_OR_WARNING, false,
                                                                           null, isOnTheFly);
            holder.registerProblem(descriptor);
          }
        }
      }

      @Override
      public void visitPhpField(Field field) {
        Project project = field.getProject();
        // Property type checks are skipped entirely when the project's language level lacks typed
        // properties.
        if (!PhpLanguageFeature.TYPED_PROPERTIES.isSupported(project)) {
          return;
        }

        // Class constants and PhpDoc @property entries are not checked; without any super field
        // there is nothing to compare.
        if (!field.isConstant() && !(field instanceof PhpDocProperty)) {
          Field superField = findDeepestSuperField(field);
          if (superField == null) {
            return;
          }

          // Only exact equality, or equality after alias unwrapping, is accepted here. Unlike
          // methods, no covariance is allowed, so any other type difference is reported.
          if (!typeSuperCompatible(field.getDeclaredType().global(project), superField.getDeclaredType().global(project), project)) {
            String message = getMessage(superField);

            // A null message means the super field has no containing class, and nothing is
            // reported.
            if (message == null) {
              return;
            }

            PsiElement nameIdentifier = field.getNameIdentifier();

            // Work out what type of field list will be used: single or grouped declarations.
            // We will highlight the field name for grouped fields, otherwise only field type.
            PhpPsiElement fieldsList = PhpPsiUtil.getParentByCondition(field, element -> PhpPsiUtil.isOfType(element, PhpElementTypes.CLASS_FIELDS));
            // Grouped declarations, fields outside a CLASS_FIELDS list and fields without a
            // class-reference type get the name highlighted. A single declaration with a class
            // type gets only its type highlighted inside the fields list.
            if (fieldsList == null || isGroupedDeclarations(fieldsList) || FieldImpl.getDeclaredTypeClassReference((Field)field) == null) {
              if (nameIdentifier != null) {
                holder.registerProblem(nameIdentifier, message, CHANGE_FIELD_TYPE_FIX);
              }
            } else {
              holder.registerProblem(fieldsList, getFieldTypeTextRange(field), message, CHANGE_FIELD_TYPE_FIX);
            }
          }
        }
      }
    };
  }

  private static LocalQuickFix[] getAccessFixes(
    PhpModifier currentMethodModifier,
    PhpModifier.Access superMethodAccess) {

    // Keeps each Access constant whose level is at least the super method's. Each fix copies the
    // current modifier with that access, so abstractness and static state stay unchanged.
    return StreamEx.of(PhpModifier.Access.values())
      .filter(access -> access.getLevel() >= superMethodAccess.getLevel())
      .map(targetAccess -> new PhpChangeMethodModifiersQuickFix(currentMethodModifier.copy(targetAccess)))
      .toArray(LocalQuickFix.EMPTY_ARRAY);
  }

  private static LocalQuickFix @NotNull [] appendMakeClassAbstractQuickFix(LocalQuickFix[] fixes, @NotNull PhpClass clazz) {
    // A final class cannot also be abstract, so final classes get only the fixes passed in.
    return clazz.isFinal()
           ? fixes
           : ArrayUtil.append(fixes, new PhpMakeClassAbstractQuickFix(clazz));
  }

  @Nullable
  private static TextRange getFieldTypeTextRange(@NotNull Field field) {
    // Returns null when the field has no class-reference type. The caller only reaches this path
    // when such a reference exists.
    PsiElement declaredTypeElement = FieldImpl.getDeclaredTypeClassReference(field);
    if (declaredTypeElement == null) {
      return null;
    }

    TextRange textRangeInParent = declaredTypeElement.getTextRangeInParent();
    // For a nullable type the range starts one character earlier, so the marker before the
    // reference is highlighted too. For example, a reference at 5..8 in its parent becomes 4..8.
    if (FieldImpl.isNullableType(declaredTypeElement)) {
      return new TextRange(textRangeInParent.getStartOffset() - 1, textRangeInParent.getEndOffset());
    }
    return textRangeInParent;
  }

  @Nullable
  private static String getMessage(@NotNull Field superField) {
    PhpClass klass = superField.getContainingClass();
    if (klass == null) {
      return null;
    }

    final String fqn = klass.getFQN();
    PhpType superType = superField.getDeclaredType().global(superField.getProject());
    // An untyped super field produces the "must not be defined" message. Otherwise the message
    // names the super type and the super class FQN.
    if (superType.isEmpty()) {
      return PhpBundle.message("inspection.hierarchyChecks.field.type.redeclaration.must.not.be.defined", fqn);
    }

    return PhpBundle.message("inspection.hierarchyChecks.field.type.redeclaration.match.super.type", superType, fqn);
  }

  /**
   * More than one Field child means a grouped declaration such as "public int $a, $b;".
   */
  public static boolean isGroupedDeclarations(@NotNull PsiElement fieldsList) {
    return PhpPsiUtil.getChildren(fieldsList, Field.INSTANCEOF).size() > 1;
  }

  @Nullable
  public static Field findDeepestSuperField(@NotNull Field field) {
    // Each non-PhpDoc super field overwrites the ref, so the result is the last one processed. A
    // PhpDoc property returns false, ending the walk with whatever was stored before it, or null
    // if nothing was.
    Ref<Field> superField = new Ref<>();
    PhpClassHierarchyUtils.processSuperFields(field, (member, superClass, baseClass) -> {
      Field superMember = (Field)member;
      if (superMember instanceof PhpDocProperty) {
        return false;
      }

      superField.set(superMember);
      return true;
    });

    return superField.get();

  }

  /**
   * Only COMPATIBLE reports true. The two version-bound values count as incompatible now but
   * record the PHP level from which the declaration is accepted.
   */
  public enum Compatibility {
    COMPATIBLE(true, null),
    NON_COMPATIBLE(false, null),
    COMPATIBLE_IN_72(false, PhpLanguageLevel.PHP720),
    COMPATIBLE_IN_74(false, PhpLanguageLevel.PHP740);

    private final boolean myCompatible;
    @Nullable private final PhpLanguageLevel myCompatibleLanguageLevel;

    Compatibility(boolean compatible, @Nullable PhpLanguageLevel compatibleLanguageLevel) {
      myCompatible = compatible;
      myCompatibleLanguageLevel = compatibleLanguageLevel;
    }

    public boolean isCompatible() {
      return myCompatible;
    }

    /**
     * Maps a plain boolean onto the two values that carry no language level.
     */
    public static Compatibility from(boolean compatible) {
      return compatible ? COMPATIBLE : NON_COMPATIBLE;
    }

    /**
     * Re-registers the descriptor's element, range and text, adding a suffix with the level's
     * presentable name and a switch-level fix for version-bound values. Any quick fixes already in
     * the descriptor are not passed on.
     */
    public void registerProblem(ProblemsHolder holder, ProblemDescriptor descriptor) {
      String compatibleMessageSuffix =
        myCompatibleLanguageLevel != null ? String.format(". From PHP %s, this is allowed.", myCompatibleLanguageLevel.getPresentableName())
                                          : "";

      LocalQuickFix[] compatibleLanguageLevelQuickFix =
        myCompatibleLanguageLevel != null ? new LocalQuickFix[]{PhpSwitchLanguageLevelQuickFix.getInstance(myCompatibleLanguageLevel)}
                                          : LocalQuickFix.EMPTY_ARRAY;

      holder.registerProblem(
        descriptor.getPsiElement(),
        descriptor.getTextRangeInElement(),
        descriptor.getDescriptionTemplate() + compatibleMessageSuffix,
        compatibleLanguageLevelQuickFix);
    }
  }

  public static @NotNull String buildSuperName(@NotNull Method superMethod, @NotNull PhpClass superContainingClass) {
    // Produces "Base->foo" for an instance method or "Base::foo" for a static one, followed by the
    // formatted parameter list.
    String superName = superContainingClass.getName() + (superMethod.isStatic() ? "::" : "->") + superMethod.getName();
    final Parameter[] superParameters = superMethod.getParameters();

    return PhpPresentationUtil.formatParameters(new StringBuilder(superName), superParameters).toString();
  }

  /**
   * Checks run in a fixed order, and the first failure is returned: by-reference return, parameter
   * count, each position shared with super, the trailing variadic, then extra parameters. The
   * Parameter in the pair is where to report, or null to report on the signature.
   */
  public static @NotNull Pair<Compatibility, Parameter> checkDeclarationsCompatibility(Method superMethod, Method method) {
    if (superMethod.isReturningByReference() && !method.isReturningByReference()) {
      return Pair.create(Compatibility.NON_COMPATIBLE, null);
    }

    final Parameter[] parameters = method.getParameters();
    final Parameter[] superParameters = superMethod.getParameters();
    // Dropping parameters is never allowed; for example, super foo($a, $b) against own foo($a)
    // fails here.
    if (parameters.length < superParameters.length) return Pair.create(Compatibility.NON_COMPATIBLE, null);
    for (int i = 0, sLength = superParameters.length; i < sLength; i++) {
      final Parameter superParameter = superParameters[i];
      final Parameter parameter = parameters[i];
      // parameter names may differ
      if (parameter.getName().isEmpty() || superParameter.getName().isEmpty()) {
        return Pair.create(Compatibility.NON_COMPATIBLE, null);
      }
      // by-ref params should match decls
      if (parameter.isPassByRef() != superParameter.isPassByRef()) {
        return Pair.create(Compatibility.NON_COMPATIBLE, parameter);
      }
      // "everything required in super signature must not be optional in current signature"
      if (superParameter.isOptional() && !parameter.isOptional()) {
        return Pair.create(Compatibility.NON_COMPATIBLE, parameter);
      }
      // match types
      Compatibility compatibility = compatibleByType(parameter, superParameter);
      if (!compatibility.isCompatible()) {
        return Pair.create(compatibility, parameter);
      }
    }
    // a variadic last parameter of super must stay variadic in the current signature
    boolean superVariadic = superParameters.length > 0 && superParameters[superParameters.length - 1].isVariadic();
    if (superVariadic && !parameters[parameters.length - 1].isVariadic()) {
      return Pair.create(Compatibility.NON_COMPATIBLE, !parameters[parameters.length - 1].getName().isEmpty() ? parameters[parameters.length - 1] : null);
    }
    // match additional parameters
    // they should be either optional, or fall under wildcard of superclass
    for (int i = superParameters.length, paramsLength = parameters.length; i < paramsLength; i++) {
      Parameter parameter = parameters[i];
      if (parameter.getName().isEmpty()) {
        return Pair.create(Compatibility.NON_COMPATIBLE, null);
      }
      if (superVariadic) {
        Compatibility compatibility = compatibleByType(parameter, superParameters[superParameters.length - 1]);
        if (!compatibility.isCompatible()) {
          return Pair.create(compatibility, parameter);
        }
      }
      if (!parameter.isOptional() && !parameter.isVariadic()) {
        return Pair.create(Compatibility.NON_COMPATIBLE, parameter);
      }
    }

    return Pair.create(Compatibility.COMPATIBLE, null);
  }

  private static Compatibility compatibleByType(@NotNull Parameter parameter, @NotNull Parameter superParameter) {
    PhpType superType = getParameterType(superParameter);
    PhpType type = getParameterType(parameter);
    // When super's type has no null, null is removed from the own type, so a nullable own type is
    // compared by its non-null part.
    if (!PhpType.intersects(PhpType.NULL, superType)) {
      type = type.filterNull();
    }
    boolean thisVarargs = parameter.isVariadic();
    boolean superVarargs = superParameter.isVariadic();
    // Two variadics, or two non-variadics, are compared as ordinary types. A non-variadic own
    // parameter against a variadic super passes only as a vararg extension. A variadic own
    // parameter against a non-variadic super always fails.
    if (thisVarargs == superVarargs) {
      return parameterTypeSuperCompatible(type, superType, parameter.getProject());
    }
    return Compatibility.from(superVarargs && isVarargExtension(type, superType));
  }

  private static @NotNull PhpType getParameterType(@NotNull Parameter parameter) {
    PhpType type = parameter.getDeclaredType();
    // With nullable types supported, a null default widens the type; for example, Foo $x = null is
    // treated as Foo|null.
    if (PhpLanguageFeature.NULLABLES.isSupported(parameter.getProject()) && PhpLangUtil.isNull(parameter.getDefaultValue())) {
      PhpType oldType = type;
      type = new PhpType();
      type.add(oldType);
      type.add(PhpType.NULL);
    }
    return type;
  }

  /**
   * Checks for the return type compatibility.
   * <p/>
   * Return type covariance allows a child class to return a more specific (narrower) kind of it's return types.
   *
   * @param type type of method in class
   * @param superType type of method in super class
   * @return compatibility of the types.
   */
  private static Compatibility returnTypeSuperCompatible(PhpType type, PhpType superType, Project project) {
    // Exact or alias-equal types pass first; otherwise the own return type may only narrow the
    // super type.
    if (typeSuperCompatible(type, superType, project)) {
      return Compatibility.COMPATIBLE;
    }
    return compatibleByCovariance(project, type, superType);
  }

  /**
   * Checks for the parameter type compatibility.
   * <p/>
   * Parameter contravariance allows the parameter to have a more generic (broader, less specific) type.
   *
   * @param type type of method in class
   * @param superType type of method in super class
   * @return compatibility of the types.
   */
  private static Compatibility parameterTypeSuperCompatible(PhpType type, PhpType superType, Project project) {
    // This check runs before the equality test, so an untyped parameter over a typed one never
    // reaches the contravariance check.
    if (type.isEmpty() && !superType.isEmpty()) {
      // an untyped parameter may override a typed one,
      // below PHP 7.2 this is reported
      return PhpProjectConfigurationFacade.getInstance(project).getLanguageLevel().isAtLeast(PhpLanguageLevel.PHP720)
             ? Compatibility.COMPATIBLE
             : Compatibility.COMPATIBLE_IN_72;
    }

    if (typeSuperCompatible(type, superType, project)) {
      return Compatibility.COMPATIBLE;
    }
    return compatibleByContravariance(project, type, superType);
  }

  private static boolean typeSuperCompatible(PhpType type, PhpType superType, Project project) {
    // Alias unwrapping lets a class alias and its original count as the same type on either side.
    return type.equals(superType) || unwrapAlias(type, project).equals(unwrapAlias(superType, project));
  }

  private static Compatibility compatibleByContravariance(Project project, PhpType type, PhpType superType) {
    // Contravariance reuses the covariance check with the arguments swapped. For example, own
    // iterable over super array is checked as array narrowing iterable, which passes where
    // iterable hints are supported.
    return compatibleByCovariance(project, superType, type);
  }

  /**
   * Returns whether the abstract method is inherited rather than declared in the class itself.
   */
  public static boolean shouldAddMethodStub(@NotNull Method abstractMethod, @NotNull PhpClass klass) {
    // An abstract method declared in the class itself needs no stub, so only inherited ones count.
    return abstractMethod.getContainingClass() != klass;
  }

  private static Compatibility compatibleByCovariance(Project project, PhpType type, PhpType superType) {
    // Within this method, dropping a type that the other side declares is never compatible.
    if (type.isEmpty() && !superType.isEmpty()) {
      return Compatibility.NON_COMPATIBLE;
    }
    // Only complete types are judged further; incomplete ones fall through to NON_COMPATIBLE.
    if (type.isComplete() && superType.isComplete()) {
      // A nullable narrower type cannot replace a non-nullable wider one.
      if (!superType.isNullable() && type.isNullable()) {
        return Compatibility.NON_COMPATIBLE;
      }
      // Whole-type string comparison, so array or \Traversable narrowing iterable passes, but a
      // union such as array|null does not take this branch.
      if (("array".equals(type.toString()) || "\\Traversable".equals(type.toString())) &&
          "iterable".equals(superType.toString())) {
        return PhpLanguageFeature.ITERABLE_TYPE_HINT.isSupported(project) ? Compatibility.COMPATIBLE : Compatibility.COMPATIBLE_IN_72;
      }
      // Class types that PhpIndex can convert are compatible from PHP 7.4; below that they are
      // reported with the 7.4 suffix. Non-extendable primitive types never take this branch.
      if (!type.isNotExtendablePrimitiveType() &&
          !superType.isNotExtendablePrimitiveType() &&
          superType.isConvertibleFrom(type, PhpIndex.getInstance(project))) {
        return PhpProjectConfigurationFacade.getInstance(project).getLanguageLevel().isAtLeast(PhpLanguageLevel.PHP740) ?
               Compatibility.COMPATIBLE : Compatibility.COMPATIBLE_IN_74;
      }
    }
    return Compatibility.NON_COMPATIBLE;
  }

  private static PhpType unwrapAlias(@NotNull PhpType type, @NotNull Project project) {
    // Only a single, complete, non-primitive, non-plural type is unwrapped. It must resolve to
    // exactly one class that is an alias with a known original; anything else, including an
    // ambiguous FQN, is returned unchanged.
    if (type.isComplete() && type.getTypes().size() == 1) {
      final String fqn = ContainerUtil.getFirstItem(type.getTypes());
      if (!PhpType.isPrimitiveType(fqn) && !PhpType.isPluralType(fqn)) {
        Collection<PhpClass> classes = PhpIndex.getInstance(project).getAnyByFQN(fqn);
        if (classes.size() == 1) {
          PhpClass phpClass = ContainerUtil.getFirstItem(classes);
          if (phpClass instanceof PhpClassAlias) {
            PhpClass original = ((PhpClassAlias)phpClass).getOriginal();
            if (original != null) {
              return original.getType();
            }
          }
        }
      }
    }

    return type;
  }

  private static boolean isVarargExtension(@NotNull PhpType type, @NotNull PhpType superType) {
    // An untyped own parameter fits a variadic super whose types are all arrays. Otherwise the own
    // type must equal super's type after unpluralize removes its plural layer.
    return type.isEmpty() && superType.getTypes().stream().allMatch(PhpType::isArray) ||
           type.equals(superType.unpluralize());
  }
}

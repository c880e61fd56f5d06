/*
 * Resolves PHP member accesses such as `$a->b` or `A::b` to the class members they name. The
 * qualifier is the first PSI child: its types are worked out first, each type is turned into
 * classes, and the abstract `resolveMember` supplied by subclasses picks the members of each
 * class. Local resolution looks only at classes defined in the containing file. Global resolution
 * first uses a cached lookup through the project index and falls back to subclasses only when that
 * finds nothing. `getDepth` cuts off very long qualifier chains, and `getSignature` encodes the
 * same qualifier types as signature strings.
 */
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.completion.PhpCompletionContributor;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.AssignmentExpression;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpExpression;
import com.jetbrains.php.lang.psi.elements.PhpModifier;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeSignatureKey;

import gnu.trove.THashSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MemberReferenceImpl extends PhpReferenceImpl implements MemberReference {

  protected MemberReferenceImpl(final ASTNode astNode) {
    super(astNode);
  }

  @Nullable
  public PhpExpression getClassReference() {
    // The qualifier is the first PSI child; when that child is not an expression, there is no
    // qualifier and null is returned.
    final PhpPsiElement first = getFirstPsiChild();
    if (first instanceof PhpExpression) {
      return (PhpExpression)first;
    }

    return null;
  }

  @NotNull
  public PhpModifier.State getReferenceType() {
    final PhpExpression ref = getClassReference();
    if (ref != null) {
      // Variables and field references are excluded so that `$parent->x` or `$a->parent->x` are
      // not mistaken for `parent::x`.
      if (!(ref instanceof Variable) &&
          !(ref instanceof FieldReference) &&
          "parent".equals(ref.getName())) {
        return PhpModifier.State.PARENT;
      }

      // Only a `::` token directly after the qualifier makes the access static; with no qualifier,
      // or with `->`, the result is DYNAMIC.
      final PsiElement next = ref.getNextSibling();
      if (PhpPsiUtil.isOfType(next, PhpTokenTypes.SCOPE_RESOLUTION)) {
        return PhpModifier.State.STATIC;
      }
    }

    return PhpModifier.State.DYNAMIC;
  }

  @NotNull
  public Collection<? extends PhpNamedElement> resolveLocal() {
    return resolveLocal(this);
  }

  @NotNull
  public PhpType resolveLocalType() {
    // First pass: a member typed `$this` or `static` contributes its containing class instead of
    // that keyword, and every other type is copied through.
    PhpType resultType = new PhpType();
    Collection<? extends PhpNamedElement> phpNamedElements = resolveLocal();

    for (PhpNamedElement namedElement : phpNamedElements) {
      PhpType phpType = namedElement.getType();
      for (String type : phpType.getTypes()) {
        if ("$this".equals(type) || "static".equals(type)) {
          if (namedElement instanceof PhpClassMember) {
            resultType.add(((PhpClassMember)namedElement).getContainingClass());
            continue;
          }
        }
        resultType.add(type);
      }
    }

    // Second pass: a remaining `static` with a class-name qualifier is replaced by the qualifier's
    // local type and the loop returns there, so only types iterated before it are kept alongside.
    final PhpExpression classReference = getClassReference();
    PhpType outType = new PhpType();
    for (String type : resultType.getTypes()) {
      if (type.equals("static") && classReference instanceof ClassReference) {
        return outType.add(((ClassReference)classReference).resolveLocalType());
      }
      outType.add(type);
    }
    return outType;
  }

  @NotNull
  private static Collection<? extends PhpNamedElement> resolveLocal(@NotNull MemberReferenceImpl reference) {
    // A set, because the same member can be reached through several qualifier types or
    // definitions.
    final Set<PhpNamedElement> result = new THashSet<>();

    final PhpExpression classReference = reference.getClassReference();
    if (classReference instanceof PhpReference) {
      // Qualifier chains 100 or more member accesses deep resolve to nothing, which bounds the
      // recursion through `resolveLocal` of each qualifier.
      if (getDepth(classReference) >= 100) {
        return Collections.emptySet();
      }

      final PhpClass aClass;
      // `$this` inside a non-trait class resolves straight in the enclosing class; inside a trait
      // it falls through to the type-based path below.
      if (PhpLangUtil.isThisReference(classReference) &&
          (aClass = (PhpClass)PhpPsiUtil.getParentByCondition(classReference, true, PhpClass.INSTANCEOF)) != null &&
          !aClass.isTrait()) {
        result.addAll(reference.resolveMember(aClass, true));
        return result;
      }

      final Collection<? extends PhpNamedElement> phpNamedElements = ((PhpReference)classReference).resolveLocal();
      for (PhpNamedElement namedElement : phpNamedElements) {
        // Skips a variable definition whose assigned value contains this qualifier, as in `$a =
        // $a->foo()`, so the variable is not resolved through its own initialiser.
        if (namedElement instanceof Variable && classReference instanceof Variable) {
          final AssignmentExpression assign = ObjectUtils.tryCast(namedElement.getParent(), AssignmentExpression.class);
          if (assign != null && assign.getVariable() == namedElement) {
            if (PsiTreeUtil.isAncestor(assign.getValue(), classReference, false)) {
              continue;
            }
          }
        }

        PhpType phpType = namedElement.getType();
        final Collection<String> types = phpType.getTypes();
        final PsiFile file = reference.getContainingFile();
        if (file instanceof PhpFile) {
          // Local resolution only matches types against definitions at the top level of this file,
          // keyed by type string.
          final MultiMap<String, PhpNamedElement> defs = ((PhpFile)file).getTopLevelDefs();
          for (String s : types) {
            // Types starting with `__anonymous@` are looked up as anonymous classes; any other
            // type is looked up by name among the file's definitions.
            for (PhpNamedElement cs : s.startsWith("__anonymous@") ?
                                      Collections.singleton(PhpCompletionContributor.findAnonymousClass(reference, s)) :
                                      defs.get(s)) {
              if (cs instanceof PhpClass) {
                // Traits are skipped; only classes and other non-trait definitions are asked for
                // the member.
                if (!((PhpClass)cs).isTrait()) {
                  Set<? extends PhpNamedElement> elements = reference.resolveMember((PhpClass)cs, true);
                  result.addAll(elements);
                }
              }
            }
          }
        }
      }
    }

    return result;
  }

  @NotNull
  public Collection<? extends PhpNamedElement> resolveGlobal(final boolean incompleteCode) {
    final Set<PhpNamedElement> result = new THashSet<>();

    final PhpExpression classReference = getClassReference();
    if (classReference != null) {
      if (getDepth(classReference) >= 100) {
        return Collections.emptySet();
      }

      final Project project = getProject();
      // Hierarchy results come from a per-reference cache; subclasses are searched only when that
      // returns nothing.
      final Collection<? extends PhpNamedElement> petentialContainingClasses = resolveInHierarchy(this);
      result.addAll(petentialContainingClasses);

      if (result.isEmpty()) {
        PhpType phpType = classReference.getType();
        // The qualifier type is made global relative to the qualifier's location before each of
        // its types is used to search subclasses.
        phpType = phpType.globalLocationAware(classReference);

        for (String s : phpType.getTypes()) {
          lookInSubclasses(project, this, s).forEach(result::add);
        }
      }
    }

    return result;
  }

  public static Collection<? extends PhpNamedElement> resolveInHierarchy(@NotNull MemberReference memberReference) {
    // Cached on the reference and dropped whenever the PSI modification count changes, so any edit
    // in the project recomputes it.
    return (Collection)CachedValuesManager.getCachedValue(memberReference, () -> {
            PhpExpression classReference = memberReference.getClassReference();
            // A missing qualifier gives an empty type list, and the result is then an empty set.
            Collection<String> classReferenceTypes = classReference != null?classReference.getType().global(memberReference.getProject()).filterPlurals().getTypes():Collections.emptySet();
        return CachedValueProvider.Result.createSingleDependency(resolveInHierarchyInner(memberReference, classReferenceTypes), PsiModificationTracker.MODIFICATION_COUNT);
        }
    );
  }

  private static Collection<? extends PhpNamedElement> resolveInHierarchyInner(MemberReference memberReference, Collection<String> classReferenceTypes) {
    Project project = memberReference.getProject();
    Set<PhpNamedElement> result = new THashSet<>();

    for(String fqn : classReferenceTypes) {

      PhpClass thisClass = (PhpClass) PhpPsiUtil.getParentByCondition(memberReference, true, PhpClass.INSTANCEOF);

      // When the qualifier type names the enclosing class, the member is looked up there directly
      // with `defaultClass` false.
      if (thisClass != null && PhpLangUtil.equalsClassNames(thisClass.getFQN(), fqn)) {

        Set<? extends PhpNamedElement> elements = ((MemberReferenceImpl)memberReference).resolveMember(thisClass, false);
        result.addAll(elements);

        // if nothing found - look in nested traits
        if (result.isEmpty() && thisClass.isTrait()) {
          // The scan of nested trait usages stops once 100 or more members have been collected or
          // after 1000 traits have been visited.
          AtomicInteger count = new AtomicInteger(0);
          PhpIndex.getInstance(project).processNestedTraitUsages(thisClass, null, c ->{
            Set<? extends PhpNamedElement> impl = ((MemberReferenceImpl)memberReference).resolveMember((PhpClass)c, false);
            result.addAll(impl);
            return result.size() < 100 && count.incrementAndGet() < 1000;
          });
        }
      } else {
        // Otherwise every class found for the name is used, unless the enclosing class is among
        // them; then only it is searched, so the definition in this file wins over same-named
        // classes found elsewhere.
        Collection<PhpClass> classes = ((MemberReferenceImpl)memberReference).findClasses(project, fqn);
        // for elements in the file
        if (thisClass != null && classes.contains(thisClass)) {
          result.addAll(((MemberReferenceImpl)memberReference).resolveMember(thisClass, false));
        } else {
          for (PhpClass phpClass : classes) {
            result.addAll(((MemberReferenceImpl)memberReference).resolveMember(phpClass, false));
          }
        }
      }
    }
    return result;

  }

  public static Stream<? extends PhpNamedElement> lookInSubclasses(final Project project, @NotNull final MemberReference memberReference,
                                                                   @NotNull final String classFqn) {
    // A static access through a named class (anything but `static::`) never looks into subclasses.
    if (memberReference.isStatic()) {
      final PhpExpression classReference = memberReference.getClassReference();
      if (classReference instanceof ClassReference && !PhpLangUtil.isStaticReference((ClassReference)classReference)) {
        return Stream.empty();
      }
    }
    // `\stdClass` and references not of this class type also get an empty stream; `distinct`
    // removes members reached through more than one subclass.
    return !(memberReference instanceof MemberReferenceImpl) || PhpLangUtil.equalsClassNames("\\stdClass", classFqn) ? Stream.empty()
                                                                                                                             : PhpIndex.getInstance(project).getAllSubclasses(classFqn).stream().
                                                                                                                                                flatMap(subclass -> ((MemberReferenceImpl)memberReference).
                                                                                                                                                  resolveMember(subclass, true).stream()).
                                                                                                                                                distinct();
  }

  @NotNull
  private Collection<PhpClass> findClasses(final Project project, @NotNull final String fqn) {
    final Collection<PhpClass> classes;

    if (fqn.startsWith("__anonymous@")) {
      // The text after the `__anonymous@` prefix is parsed as an offset into this file, and
      // `parseInt` throws NumberFormatException when it is not an integer.
      final PhpClass aClass = PsiTreeUtil.findElementOfClassAtOffset(getContainingFile(),
                                                                     Integer.parseInt(fqn.substring("__anonymous@".length())),
                                                                     PhpClass.class, true);
      classes = aClass != null ? Collections.singletonList(aClass) : ContainerUtil.emptyList();
    }
    else {
      classes = PhpIndex.getInstance(project).getAnyByFQN(fqn);
    }

    //noinspection unchecked
    return ContainerUtil.union(PhpLangUtil.getLocalClasses(this, fqn), classes);
  }

  /**
   * Counts how many member references are nested along the qualifier chain: for the qualifier
   * `$a->b` of `$a->b->c`, `d` becomes 1 and the loop stops at `$a`. The break caps the result at
   * 102.
   */
  public static int getDepth(PhpExpression reference) {
    int d = 0;

    while (reference instanceof MemberReference) {
      if (++d > 101) break;// Infinite recursion protection

      reference = ((MemberReference)reference).getClassReference();
    }

    return d;
  }

  @NotNull
  public String getSignature() {
    final PhpExpression reference = getClassReference();

    if (reference instanceof ClassReference) {
      final ClassReference cr = (ClassReference) reference;
      // For `parent::` inside a method, the signature is the enclosing class's FQN joined with the
      // member name, wrapped in the PARENT key; outside a method with a containing class, the
      // general path below is used.
      if (PhpLangUtil.isParentReference(cr)) {
        final Function method = (Function)PhpPsiUtil.getParentByCondition((PsiElement) reference, Function.INSTANCEOF);
        final PhpClass containingClass = method instanceof Method ? ((Method)method).getContainingClass() : null;
        if (containingClass != null) {
          String rs = PhpTypeSignatureKey.CLASS.sign(containingClass.getFQN());
          rs = PhpTypeSignatureKey.PARENT.sign(getTypeSignatureKey().sign(rs + '.' + getName()));
          return rs;
        }
      }
    }

    final StringBuilder result = new StringBuilder();

    // Each qualifier type that passes the filters adds one signed "type.member" part, and the
    // parts are joined with `|`.
    if (reference != null) {
      final Set<String> types = reference.getType().getTypes();
      for (String type : types) {
        if (PhpType.isNotExtendablePrimitiveType(type)){
          continue;
        }
        String rs = PhpTypeSignatureKey.CLASS.signIfUnsigned(type);
        //ignore internal types
        if (rs.length() > 2) {
          if (result.length() > 0) {
            result.append('|');
          }
          result.append(getTypeSignatureKey().sign(rs + '.' + getName()));
        }
      }
    }
    return result.toString();
  }

  public boolean isStatic() {
    // True when any `::` child token exists; unlike `getReferenceType`, it does not check where
    // the token sits.
    return findChildByType(PhpTokenTypes.SCOPE_RESOLUTION) != null;
  }

  /**
   * The key signs the "class.member" strings built in `getSignature`.
   */
  protected abstract PhpTypeSignatureKey getTypeSignatureKey();

  /**
   * Should never return null
   */
  public abstract Set<? extends PhpNamedElement> resolveMember(@NotNull PhpClass phpClass, boolean defaultClass);

  public boolean isReferenceTo(@NotNull PsiElement element) {
    // Only class members can match, and each call compares against the valid results of a full
    // multi-resolve of this reference.
    return element instanceof PhpClassMember && Arrays.stream(multiResolve(false))
      .filter(ResolveResult::isValidResult)
      .map(ResolveResult::getElement)
      .anyMatch(element::equals);
  }
}

package com.jetbrains.php;

import com.intellij.util.Processor;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;
import com.jetbrains.php.lang.psi.elements.PhpTraitUseRule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Walks of a class hierarchy: a class, then its traits, then its superclass and so on up, then, where asked for, the
 * interfaces of each. Each class is walked once, so a cyclic hierarchy ends.
 */
public final class PhpClassHierarchyUtils {
  private PhpClassHierarchyUtils() {
  }

  /**
   * Handles a member found in the hierarchy of subClass, declared in baseClass; answers whether to go on.
   */
  @FunctionalInterface
  public interface HierarchyClassMemberProcessor {
    boolean process(PhpClassMember member, PhpClass subClass, PhpClass baseClass);
  }

  /**
   * The classes of the class's superclass name, itself left out.
   */
  public static Collection<PhpClass> getSuperClasses(PhpClass phpClass) {
    String superFqn = phpClass.getSuperFQN();
    if (superFqn == null) return Collections.emptyList();
    List<PhpClass> result = new ArrayList<>();
    for (PhpClass candidate : PhpIndex.getInstance(phpClass.getProject()).getClassesByFQN(superFqn)) {
      if (candidate != phpClass) result.add(candidate);
    }
    return result;
  }

  /**
   * A processor of the fields and constants that processFields finds.
   */
  public interface HierarchyFieldProcessor extends HierarchyClassMemberProcessor {
    boolean process(Field field, PhpClass subClass, PhpClass baseClass);

    @Override
    default boolean process(PhpClassMember member, PhpClass subClass, PhpClass baseClass) {
      return process((Field)member, subClass, baseClass);
    }
  }

  /**
   * A processor of the methods that processMethods finds.
   */
  public interface HierarchyMethodProcessor extends HierarchyClassMemberProcessor {
    boolean process(Method method, PhpClass subClass, PhpClass baseClass);

    @Override
    default boolean process(PhpClassMember member, PhpClass subClass, PhpClass baseClass) {
      return process((Method)member, subClass, baseClass);
    }
  }

  /**
   * Whether the two are the same class: the same element, or of the same name.
   */
  public static boolean classesEqual(PhpClass first, PhpClass second) {
    return first == second || first != null && second != null && PhpLangUtil.equalsClassNames(first.getFQN(), second.getFQN());
  }

  /**
   * Whether the class uses the trait, itself or through the traits it uses; visited, where given, holds the traits seen.
   */
  public static boolean isMyTrait(PhpClass phpClass, PhpClass trait, Set<PhpClass> visited) {
    if (phpClass == null || trait == null) return false;
    Set<PhpClass> seen = visited != null ? visited : new HashSet<>();
    for (PhpClass each : phpClass.getTraits()) {
      if (classesEqual(each, trait) || seen.add(each) && isMyTrait(each, trait, seen)) return true;
    }
    return false;
  }

  /**
   * The class, where asked, and the interfaces it extends or implements, and theirs, and, where asked, those of its superclasses.
   */
  public static boolean processSuperInterfaces(PhpClass phpClass, boolean processSelf, boolean processSuperClasses,
                                               Processor<PhpClass> processor) {
    Set<PhpClass> interfaces = new LinkedHashSet<>();
    for (PhpClass each : processSuperClasses ? hierarchy(phpClass, false, false) : Collections.singleton(phpClass)) {
      addInterfaces(each, interfaces);
    }
    if (processSelf && !processor.process(phpClass)) return false;
    for (PhpClass each : interfaces) {
      if (each != phpClass && !processor.process(each)) return false;
    }
    return true;
  }

  /**
   * Of each insteadof rule, "Trait.method" for each trait whose method it sets aside, with the rule.
   */
  public static Map<String, PhpTraitUseRule> getTraitUseRulesConflictResolutions(List<PhpTraitUseRule> rules) {
    Map<String, PhpTraitUseRule> resolutions = new LinkedHashMap<>();
    for (PhpTraitUseRule rule : rules) {
      MethodReference method = rule.isInsteadOf() ? rule.getOriginalReference() : null;
      if (method == null) continue;
      for (ClassReference trait : rule.getOverrides()) resolutions.put(trait.getFQN() + "." + method.getName(), rule);
    }
    return resolutions;
  }

  /**
   * The class, where asked, and its superclasses, and, where asked, the interfaces of each, to the processor.
   */
  public static boolean processSuperClasses(PhpClass phpClass, boolean processSelf, boolean processInterfaces, Processor<PhpClass> processor) {
    for (PhpClass each : hierarchy(phpClass, false, processInterfaces)) {
      if ((processSelf || each != phpClass) && !processor.process(each)) return false;
    }
    return true;
  }

  /**
   * As processSuperClasses, with the traits of each class too, right after it.
   */
  public static boolean processSupers(PhpClass phpClass, boolean processSelf, boolean processInterfaces, Processor<PhpClass> processor) {
    for (PhpClass each : hierarchy(phpClass, true, processInterfaces)) {
      if ((processSelf || each != phpClass) && !processor.process(each)) return false;
    }
    return true;
  }

  private static Set<PhpClass> hierarchy(PhpClass phpClass, boolean withTraits, boolean withInterfaces) {
    Set<PhpClass> result = new LinkedHashSet<>();
    List<PhpClass> interfaces = new ArrayList<>();
    for (PhpClass each = phpClass; each != null && result.add(each); each = first(getSuperClasses(each))) {
      if (withTraits) addTraits(each, result);
      if (withInterfaces) interfaces.add(each);
    }
    for (PhpClass each : interfaces) addInterfaces(each, result);
    return result;
  }

  private static void addTraits(PhpClass phpClass, Set<PhpClass> result) {
    for (PhpClass trait : phpClass.getTraits()) {
      if (result.add(trait)) addTraits(trait, result);
    }
  }

  private static void addInterfaces(PhpClass phpClass, Set<PhpClass> result) {
    for (PhpClass each : phpClass.getImplementedInterfaces()) {
      if (result.add(each)) addInterfaces(each, result);
    }
  }

  private static PhpClass first(Collection<PhpClass> classes) {
    return classes.isEmpty() ? null : classes.iterator().next();
  }

  /**
   * The methods of the class, and, unless its own only are asked for, those of its supertypes but their private ones.
   */
  public static boolean processMethods(PhpClass phpClass, PhpClass subClass, HierarchyClassMemberProcessor processor, boolean ownOnly) {
    for (PhpClass each : ownOnly ? Collections.singleton(phpClass) : hierarchy(phpClass, true, true)) {
      for (Method method : each.getOwnMethods()) {
        if (each != phpClass && method.getModifier().isPrivate()) continue;
        if (!processor.process(method, subClass, each)) return false;
      }
    }
    return true;
  }

  /**
   * The fields and constants of the class, and, unless its own only are asked for, of its supertypes but their private ones.
   */
  public static boolean processFields(PhpClass phpClass, PhpClass subClass, HierarchyClassMemberProcessor processor, boolean ownOnly) {
    for (PhpClass each : ownOnly ? Collections.singleton(phpClass) : hierarchy(phpClass, true, true)) {
      for (Field field : each.getOwnFields()) {
        if (each != phpClass && field.getModifier().isPrivate()) continue;
        if (!processor.process(field, subClass, each)) return false;
      }
    }
    return true;
  }

  /**
   * The members of the supertypes of the member's class with its name and kind.
   */
  public static boolean processSuperMembers(PhpClassMember member, HierarchyClassMemberProcessor processor) {
    PhpClass phpClass = member.getContainingClass();
    if (phpClass == null) return true;
    for (PhpClass each : hierarchy(phpClass, true, true)) {
      if (each == phpClass) continue;
      PhpClassMember found = member instanceof Method
                             ? each.findOwnMethodByName(member.getName())
                             : each.findOwnFieldByName(member.getName(), ((Field)member).isConstant());
      if (found != null && !processor.process(found, phpClass, each)) return false;
    }
    return true;
  }

  /**
   * The methods of the supertypes of the method's class with its name.
   */
  public static boolean processSuperMethods(Method method, HierarchyClassMemberProcessor processor) {
    return processSuperMembers(method, processor);
  }

  /**
   * The fields of the supertypes of the field's class with its name.
   */
  public static boolean processSuperFields(Field field, HierarchyClassMemberProcessor processor) {
    return processSuperMembers(field, processor);
  }

  /**
   * Whether the first class is a superclass of the second, or, where asked, an interface it implements.
   */
  public static boolean isSuperClass(PhpClass superClass, PhpClass subClass, boolean includeInterfaces) {
    return superClass != null && subClass != null && !processSuperClasses(subClass, false, includeInterfaces, each -> each != superClass);
  }

  /**
   * The methods of the method's name in the subclasses of its class, each declared in the subclass it is in.
   */
  public static boolean processOverridingMethods(Method method, HierarchyClassMemberProcessor processor) {
    PhpClass containingClass = method.getContainingClass();
    if (containingClass == null) return true;
    for (PhpClass subclass : PhpIndex.getInstance(method.getProject()).getAllSubclasses(containingClass.getFQN())) {
      Method overriding = subclass.findOwnMethodByName(method.getName());
      if (overriding != null && !processor.process(overriding, subclass, subclass)) return false;
    }
    return true;
  }

  /**
   * The classes that name the class as their superclass.
   */
  public static Collection<PhpClass> getDirectSubclasses(PhpClass phpClass) {
    return PhpIndex.getInstance(phpClass.getProject()).getDirectSubclasses(phpClass.getFQN());
  }
}

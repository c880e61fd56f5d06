package com.jetbrains.php;

import com.intellij.util.Processor;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpClassMember;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Walks of a class hierarchy: a class, then its traits, then its superclass and so on up, then, where asked for, the
 * interfaces of each. Each class is walked once, so a cyclic hierarchy ends.
 */
public final class PhpClassHierarchyUtils {
  private PhpClassHierarchyUtils() {
  }

  /** Handles a member found in the hierarchy of subClass, declared in baseClass; answers whether to go on. */
  @FunctionalInterface
  public interface HierarchyClassMemberProcessor {
    boolean process(PhpClassMember member, PhpClass subClass, PhpClass baseClass);
  }

  /** The classes of the class's superclass name, itself left out. */
  public static Collection<PhpClass> getSuperClasses(PhpClass phpClass) {
    String superFqn = phpClass.getSuperFQN();
    if (superFqn == null) return List.of();
    List<PhpClass> result = new ArrayList<>();
    for (PhpClass candidate : PhpIndex.getInstance(phpClass.getProject()).getClassesByFQN(superFqn)) {
      if (candidate != phpClass) result.add(candidate);
    }
    return result;
  }

  /** The class, where asked, and its superclasses, and, where asked, the interfaces of each, to the processor. */
  public static boolean processSuperClasses(PhpClass phpClass, boolean processSelf, boolean processInterfaces, Processor<PhpClass> processor) {
    for (PhpClass each : hierarchy(phpClass, false, processInterfaces)) {
      if ((processSelf || each != phpClass) && !processor.process(each)) return false;
    }
    return true;
  }

  /** As processSuperClasses, with the traits of each class too, right after it. */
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

  /** The methods of the class and its supertypes; private ones of supertypes only where asked. */
  public static boolean processMethods(PhpClass phpClass, PhpClass subClass, HierarchyClassMemberProcessor processor,
                                       boolean includePrivateOfSupers) {
    for (PhpClass each : hierarchy(phpClass, true, true)) {
      for (Method method : each.getOwnMethods()) {
        if (each != phpClass && !includePrivateOfSupers && method.getModifier().isPrivate()) continue;
        if (!processor.process(method, subClass, each)) return false;
      }
    }
    return true;
  }

  /** The fields and constants of the class and its supertypes; private ones of supertypes only where asked. */
  public static boolean processFields(PhpClass phpClass, PhpClass subClass, HierarchyClassMemberProcessor processor,
                                      boolean includePrivateOfSupers) {
    for (PhpClass each : hierarchy(phpClass, true, true)) {
      for (Field field : each.getOwnFields()) {
        if (each != phpClass && !includePrivateOfSupers && field.getModifier().isPrivate()) continue;
        if (!processor.process(field, subClass, each)) return false;
      }
    }
    return true;
  }

  /** The members of the supertypes of the member's class with its name and kind. */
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

  /** The methods of the supertypes of the method's class with its name. */
  public static boolean processSuperMethods(Method method, HierarchyClassMemberProcessor processor) {
    return processSuperMembers(method, processor);
  }

  /** The fields of the supertypes of the field's class with its name. */
  public static boolean processSuperFields(Field field, HierarchyClassMemberProcessor processor) {
    return processSuperMembers(field, processor);
  }

  /** Whether the first class is a superclass of the second, or, where asked, an interface it implements. */
  public static boolean isSuperClass(PhpClass superClass, PhpClass subClass, boolean includeInterfaces) {
    return superClass != null && subClass != null && !processSuperClasses(subClass, false, includeInterfaces, each -> each != superClass);
  }

  /** The classes that name the class as their superclass. */
  public static Collection<PhpClass> getDirectSubclasses(PhpClass phpClass) {
    return PhpIndex.getInstance(phpClass.getProject()).getDirectSubclasses(phpClass.getFQN());
  }
}

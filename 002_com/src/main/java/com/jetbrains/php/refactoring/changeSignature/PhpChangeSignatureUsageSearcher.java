package com.jetbrains.php.refactoring.changeSignature;

import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The methods a signature change reaches in a class hierarchy.
 */
public final class PhpChangeSignatureUsageSearcher {
  private PhpChangeSignatureUsageSearcher() {
  }

  /**
   * The method of the farthest supertype that the method overrides or implements, or null; for a constructor only an
   * abstract one or one of an interface counts, as only those bind the constructors of their subclasses.
   */
  @Nullable
  public static Method findDeepestSuperMethod(@NotNull Method method, boolean isConstructor) {
    Method[] deepest = {null};
    PhpClassHierarchyUtils.processSuperMethods(method, (member, subClass, baseClass) -> {
      Method found = (Method)member;
      if (!isConstructor || found.isAbstract() || baseClass.isInterface()) deepest[0] = found;
      return true;
    });
    return deepest[0];
  }

  /**
   * The method and the methods of its class's subclasses and implementations that override it; a constructor alone.
   */
  @NotNull
  public static Collection<Function> getOverridingMembers(@NotNull Method method, boolean isConstructor) {
    List<Function> members = new ArrayList<>();
    members.add(method);
    PhpClass phpClass = method.getContainingClass();
    if (phpClass == null || isConstructor) return members;
    for (PhpClass subclass : PhpIndex.getInstance(method.getProject()).getAllSubclasses(phpClass.getFQN())) {
      Method overriding = subclass.findOwnMethodByName(method.getName());
      if (overriding != null) members.add(overriding);
    }
    return members;
  }
}

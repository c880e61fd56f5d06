/*
 * Reports public methods of a concrete class that share a name with a protected method declared in
 * one of its superclasses, offering a quick fix on the method name. visitPhpClass skips traits and
 * interfaces and collects the class's own public methods. It then gathers protected method names
 * from the hierarchy into a case-insensitive set, since PHP method names are case-insensitive.
 * Finally it matches the public methods against those names. Traits and interfaces met among the
 * supers add no names.
 */
package com.jetbrains.php.lang.inspections.codeSmell;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.PhpClassHierarchyUtils;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.inspections.quickfix.PhpOverridingMethodVisibilityQuickFix;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.util.PhpStringUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PhpOverridingMethodVisibilityInspection extends PhpInspection {
  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpClass(PhpClass clazz) {
        if (clazz.isTrait() || clazz.isInterface()) {
          return;
        }
        // Returning early when there are no public methods avoids walking the hierarchy at all.
        Collection<Method> publicMethods = ContainerUtil.filter(clazz.getOwnMethods(), method -> method.getAccess().isPublic());
        if (publicMethods.isEmpty()) {
          return;
        }

        Collection<String> superClassProtectedMethodNames = getSuperClassProtectedMethodNames(clazz);

        publicMethods
          .stream()
          .filter(method -> !(method instanceof PhpDocMethod))
          .filter(method -> superClassProtectedMethodNames.contains(method.getName()))
          .map(method -> method.getNameIdentifier())
          .filter(Objects::nonNull)
          .forEach(identifier -> holder.registerProblem(identifier, getDescription(), PhpOverridingMethodVisibilityQuickFix.INSTANCE));
      }

      private Collection<String> getSuperClassProtectedMethodNames(PhpClass clazz) {
        Set<String> methodNames = PhpStringUtil.createCaseInsensitiveSet();
        // The callback always returns true, so the walk is never cut short. Every super handed in
        // is cast to PhpClass.
        PhpClassHierarchyUtils.processSupers(clazz, false, true, superClass -> addProtectedMethodNames(methodNames, (PhpClass)superClass));
        return methodNames;
      }

      private boolean addProtectedMethodNames(Set<String> methodNames, PhpClass c) {
        if (c.isTrait() || c.isInterface()) {
          return true;
        }
        // Only methods declared directly in each super are read; inherited ones are picked up when
        // their own declaring class is visited.
        Arrays.stream(c.getOwnMethods()).filter(method -> method.getAccess().isProtected()).map(method -> method.getName()).forEach(methodNames::add);

        return true;
      }

      @NotNull
      private String getDescription() {
        return PhpBundle.message("inspection.codeSmell.overriding.method.visibility.description");
      }
    };
  }
}

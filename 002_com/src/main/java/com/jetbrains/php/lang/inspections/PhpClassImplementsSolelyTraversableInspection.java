/*
 * Inspects PHP classes that list \Traversable in their implements clause and offers fixes that
 * replace that reference with \Iterator or \IteratorAggregate. Interfaces are skipped. No problem
 * is registered when the class also lists Iterator or IteratorAggregate and the project language
 * level is at least PHP 7.4. Each fix rewrites the reference, qualifying the new name against the
 * nearest scope for use statements when there is one.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.codeInsight.PhpCodeInsightUtil;
import com.jetbrains.php.config.PhpLanguageLevel;
import com.jetbrains.php.config.PhpProjectConfigurationFacade;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpPsiElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class PhpClassImplementsSolelyTraversableInspection extends PhpInspection {
  private static final String ITERATOR_AGGREGATE = "\\IteratorAggregate";
  private static final String ITERATOR = "\\Iterator";
  /**
   * One array is shared by every registered problem, with the Iterator fix listed first.
   */
  private static final LocalQuickFix[] FIXES = {new PhpReplaceWithInterfaceQuickFix(ITERATOR), new PhpReplaceWithInterfaceQuickFix(
    ITERATOR_AGGREGATE)};
  private static final String TRAVERSABLE = "\\Traversable";

  @Override
  public @NotNull PsiElementVisitor buildVisitor(final @NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpClass(PhpClass clazz) {
        if (clazz.isInterface()) {
          return;
        }
        final List<ClassReference> implementedInterfaces = clazz.getImplementsList().getReferenceElements();
        // Names are matched by fully qualified name through PhpLangUtil.equalsClassNames, so the
        // clause is checked without comparing source text.
        final ClassReference traversable = findByFqn(implementedInterfaces, TRAVERSABLE);
        //not implements Traversable
        if (traversable == null) {
          return;
        }
        final ClassReference iterator = findByFqn(implementedInterfaces, ITERATOR);
        final ClassReference iteratorAggregate = findByFqn(implementedInterfaces, ITERATOR_AGGREGATE);
        //implements Traversable in addition to some more specific interface, on PHP 7.4 or later
        if ((iterator != null || iteratorAggregate != null) &&
            PhpProjectConfigurationFacade.getInstance(clazz.getProject()).getLanguageLevel().isAtLeast(PhpLanguageLevel.PHP740)) {
          return;
        }

        // The highlighted element is the Traversable reference itself; the message includes the
        // class name.
        holder.registerProblem(traversable, PhpBundle.message("class.implements.solely.traversable", clazz.getName()), FIXES);
      }
    };
  }

  private static ClassReference findByFqn(List<ClassReference> implementedInterfaces, String fqn) {
    // Returns the first matching reference, or null when none matches.
    return ContainerUtil.find(implementedInterfaces, reference -> PhpLangUtil.equalsClassNames(reference.getFQN(), fqn));
  }

  private static class PhpReplaceWithInterfaceQuickFix implements LocalQuickFix {
    private final String myInterfaceFqn;

    private PhpReplaceWithInterfaceQuickFix(String interfaceFqn) {
      myInterfaceFqn = interfaceFqn;
    }

    @Override
    public @NotNull @Nls(capitalization = Nls.Capitalization.Sentence) String getFamilyName() {
      // The label uses the short form of the stored name, so the two fixes get separate labels.
      return "Replace with " + PhpLangUtil.toShortName(myInterfaceFqn);
    }

    @Override
    public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
      PsiElement element = descriptor.getStartElement();
      // With a scope for use statements, the name is qualified relative to that scope; without
      // one, the full name with its leading backslash is used.
      PhpPsiElement scopeForUseOperator = PhpCodeInsightUtil.findScopeForUseOperator(element);
      String interfaceFqnInContext = scopeForUseOperator != null
                                     ? PhpCodeInsightUtil.createQualifiedName(scopeForUseOperator, myInterfaceFqn)
                                     : myInterfaceFqn;
      // Only the reference under the problem is swapped; other entries in the implements list stay
      // as they are.
      element.replace(PhpPsiElementFactory.createClassReference(project, interfaceFqnInContext));
    }
  }
}

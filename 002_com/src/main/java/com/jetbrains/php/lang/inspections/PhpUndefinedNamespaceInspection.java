/*
 * Reports namespace references that resolve to nothing. It skips the name in a namespace
 * declaration, use-statement prefixes that have known child namespaces, and references whose
 * enclosing PHP reference resolves. Otherwise only the last reference of the namespace reference
 * is checked, and it is flagged when both multiResolve and resolve find nothing.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpNamespace;
import com.jetbrains.php.lang.psi.elements.PhpNamespaceReference;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.elements.PhpUse;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class PhpUndefinedNamespaceInspection extends PhpInspection {

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {

      @Override
      public void visitPhpNamespaceReference(PhpNamespaceReference reference) {
        PsiElement parent = reference.getParent();
        if (parent instanceof PhpNamespace) {
          // no such instance - name definition
          return;
        }
        // For use statements and brace groups, the name gets a leading backslash before the index
        // lookup, e.g. "Foo\Bar" becomes "\Foo\Bar".
        if (parent.getParent() instanceof PhpUse || PhpPsiUtil.isOfType(parent, PhpElementTypes.USE_BRACES)) {
          String name = reference.getFullName();
          if (!name.startsWith("\\")) name = "\\" + name;
          Collection<String> namespaces = PhpIndex.getInstance(reference.getProject()).getChildNamespacesByParentName(name);
          if (namespaces.size() > 0) {
            // already checked in import list
            return;
          }
        }
        // The parent check applies only when the parent is itself a PhpReference; otherwise
        // reporting continues below.
        if (parent instanceof PhpReference) {
          PhpReference phpReference = (PhpReference)parent;
          ResolveResult[] results = phpReference.multiResolve(false);
          if (results.length > 0) {
            // error noticed in parent reference
            return;
          }
        }
        PsiReference[] references = reference.getReferences();
        // Only the last reference is examined; an empty array leaves nothing to report.
        PsiReference r = references.length > 0 ? references[references.length - 1] : null;
        if (r != null) {
          // Only a poly-variant reference with no multiResolve results and a null resolve is
          // reported; a plain PsiReference never is.
          if (r instanceof PsiPolyVariantReference && ((PsiPolyVariantReference)r).multiResolve(false).length == 0 &&
              r.resolve() == null) {
            holder.registerProblem(r, "Undefined namespace '#ref'", ProblemHighlightType.GENERIC_ERROR_OR_WARNING);
          }
        }

      }

    };
  }
}

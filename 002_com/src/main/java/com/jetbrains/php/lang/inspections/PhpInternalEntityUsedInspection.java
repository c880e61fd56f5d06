/*
 * Flags references to PHP classes, functions, methods, fields and constants whose declaration is
 * marked internal, when they are used away from that declaration. The visitor sends six reference
 * kinds to one shared check, each with its own message. The problem holder fills '#ref' in that
 * message with the reference text. The check resolves the reference and returns early for targets
 * that are not internal, for use in the same file, for use under the same source root and for test
 * code using non-library elements. Only after these checks does it require an explicit @internal
 * doc tag before it reports.
 */
package com.jetbrains.php.lang.inspections;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.lang.documentation.phpdoc.PhpDocUtil;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.psi.elements.ClassConstantReference;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.ConstantReference;
import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.FunctionReference;
import com.jetbrains.php.lang.psi.elements.MethodReference;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.PhpReference;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class PhpInternalEntityUsedInspection extends PhpInspection {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpMethodReference(MethodReference reference) {
        check(reference, "Method '#ref' is marked as @internal", holder);
      }

      @Override
      public void visitPhpFunctionCall(FunctionReference reference) {
        check(reference, "Function '#ref' is marked as @internal", holder);
      }

      @Override
      public void visitPhpClassReference(ClassReference reference) {
        check(reference, "Class '#ref' is marked as @internal", holder);
      }

      @Override
      public void visitPhpClassConstantReference(ClassConstantReference reference) {
        check(reference, "Constant '#ref' is marked as @internal", holder);
      }

      @Override
      public void visitPhpFieldReference(FieldReference reference) {
        check(reference, "Field '#ref' is marked as @internal", holder);
      }

      @Override
      public void visitPhpConstantReference(ConstantReference reference) {
        check(reference, "Constant '#ref' is marked as @internal", holder);
      }
    };
  }

  /**
   * Resolution that fails or yields something other than a named PHP element produces no report.
   */
  private static void check(PhpReference reference, String desc, ProblemsHolder holder) {
    PsiElement element = reference.resolve();
    if (element instanceof PhpNamedElement) {
        // isInternal only serves as a quick filter here; a report still needs the @internal tag
        // that is checked at the end.
        if (!((PhpNamedElement) element).isInternal()) return;

        PsiFile referenceFile = reference.getContainingFile();
        PsiFile resolvedElementFile = element.getContainingFile();
        // Any use inside the declaring file is allowed, whatever the roots are.
        if (resolvedElementFile.equals(referenceFile)) return;

        ProjectFileIndex index = ProjectRootManager.getInstance(holder.getProject()).getFileIndex();
        VirtualFile referenceVirtualFile = referenceFile.getVirtualFile();
        VirtualFile resolvedVirtualFile = resolvedElementFile.getVirtualFile();
        // Two files under one source root are skipped, and so are two files outside any source root
        // (null roots), unless the element comes from a library.
        VirtualFile referenceSourceRoot = index.getSourceRootForFile(referenceVirtualFile);
        // Example: a script outside all roots that refers to a library file gets null on both
        // sides, but isInLibrary is true, so the check goes on and may report.
        if (Objects.equals(referenceSourceRoot, index.getSourceRootForFile(resolvedVirtualFile)) &&
            (referenceSourceRoot != null || !index.isInLibrary(resolvedVirtualFile))) {
            return;
        }
        // Test sources may use internal project code from other roots, but they still get warnings
        // for internal library elements.
        if (index.isInTestSourceContent(referenceVirtualFile) && !index.isInLibrary(resolvedVirtualFile)) {
            return;
        }

        PhpDocComment docComment = ((PhpNamedElement) element).getDocComment();
        if (docComment != null && PhpDocUtil.hasDocTagWithName(docComment, "@internal")) {
            // The reference is shown in the deprecated style rather than as an error.
            holder.registerProblem(reference, desc, ProblemHighlightType.LIKE_DEPRECATED);
        }
    }
  }
}

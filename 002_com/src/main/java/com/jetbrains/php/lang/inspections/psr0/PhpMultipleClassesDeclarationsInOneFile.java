/*
 * In source roots, flags classes declared alongside other classes whose name differs from the file
 * name. In test sources only classes TestFinderHelper recognises as tests are counted, so helper
 * classes next to a test neither trigger nor receive the warning. For example, Foo.php with
 * classes Foo and Bar marks only Bar.
 */
package com.jetbrains.php.lang.inspections.psr0;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.testIntegration.TestFinderHelper;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.inspections.PhpInspection;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.Collection;

import org.apache.http.util.LangUtils;
import org.jetbrains.annotations.NotNull;

public class PhpMultipleClassesDeclarationsInOneFile extends PhpInspection {

  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new PhpElementVisitor() {
      @Override
      public void visitPhpFile(PhpFile phpFile) {
        ProjectFileIndex fileIndex = ProjectRootManager.getInstance(phpFile.getProject()).getFileIndex();
        if (!fileIndex.isInSourceContent(phpFile.getVirtualFile())) {
          return;
        }

        // Test files are filtered to test classes. This lets a single test class with fixtures in
        // the same file pass.
        Collection<PhpClass> classes = fileIndex.isInTestSourceContent(phpFile.getVirtualFile())
                                       ? PhpPsiUtil.findClasses(phpFile, element -> TestFinderHelper.isTest(element))
                                       : PhpPsiUtil.findAllClasses(phpFile);
        // A file with one counted class is never reported, whatever its name.
        if (classes.size() > 1) {
          for (PhpClass phpClass : classes) {
            PsiElement classNameIdentifier = phpClass.getNameIdentifier();
            if (classNameIdentifier != null) {
              String fileName = FileUtil.getNameWithoutExtension(classNameIdentifier.getContainingFile().getName());
              // The comparison is exact, so a class named foo in Foo.php is reported when another
              // class is present.
              if (!LangUtils.equals(fileName, phpClass.getNameCS())) {
                holder.registerProblem(classNameIdentifier, PhpBundle.message("inspection.multiple.classes.declarations.in.one.file"));
              }
            }
          }
        }
      }
    };
  }
}

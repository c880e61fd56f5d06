package com.jetbrains.php.lang.inspections.quickfix;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.PhpIndex;
import com.jetbrains.php.lang.psi.elements.MemberReference;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of the PHP quick fixes: a fix's name is its family name. Its helpers find the class a member reference points
 * into and tell the user why a fix can't be applied.
 */
public abstract class PhpQuickFixBase implements LocalQuickFix {
  @Override
  public @NotNull String getName() {
    return getFamilyName();
  }

  public static void showErrorMessage(@NotNull Project project, String message, @Nullable PsiElement element) {
    Messages.showErrorDialog(project, message, "Quick Fix Error");
  }

  /**
   * Why the class can't get a new member, or null when it can: it must be in a writable file of the project.
   */
  public static @Nullable String validateClass(@NotNull Project project, @Nullable PhpClass klass) {
    PsiFile file = klass != null ? klass.getContainingFile() : null;
    if (file == null || !file.isWritable() || !ModuleUtilCore.projectContainsFile(project, file.getVirtualFile(), false)) {
      return "The original class " + (klass != null ? klass.getName() : "") + " does not belong to the project\nand cannot be modified.";
    }
    return null;
  }

  /**
   * The first class of the reference's qualifier type, interfaces left out where asked; null where none is found.
   */
  public static @Nullable PhpClass resolveClass(@NotNull MemberReference reference, boolean excludeInterfaces) {
    PhpExpression qualifier = reference.getClassReference();
    if (qualifier == null) {
      return null;
    }
    Project project = reference.getProject();
    PhpIndex index = PhpIndex.getInstance(project);
    for (String type : qualifier.getType().global(project).getTypes()) {
      for (PhpClass klass : index.getAnyByFQN(type)) {
        if (!excludeInterfaces || !klass.isInterface()) {
          return klass;
        }
      }
    }
    return null;
  }

  public static @Nullable PhpClass resolveClassWithErrorReporting(@NotNull Project project, @NotNull MemberReference reference,
                                                                 boolean excludeInterfaces) {
    PhpClass klass = resolveClass(reference, excludeInterfaces);
    if (klass == null) {
      showErrorMessage(project, "Can't find the class of '" + reference.getText() + "'", reference);
    }
    return klass;
  }
}

/*
 * Runs the PHP Extract Interface refactoring. From the editor, it resolves the class whose name is
 * under or next to the caret. With an element list, it needs exactly one PhpClass. Both routes
 * meet in handleInvoke, which rejects traits, classes that cannot be written to and classes
 * without methods. Otherwise it builds PhpMemberInfo entries for the class's methods and opens
 * PhpExtractInterfaceDialog with them. collectMemberInfos is public and static, so it can also
 * build the list without running the handler.
 */
package com.jetbrains.php.refactoring.extract.extractInterface;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.jetbrains.php.PhpBundle;
import com.jetbrains.php.lang.PhpLangUtil;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.refactoring.PhpMemberInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpExtractInterfaceHandler implements RefactoringActionHandler {
  private static final String HELP_ID = "refactoring.extractInterface";

  public PhpExtractInterfaceHandler() {
  }

  /**
   * If no PSI element is found at the caret offset, the call returns silently without showing any
   * hint.
   */
  public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
    final int offset = editor.getCaretModel().getOffset();
    final PsiElement element = file.findElementAt(offset);
    if (element != null) {
      final PhpClass clazz = extractClassToMove(element);
      if (clazz == null) {
        CommonRefactoringUtil.showErrorHint(project, editor,
                                            PhpBundle.message("refactoring.extract.interface.invalid.caret.location"),
                                            getRefactoringName(),
                                            HELP_ID);
      }
      else {
        handleInvoke(project, editor, clazz);
      }
    }
  }

  @Override
  public void invoke(@NotNull Project project, PsiElement @NotNull [] elements, DataContext dataContext) {
    // Any other selection, such as several elements or a non-class, is ignored without feedback.
    if (elements.length == 1 && elements[0] instanceof PhpClass) {
      handleInvoke(project, null, (PhpClass)elements[0]);
    }
  }

  private static void handleInvoke(@NotNull Project project, @Nullable Editor editor, @NotNull PhpClass clazz) {
    if (clazz.isTrait()) {
      CommonRefactoringUtil.showErrorHint(project, editor, PhpBundle.message("refactoring.extract.interface.invalide.extract.from.trait"),
                                          getRefactoringName(), HELP_ID);
      return;
    }

    // Stops before the dialog if the class's file cannot be made writable; passing true lets the
    // check itself report the problem.
    if (!CommonRefactoringUtil.checkReadOnlyStatusRecursively(project, Collections.singletonList(clazz), true)) return;

    final Collection<Method> methods = clazz.getMethods();
    if (methods.isEmpty()) {
      CommonRefactoringUtil.showErrorHint(project, editor, PhpBundle.message("refactoring.extract.interface.no.methods"),
                                          getRefactoringName(), HELP_ID);
    }
    else {
      final List<PhpMemberInfo> memberInfos = collectMemberInfos(clazz, methods);
      final PhpExtractInterfaceDialog dialog = new PhpExtractInterfaceDialog(project, clazz, memberInfos);
      dialog.show();
    }
  }

  /**
   * Walks the methods from last to first, so the returned list is in reverse of the collection's
   * order, and adds one entry for every method. Only a method that is public, non-static, a
   * regular method (not a magic method or another method type) and declared in clazz itself is
   * pre-checked. For example, a public static factory or a __toString method is listed but not
   * checked.
   */
  public static List<PhpMemberInfo> collectMemberInfos(@NotNull PhpClass clazz, @NotNull Collection<? extends Method> methods) {
    final List<PhpMemberInfo> memberInfos = new ArrayList<>();
    List<Method> methodsList = new ArrayList<>(methods);
    for (int i = methodsList.size() - 1; i >= 0; --i) {
      final Method method = methodsList.get(i);
      final PhpMemberInfo info = new PhpMemberInfo(method);
      if (!PhpLangUtil.isMagicMethod(method.getNameCS()) && !method.isStatic() &&
          method.getMethodType(false) == Method.MethodType.REGULAR_METHOD) {
        final PhpClass containing = method.getContainingClass();
        // Reference comparison: a method whose containing class is a different PhpClass object is
        // not pre-checked.
        if (containing == clazz) {
          info.setChecked(method.getAccess().isPublic());
        }
      }
      memberInfos.add(info);
    }
    return memberInfos;
  }

  /**
   * Accepts the caret element only when its parent is a class and it is that class's name
   * identifier or a direct sibling of it. A caret inside a method body therefore yields null and
   * the invalid-location hint.
   */
  private static @Nullable PhpClass extractClassToMove(@NotNull PsiElement element) {
    PsiElement parent = element.getParent();
    if (parent instanceof PhpClass) {
      final PsiElement name = ((PhpClass)parent).getNameIdentifier();
      if (name == element || name == element.getPrevSibling() || name == element.getNextSibling()) {
        return (PhpClass)parent;
      }
    }
    return null;
  }

  public static String getRefactoringName() {
    return PhpBundle.message("refactoring.extract.interface.name");
  }
}

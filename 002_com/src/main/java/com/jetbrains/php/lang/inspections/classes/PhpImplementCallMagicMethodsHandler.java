package com.jetbrains.php.lang.inspections.classes;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethod;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocMethodTag;
import com.jetbrains.php.lang.psi.PhpCodeEditUtil;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.PhpPsiUtil;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements the methods that supertypes declare in @method tags: the class gets those tags in its own doc comment, and a
 * __call method to serve them where it has none.
 */
public class PhpImplementCallMagicMethodsHandler {
  private final Project myProject;
  private final PhpClass myClass;
  private final List<PhpDocMethod> myDocMethods = new ArrayList<>();

  public PhpImplementCallMagicMethodsHandler(@NotNull Project project, @NotNull PhpClass klass) {
    myProject = project;
    myClass = klass;
  }

  public void addDocMethod(@NotNull PhpDocMethod method) {
    myDocMethods.add(method);
  }

  /**
   * Adds the @method tag of each method to the class's doc comment; answers the comment, or null for no methods.
   */
  public @Nullable PsiElement updateClassDoc() {
    PsiElement comment = null;
    for (PhpDocMethod method : myDocMethods) {
      PsiElement tag = PhpPsiUtil.getParentByCondition(method, false, PhpDocMethodTag.class::isInstance);
      if (tag != null) {
        comment = PhpCodeEditUtil.insertDocMethodBeforeClass(myClass, tag);
      }
    }
    return comment;
  }

  /**
   * Adds a __call method where the class has none, of its own or inherited; answers it, or null.
   */
  public @Nullable PsiElement overrideCallMethodIfNeeded() {
    if (myDocMethods.isEmpty() || myClass.findMethodByName("__call") != null) {
      return null;
    }
    return PhpCodeEditUtil.insertClassMember(myClass, PhpPsiElementFactory.createMethod(
      myProject, "public function __call($name, $arguments)\n{\n    // TODO: Implement __call() method.\n}"));
  }
}

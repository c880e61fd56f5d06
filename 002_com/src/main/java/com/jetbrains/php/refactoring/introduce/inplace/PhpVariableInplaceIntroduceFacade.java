package com.jetbrains.php.refactoring.introduce.inplace;

import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceContext;
import com.jetbrains.php.refactoring.introduce.introduceVariable.PhpIntroduceVariableSettings;
import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Introducing a variable in the editor.
 */
public class PhpVariableInplaceIntroduceFacade extends PhpInplaceIntroduceFacade<PhpIntroduceVariableSettings> {
  public PhpVariableInplaceIntroduceFacade(PhpIntroduceContext context) {
    super(context);
  }

  /**
   * The names of the variables of the scope that the variable is introduced in, which its name mustn't take.
   */
  @NotNull
  public static Set<String> getOccupiedElements(@NotNull PhpIntroduceContext context) {
    Set<String> names = new LinkedHashSet<>();
    for (Variable variable : PsiTreeUtil.findChildrenOfType(context.getScope(), Variable.class)) names.add(variable.getName());
    return names;
  }
}

package com.jetbrains.php;

import com.intellij.icons.AllIcons;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Method;

import javax.swing.Icon;

/**
 * The icons of class members.
 */
public final class PhpClassMemberIconProvider {
  private PhpClassMemberIconProvider() {
  }

  public static Icon getMethodIcon(Method method) {
    return PhpIcons.METHOD;
  }

  /**
   * A constant's icon, or a field's.
   */
  public static Icon getFieldIcon(Field field) {
    return field.isConstant() ? icons.PhpIcons.Constant : AllIcons.Nodes.Field;
  }
}

package com.jetbrains.php.lang.intentions.generators;

import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The accessors of a field in its class: the methods named get or is and set, followed by the field's name with its
 * first letter and each letter after an underscore in upper case (getFirstName for $first_name).
 */
public class PhpAccessorsGenerator {
  private final PhpClass myClass;
  private final Field myField;

  public PhpAccessorsGenerator(Field field) {
    this(field.getContainingClass(), field);
  }

  /** The accessors of the field in the class given, which may be a subclass of the field's. */
  public PhpAccessorsGenerator(PhpClass phpClass, Field field) {
    myClass = phpClass;
    myField = field;
  }

  /** The class's methods named as the field's getters. */
  public Method[] findGetters() {
    return findMethods("get", "is");
  }

  /** The class's methods named as the field's setters. */
  public Method[] findSetters() {
    return findMethods("set");
  }

  private Method[] findMethods(String... prefixes) {
    List<Method> result = new ArrayList<>();
    if (myClass != null) {
      for (String prefix : prefixes) {
        Method method = myClass.findOwnMethodByName(prefix + accessorSuffix(myField.getName()));
        if (method != null) result.add(method);
      }
    }
    return result.toArray(Method.EMPTY);
  }

  private static String accessorSuffix(String fieldName) {
    StringBuilder suffix = new StringBuilder();
    boolean upper = true;
    for (char c : fieldName.toCharArray()) {
      if (c == '_') {
        upper = true;
      }
      else {
        suffix.append(upper ? Character.toUpperCase(c) : c);
        upper = false;
      }
    }
    return suffix.toString();
  }
}

/*
 * Builds the label, location and icon that PHP elements show in lists, and formats parameter lists
 * as they are declared. Each presentation method chooses a label and a location for its kind of
 * element and passes them to presentation, which wraps them with the icon in an ItemPresentation.
 * Functions and methods get "()" after the name. Named elements and functions are located by
 * namespace name, while methods and fields are located by their class's full name.
 */
package com.jetbrains.php;

import com.intellij.navigation.ItemPresentation;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

import javax.swing.Icon;

/**
 * How PHP elements show in lists: a name, and where it is declared.
 */
public final class PhpPresentationUtil {
  private PhpPresentationUtil() {
  }

  public static ItemPresentation getPresentation(PhpNamedElement element) {
    return presentation(element.getName(), element.getNamespaceName(), element.getIcon());
  }

  public static ItemPresentation getClassPresentation(PhpClass phpClass) {
    return presentation(phpClass.getName(), phpClass.getNamespaceName(), phpClass.getIcon());
  }

  public static ItemPresentation getFunctionPresentation(Function function) {
    return presentation(function.getName() + "()", function.getNamespaceName(), function.getIcon());
  }

  public static ItemPresentation getMethodPresentation(Method method) {
    PhpClass phpClass = method.getContainingClass();
    // A method outside any class gets a null location.
    return presentation(method.getName() + "()", phpClass != null ? phpClass.getFQN() : null, method.getIcon());
  }

  public static ItemPresentation getFieldPresentation(Field field) {
    PhpClass phpClass = field.getContainingClass();
    return presentation(field.getName(), phpClass != null ? phpClass.getFQN() : null, field.getIcon());
  }

  /**
   * Appends a parameter list as it is declared, such as "(int &$a, ...$rest = null)".
   */
  public static StringBuilder formatParameters(StringBuilder builder, Parameter[] parameters) {
    builder.append('(');
    for (int i = 0; i < parameters.length; i++) {
      Parameter parameter = parameters[i];
      // An untyped parameter gives an empty type, so neither a type nor its trailing space is
      // written.
      String type = parameter.getLocalType() != null ? parameter.getLocalType().toStringResolved() : "";
      // The prefixes come in the order type, &, "...", then $name. An int parameter a taken by
      // reference gives "int &$a", and a comma goes only before the second and later parameters.
      builder.append(i > 0 ? ", " : "").append(type.isEmpty() ? "" : type + " ").append(parameter.isPassByRef() ? "&" : "")
        .append(parameter.isVariadic() ? "..." : "").append('$').append(parameter.getName());
      // The default is appended as its source text, unevaluated.
      if (parameter.getDefaultValue() != null) builder.append(" = ").append(parameter.getDefaultValue().getText());
    }
    // An empty parameter array yields "()".
    return builder.append(')');
  }

  /**
   * The text, location and icon are read once when the presentation is built, and it keeps those
   * values afterwards.
   */
  private static ItemPresentation presentation(String text, String location, Icon icon) {
    return new ItemPresentation() {
      @Override
      public String getPresentableText() {
        return text;
      }

      @Override
      public String getLocationString() {
        return location;
      }

      @Override
      public Icon getIcon(boolean unused) {
        return icon;
      }
    };
  }
}

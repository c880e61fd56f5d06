package com.jetbrains.php.lang.intentions.generators;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocComment;
import com.jetbrains.php.lang.psi.PhpPsiElementFactory;
import com.jetbrains.php.lang.psi.elements.ClassReference;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.impl.FieldImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The accessors of a field in its class: the methods named get or is and set, followed by the field's name with its
 * first letter and each letter after an underscore in upper case (getFirstName for $first_name). The ones it makes are
 * public, static for a static field, and take and give the field's declared type, if it has one.
 */
public class PhpAccessorsGenerator {
  private final PhpClass myClass;
  private final Field myField;

  public PhpAccessorsGenerator(Field field) {
    this(field.getContainingClass(), field);
  }

  /**
   * The accessors of the field in the class given, which may be a subclass of the field's.
   */
  public PhpAccessorsGenerator(PhpClass phpClass, Field field) {
    myClass = phpClass;
    myField = field;
  }

  /**
   * The class's methods named as the field's getters.
   */
  public Method[] findGetters() {
    return findMethods("get", "is");
  }

  /**
   * The class's methods named as the field's setters.
   */
  public Method[] findSetters() {
    return findMethods("set");
  }

  /**
   * A getter: it returns the field.
   */
  public PhpAccessorMethodData[] createGetters(boolean withDocComments) {
    String returnType = getDeclaredType();
    String docComment = withDocComments ? "@return " + getDocType() : null;
    return new PhpAccessorMethodData[]{
      createAccessor("get", "", returnType != null ? ": " + returnType : "", "return " + getFieldAccess() + ";", docComment)};
  }

  /**
   * A setter: it sets the field to its parameter; a fluent one returns $this as well.
   */
  public PhpAccessorMethodData[] createSetters(boolean fluent, boolean withDocComments) {
    String name = myField.getName();
    String type = getDeclaredType();
    String body = getFieldAccess() + " = $" + name + ";" + (fluent ? "\nreturn $this;" : "");
    String docComment = withDocComments ? "@param " + getDocType() + " $" + name + (fluent ? "\n * @return $this" : "") : null;
    return new PhpAccessorMethodData[]{createAccessor("set", (type != null ? type + " " : "") + "$" + name, "", body, docComment)};
  }

  /**
   * A getter and a setter.
   */
  public PhpAccessorMethodData[] createAccessors(boolean fluent, boolean withDocComments) {
    return new PhpAccessorMethodData[]{createGetters(withDocComments)[0], createSetters(fluent, withDocComments)[0]};
  }

  private PhpAccessorMethodData createAccessor(String prefix, String parameters, String returnType, String body, String docComment) {
    PhpClass phpClass = myClass;
    Project project = myField.getProject();
    String modifiers = myField.getModifier().isStatic() ? "public static" : "public";
    Method method = PhpPsiElementFactory.createMethod(project, modifiers + " function " + prefix + accessorSuffix(myField.getName()) +
                                                              "(" + parameters + ")" + returnType + "\n{\n" + body + "\n}");
    PhpDocComment comment = docComment != null
                            ? PhpPsiElementFactory.createFromText(project, PhpDocComment.class, "/**\n * " + docComment + "\n */\nfunction f() {}")
                            : null;
    return new PhpAccessorMethodData(phpClass, comment, method);
  }

  /**
   * The field as its accessors name it: $this->name, or self::$name for a static field.
   */
  private String getFieldAccess() {
    return (myField.getModifier().isStatic() ? "self::$" : "$this->") + myField.getName();
  }

  /**
   * The type the field is declared with, as written: "?string"; null for none.
   */
  private String getDeclaredType() {
    ClassReference type = FieldImpl.getDeclaredTypeClassReference(myField);
    return type == null ? null : (myField.getDeclaredType().isNullable() ? "?" : "") + type.getText();
  }

  private String getDocType() {
    String type = myField.getType().toStringResolved();
    return type.isEmpty() ? "mixed" : type;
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

package com.jetbrains.php.lang.psi.resolve.types;

import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The kinds of signatures: "#", the kind's key and what it is of. A member's is nested: the method bar of class \A is
 * METHOD.sign(CLASS.sign("\A") + ".bar"), "#M#C\A.bar"; a parameter's adds its index after the method's name.
 */
public enum PhpTypeSignatureKey {
  /**
   * A class by its fully qualified name.
   */
  CLASS('C'),
  METHOD('M'),
  FUNCTION('F'),
  FIELD('P'),
  CONSTANT('D'),
  CLASS_CONSTANT('K'),
  /**
   * A variable of the global scope, by its name.
   */
  VARIABLE('V'),
  /**
   * A parameter of a method by its index.
   */
  PARAMETER('N'),
  /**
   * The member of the same name, or parameter of the same index, in the class's supertypes.
   */
  SUPER_MEMBER('U'),
  /**
   * The doc type of the super member.
   */
  DOC_OF_SUPER_MEMBER('O'),
  /**
   * The member of the name in the superclass of the class.
   */
  PARENT('R'),
  /**
   * An element of what the signature gives.
   */
  ARRAY_ELEMENT('Y'),
  /**
   * A key of the array the signature gives.
   */
  ARRAY_KEY('A');

  private final char myKey;

  PhpTypeSignatureKey(char key) {
    myKey = key;
  }

  public char getKey() {
    return myKey;
  }

  /**
   * Whether the character, as the one after "#", is this kind's key.
   */
  public boolean is(char key) {
    return myKey == key;
  }

  /**
   * The signature of a function, or of a method by its class.
   */
  @NotNull
  public static String getSignature(@NotNull Function function) {
    PhpClass aClass = function instanceof Method ? ((Method)function).getContainingClass() : null;
    return aClass != null ? METHOD.sign(CLASS.sign(aClass.getFQN()) + "." + function.getName()) : FUNCTION.sign(function.getFQN());
  }

  @NotNull
  public String sign(CharSequence s) {
    return "#" + myKey + s;
  }

  /**
   * The signature of the type, unless it is one already.
   */
  @NotNull
  public String signIfUnsigned(@NotNull String type) {
    return type.startsWith("#") ? type : sign(type);
  }

  /**
   * The kind of the signature, or null.
   */
  @Nullable
  public static PhpTypeSignatureKey forSignature(@NotNull String signature) {
    if (signature.length() < 2 || signature.charAt(0) != '#') return null;
    for (PhpTypeSignatureKey key : values()) {
      if (key.myKey == signature.charAt(1)) return key;
    }
    return null;
  }
}

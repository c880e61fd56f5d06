/*
 * Wraps a named PHP element as a completion item. The element's name is the text that is inserted
 * and matched, and the element itself is the lookup object. A kind is worked out once from the
 * element's PSI class and is read through getLookupElementType.
 */
package com.jetbrains.php.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.jetbrains.php.lang.psi.elements.Constant;
import com.jetbrains.php.lang.psi.elements.Field;
import com.jetbrains.php.lang.psi.elements.Function;
import com.jetbrains.php.lang.psi.elements.Method;
import com.jetbrains.php.lang.psi.elements.PhpClass;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.Variable;

import org.jetbrains.annotations.NotNull;

/**
 * A completion item for a PHP class, function, member, constant or variable.
 */
public class PhpLookupElement extends LookupElement {
  private final PhpNamedElement myNamedElement;
  private final PhpLookupElementType myLookupElementType;

  public PhpLookupElement(@NotNull PhpNamedElement namedElement) {
    myNamedElement = namedElement;
    // The order of the tests matters: PhpClass is tested first and Method before Function, so a
    // method that is also a Function still gets METHOD. An element of none of the listed types
    // becomes OTHER.
    myLookupElementType = namedElement instanceof PhpClass ? PhpLookupElementType.CLASS
                          : namedElement instanceof Method ? PhpLookupElementType.METHOD
                          : namedElement instanceof Function ? PhpLookupElementType.FUNCTION
                          : namedElement instanceof Field ? PhpLookupElementType.FIELD
                          : namedElement instanceof Constant ? PhpLookupElementType.CONSTANT
                          : namedElement instanceof Variable ? PhpLookupElementType.VARIABLE
                          : PhpLookupElementType.OTHER;
  }

  @NotNull
  @Override
  public String getLookupString() {
    // Relies on the named element returning a non-null name, as the NotNull contract of this
    // method requires.
    return myNamedElement.getName();
  }

  @NotNull
  @Override
  public Object getObject() {
    return myNamedElement;
  }

  @NotNull
  public PhpNamedElement getNamedElement() {
    return myNamedElement;
  }

  @NotNull
  public PhpLookupElementType getLookupElementType() {
    return myLookupElementType;
  }
}

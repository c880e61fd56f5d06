// Stand-in for the PHP plug-in's missing field type inspection, until issue 21 builds part 002's own file (which then replaces this one): the type a field may be declared with.
package com.jetbrains.php.lang.inspections.type;

import com.jetbrains.php.lang.psi.resolve.types.PhpType;

import java.util.Set;

public class PhpMissingFieldTypeInspection {
  private static final Set<String> NOT_DECLARABLE = Set.of("\\mixed", "\\callable", "\\void", "\\resource");

  /** The inferred type as a field's type: booleans as bool, arrays of a type as array, null where the default may be null; none for a type no field can have. */
  public static PhpType composeType(PhpType inferredType, PhpType defaultValueType) {
    PhpType composed = new PhpType();
    for (String type : inferredType.getTypes()) {
      if (NOT_DECLARABLE.contains(type.toLowerCase())) return PhpType.EMPTY;
      composed.add(type.equalsIgnoreCase("\\true") || type.equalsIgnoreCase("\\false") ? PhpType.BOOLEAN
                   : PhpType.isPluralType(type) ? PhpType.ARRAY : new PhpType().add(type));
    }
    return defaultValueType.isNullable() ? composed.add(PhpType.NULL) : composed;
  }
}

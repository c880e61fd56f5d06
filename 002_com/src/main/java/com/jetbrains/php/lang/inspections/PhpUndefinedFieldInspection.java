package com.jetbrains.php.lang.inspections;

import com.jetbrains.php.lang.psi.elements.FieldReference;
import com.jetbrains.php.lang.psi.elements.PhpReference;

import org.jetbrains.annotations.NotNull;

/**
 * The undefined field inspection's check that the other undefined member inspections ask before they report on a qualifier.
 */
public class PhpUndefinedFieldInspection extends PhpUndefinedMemberInspection {
  /**
   * Whether the reference is a field reference that resolves to no declaration: an undefined field, reported as such.
   */
  public static boolean noResolvedDeclarationExists(@NotNull PhpReference reference) {
    return reference instanceof FieldReference && reference.multiResolve(false).length == 0;
  }
}

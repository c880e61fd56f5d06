package com.jetbrains.php.refactoring.introduce.introduceConstant;

import com.jetbrains.php.lang.psi.elements.PhpModifier;
import org.jetbrains.annotations.Nullable;

/**
 * What a constant is introduced with.
 */
public interface PhpIntroduceConstantSettings {
  String getName();

  boolean isReplaceAllOccurrences();

  /**
   * Whether a file constant is declared with define() rather than const.
   */
  boolean isDefineSyntax();

  /**
   * The class constant's access, or null to write none.
   */
  @Nullable
  PhpModifier.Access getAccess();

  /**
   * The class the constant is moved to once introduced, or null to keep it where it is introduced.
   */
  @Nullable
  String getTargetClassFqn();
}

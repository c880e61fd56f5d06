package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.Set;

/**
 * Gives more types of an element than its code says; the providers registered under com.jetbrains.php.typeProvider4. A
 * type it gives may be a signature of its own key, "#", the key and what the provider makes of it, which PhpType.global
 * hands back to it to complete, and the index to find the elements it names.
 */
public interface PhpTypeProvider4 {
  ExtensionPointName<PhpTypeProvider4> EP_NAME = ExtensionPointName.create("com.jetbrains.php.typeProvider4");

  /**
   * The key its signatures start with after "#".
   */
  char getKey();

  /**
   * The types, or signatures of them, of the element; null or empty for none.
   */
  @Nullable
  PhpType getType(PsiElement element);

  /**
   * The type a signature of its key, "#" and the key included, stands for in the project; null where the elements it names tell.
   */
  @Nullable
  PhpType complete(String expression, Project project);

  /**
   * The elements a signature of its key, without "#" and the key, names; visited and depth guard against endless resolving.
   */
  Collection<? extends PhpNamedElement> getBySignature(String expression, Set<String> visited, int depth, Project project);
}

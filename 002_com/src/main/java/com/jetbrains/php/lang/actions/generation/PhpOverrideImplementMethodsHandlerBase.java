package com.jetbrains.php.lang.actions.generation;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.lang.psi.elements.Method;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of the actions that override or implement methods: which of the methods to write and how to document them. The
 * member chooser isn't rebuilt here: every method offered is taken, by name, with doc comments inherited.
 */
public abstract class PhpOverrideImplementMethodsHandlerBase {
  /**
   * The methods and documentation chosen; null where the choice was cancelled.
   */
  public static @Nullable MethodsToOverrideInfo selectMethodsToOverride(@NotNull Project project, @NotNull Map<String, Method> methods,
                                                                       @NotNull String title, boolean implement) {
    List<Method> selected = new ArrayList<>(methods.values());
    selected.sort(Comparator.comparing(Method::getName, String.CASE_INSENSITIVE_ORDER));
    return new MethodsToOverrideInfo(selected, PhpDocCreationOption.INHERIT);
  }

  public static final class MethodsToOverrideInfo {
    private final Collection<Method> mySelectedMembers;
    private final PhpDocCreationOption myDocOption;

    public MethodsToOverrideInfo(@NotNull Collection<Method> selectedMembers, @NotNull PhpDocCreationOption docOption) {
      mySelectedMembers = selectedMembers;
      myDocOption = docOption;
    }

    public @NotNull Collection<Method> getSelectedMembers() {
      return mySelectedMembers;
    }

    public @NotNull PhpDocCreationOption getDocOption() {
      return myDocOption;
    }
  }
}

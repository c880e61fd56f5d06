/*
 * Names the new parameter in the introduce dialog and serves as its own settings object, so the
 * refactoring reads its choices straight from the dialog.
 */
package com.jetbrains.php.refactoring.introduce.introduceParameter;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.refactoring.introduce.PhpIntroduceDialog;
import com.jetbrains.php.refactoring.introduce.introduceVariable.PhpIntroduceVariableSettings;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * The new parameter's name, "param" or the expression's words in camel case, and whether every occurrence is replaced.
 */
public class PhpIntroduceParameterDialog extends PhpIntroduceDialog<PhpIntroduceVariableSettings> implements PhpIntroduceVariableSettings {
  public PhpIntroduceParameterDialog(Project project) {
    super(project);
  }

  @NotNull
  @Override
  protected String suggestName(@NotNull List<String> words) {
    if (words.isEmpty()) return "param";
    StringBuilder name = new StringBuilder(words.get(0));
    // The first word is kept as it is and each later word gets an uppercase first letter, so
    // ["user", "name"] gives "userName".
    for (String word : words.subList(1, words.size())) name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
    return name.toString();
  }

  @NotNull
  @Override
  public PhpIntroduceVariableSettings getSettings() {
    // The dialog itself is the settings, so no separate copy of them is made.
    return this;
  }

  @Override
  public boolean isEmbedVariable() {
    // The parameter is always concatenated into a string, never embedded in it.
    return false;
  }
}

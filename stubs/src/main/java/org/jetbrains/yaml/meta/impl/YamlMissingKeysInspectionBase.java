// Stand-in for the YAML plug-in's missing keys inspection: reports a mapping that lacks a key its schema type requires.
package org.jetbrains.yaml.meta.impl;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.yaml.meta.model.Field;
import org.jetbrains.yaml.meta.model.YamlMetaClass;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLMapping;

import java.util.ArrayList;
import java.util.List;

public abstract class YamlMissingKeysInspectionBase extends LocalInspectionTool {
  /** The schema of the checked file, or null to check nothing. */
  protected abstract YamlMetaTypeProvider getMetaTypeProvider(ProblemsHolder holder);

  @Override
  public PsiElementVisitor buildVisitor(ProblemsHolder holder, boolean isOnTheFly) {
    YamlMetaTypeProvider provider = getMetaTypeProvider(holder);
    return new PsiElementVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        if (provider != null && element instanceof YAMLMapping mapping && provider.getMetaType(mapping) instanceof YamlMetaClass metaClass) {
          List<String> missing = new ArrayList<>();
          for (Field field : metaClass.getFeatures()) {
            if (field.isRequired() && !field.isAnyNameAllowed() && mapping.getKeyValueByKey(field.getName()) == null) {
              missing.add("'" + field.getName() + "'");
            }
          }
          if (!missing.isEmpty()) {
            // Reported on the pair whose value lacks the keys, or on a document's top mapping itself.
            holder.registerProblem(mapping.getParent() instanceof YAMLKeyValue keyValue ? keyValue : mapping,
                                   "Missing required key(s): " + String.join(", ", missing));
          }
        }
      }
    };
  }
}

// Stand-in for the YAML plug-in's helpers.
package org.jetbrains.yaml;

import com.intellij.psi.PsiElement;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLMapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class YAMLUtil {
  private YAMLUtil() {
  }

  /** The pairs of the first document's top mapping; none where it has no mapping at the top. */
  public static Collection<YAMLKeyValue> getTopLevelKeys(YAMLFile file) {
    List<YAMLKeyValue> keys = new ArrayList<>();
    if (file.getFirstChild() instanceof YAMLMapping mapping) {
      for (PsiElement child : mapping.getChildren()) keys.add((YAMLKeyValue)child);
    }
    return keys;
  }
}

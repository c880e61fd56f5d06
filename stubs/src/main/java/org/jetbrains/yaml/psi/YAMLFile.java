// Stand-in for the YAML plug-in's file: parses a YAML text into a tree of YAML elements, one top value per document.
package org.jetbrains.yaml.psi;

import com.intellij.psi.PsiFile;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.nodes.Node;

import java.io.StringReader;

public class YAMLFile extends YAMLPsiElement implements PsiFile {
  private final String myName;

  public YAMLFile(String name, String text) {
    super(null, text, 0, text.length());
    myName = name;
    for (Node document : new Yaml().composeAll(new StringReader(text))) {
      createValue(this, text, document);
    }
  }

  @Override
  public String getName() {
    return myName;
  }
}

// Stand-in for the YAML plug-in's file: parses a YAML text into a tree of YAML elements, one top value per document.
package org.jetbrains.yaml.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.nodes.Node;

import java.io.StringReader;

public class YAMLFile extends YAMLPsiElement implements PsiFile {
  private final String myName;
  private final Project myProject;
  private final VirtualFile myFile;

  public YAMLFile(String name, String text) {
    this(null, null, name, text);
  }

  /** The file on disk in a project. */
  public YAMLFile(Project project, VirtualFile file, String text) {
    this(project, file, file.getName(), text);
  }

  private YAMLFile(Project project, VirtualFile file, String name, String text) {
    super(null, text, 0, text.length());
    myName = name;
    myProject = project;
    myFile = file;
    for (Node document : new Yaml().composeAll(new StringReader(text))) {
      createValue(this, text, document);
    }
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }
}

// Stand-in for the YAML plug-in's file: parses a YAML text into a tree of YAML elements, one top value per document; a text with a syntax error gives what is read before the error's line.
package org.jetbrains.yaml.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.Mark;
import org.yaml.snakeyaml.error.MarkedYAMLException;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.Node;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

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
    for (Node document : parse(text)) {
      createValue(this, text, document);
    }
  }

  /** The documents of the text; where it has a syntax error, those of the text before the line of the error (or none). */
  private static List<Node> parse(String text) {
    String readable = text;
    while (true) {
      try {
        List<Node> documents = new ArrayList<>();
        new Yaml().composeAll(new StringReader(readable)).forEach(documents::add);
        return documents;
      }
      catch (YAMLException e) {
        Mark mark = e instanceof MarkedYAMLException marked ? marked.getProblemMark() : null;
        int error = mark == null ? 0 : offset(readable, Math.min(mark.getIndex(), readable.codePointCount(0, readable.length())));
        int lineEnd = readable.lastIndexOf('\n', error - 1);
        readable = lineEnd < 0 ? "" : readable.substring(0, lineEnd);
      }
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

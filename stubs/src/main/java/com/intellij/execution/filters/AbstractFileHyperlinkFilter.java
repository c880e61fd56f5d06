// Stand-in for the host IDE's file link filter: each file position its subclass finds in a line, relative to the base directory or absolute, becomes a link.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.io.LocalFileFinder;

import java.nio.file.Path;
import java.util.List;

public abstract class AbstractFileHyperlinkFilter implements Filter {
  private final Project myProject;
  private final String myBaseDir;

  protected AbstractFileHyperlinkFilter(Project project, String baseDir) {
    myProject = project;
    myBaseDir = baseDir;
  }

  public abstract List<FileHyperlinkRawData> parse(String line);

  @Override
  public Result applyFilter(String line, int entireLength) {
    int lineStart = entireLength - line.length();
    for (FileHyperlinkRawData data : parse(line)) {
      String path = myBaseDir == null ? data.getFilePath() : Path.of(myBaseDir).resolve(data.getFilePath()).toString();
      VirtualFile file = LocalFileFinder.findFile(path);
      if (file != null) {
        return new Result(lineStart + data.getHyperlinkStartInd(), lineStart + data.getHyperlinkEndInd(),
                          new OpenFileHyperlinkInfo(myProject, file, data.getDocumentLine(), data.getDocumentColumn()));
      }
    }
    return null;
  }
}

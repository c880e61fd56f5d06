// Stand-in for the host IDE's console builder: makes a console with the filters given to it.
package com.intellij.execution.filters;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class TextConsoleBuilder {
  private final Project myProject;
  private final List<Filter> myFilters = new ArrayList<>();

  public TextConsoleBuilder(Project project) {
    myProject = project;
  }

  public void filters(Filter... filters) {
    myFilters.addAll(List.of(filters));
  }

  public ConsoleView getConsole() {
    ConsoleView console = new ConsoleViewImpl(myProject, true);
    myFilters.forEach(console::addMessageFilter);
    return console;
  }
}

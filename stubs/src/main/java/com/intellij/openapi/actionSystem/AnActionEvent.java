// Stand-in for the host IDE's action event: the place, the data context and the presentation an action updates.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public final class AnActionEvent {
  private final DataContext myDataContext;
  private final Presentation myPresentation;
  private final String myPlace;

  /**
   * Unlike the platform's event, this stub keeps no input event, action manager or modifiers.
   */
  public AnActionEvent(DataContext dataContext, Presentation presentation, String place) {
    myDataContext = dataContext;
    myPresentation = presentation;
    myPlace = place;
  }

  public static AnActionEvent createFromDataContext(String place, Presentation presentation, DataContext dataContext) {
    return new AnActionEvent(dataContext, presentation != null ? presentation : new Presentation(), place);
  }

  public Project getProject() {
    return getData(CommonDataKeys.PROJECT);
  }

  public <T> T getData(DataKey<T> key) {
    return key.getData(myDataContext);
  }

  public DataContext getDataContext() {
    return myDataContext;
  }

  public Presentation getPresentation() {
    return myPresentation;
  }

  public String getPlace() {
    return myPlace;
  }
}

// Stand-in for the host IDE's refactoring handler factory: the move refactoring engine isn't rebuilt, so its handler moves nothing.
package com.intellij.refactoring;

public final class RefactoringActionHandlerFactory {
  private static final RefactoringActionHandlerFactory ourInstance = new RefactoringActionHandlerFactory();

  public static RefactoringActionHandlerFactory getInstance() {
    return ourInstance;
  }

  public RefactoringActionHandler createMoveHandler() {
    return (project, editor, file, dataContext) -> { };
  }
}

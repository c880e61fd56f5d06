package com.jetbrains.php.refactoring.introduce;

import org.jetbrains.annotations.Nullable;

/**
 * Shows the dialog of an introduce refactoring for its context and answers the settings chosen.
 */
public class PhpIntroduceBasePresenter<S> {
  private final PhpIntroduceDialog<S> myDialog;
  private final PhpIntroduceContext myContext;

  public PhpIntroduceBasePresenter(PhpIntroduceDialog<S> dialog, PhpIntroduceBaseHandler<S, ?> handler, PhpIntroduceContext context) {
    myDialog = dialog;
    myContext = context;
    dialog.setTitle(handler.getRefactoringName());
  }

  /**
   * The settings chosen, or null when the dialog is cancelled.
   */
  @Nullable
  public S show() {
    myDialog.setContext(myContext);
    return myDialog.showAndGet() ? myDialog.getSettings() : null;
  }
}

// Stand-in for the host IDE's action group helpers.
package com.intellij.openapi.actionSystem;

public final class ActionGroupUtil {
  private ActionGroupUtil() {
  }

  /** Updates the action on a copy of its template presentation in the event's context and answers its state. */
  public static boolean isActionEnabledAndVisible(AnAction action, AnActionEvent e, boolean visibleOnly) {
    AnActionEvent event = new AnActionEvent(e.getDataContext(), action.getTemplatePresentation().copy(), e.getPlace());
    action.update(event);
    return event.getPresentation().isEnabledAndVisible();
  }
}

// Stand-in for the host IDE's popup factory: creates list popups and balloons, and lists those showing.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.ui.awt.RelativePoint;

import javax.swing.JComponent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps showing popups and balloons in lists that callers can read; nothing here takes balloons
 * out.
 */
public final class JBPopupFactory {
  private static final JBPopupFactory ourInstance = new JBPopupFactory();
  private final List<JBPopup> myPopups = new CopyOnWriteArrayList<>();
  private final List<Balloon> myBalloons = new CopyOnWriteArrayList<>();

  public static JBPopupFactory getInstance() {
    return ourInstance;
  }

  public ListPopup createListPopup(BaseListPopupStep<?> step) {
    return new ListPopup(step);
  }

  public BalloonBuilder createBalloonBuilder(JComponent content) {
    return new BalloonBuilder(content);
  }

  /** Below the caret of the editor. */
  public RelativePoint guessBestPopupLocation(Editor editor) {
    java.awt.Point point = editor.offsetToXY(editor.getCaretModel().getOffset());
    point.translate(0, editor.getLineHeight());
    return new RelativePoint(editor.getContentComponent(), point);
  }

  public List<JBPopup> getShownPopups() {
    // This is the live list, not a copy.
    return myPopups;
  }

  public List<Balloon> getShownBalloons() {
    return myBalloons;
  }

  void shown(JBPopup popup, boolean showing) {
    if (showing) myPopups.add(popup);
    else myPopups.remove(popup);
  }

  void shownBalloon(Balloon balloon) {
    myBalloons.add(balloon);
  }
}

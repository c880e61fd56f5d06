// Stand-in for the host IDE's popup: showing it puts it among the factory's shown popups, closing takes it out.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.editor.Editor;

import java.awt.Component;

public class JBPopup {
  public void showUnderneathOf(Component component) {
    JBPopupFactory.getInstance().shown(this, true);
  }

  public void showInBestPositionFor(Editor editor) {
    JBPopupFactory.getInstance().shown(this, true);
  }

  public void cancel() {
    JBPopupFactory.getInstance().shown(this, false);
  }
}

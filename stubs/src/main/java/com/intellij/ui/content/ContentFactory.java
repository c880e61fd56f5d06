// Stand-in for the host IDE's content factory: makes tab contents for tool windows.
package com.intellij.ui.content;

import javax.swing.JComponent;

public interface ContentFactory {
  Content createContent(JComponent component, String displayName, boolean isLockable);

  final class SERVICE {
    private static final ContentFactory ourInstance = ContentImpl::new;

    private SERVICE() {
    }

    public static ContentFactory getInstance() {
      return ourInstance;
    }
  }
}

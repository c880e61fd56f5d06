// Stand-in for the host IDE's data manager: a component's data context asks it and its parents that provide data.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;

import org.jetbrains.concurrency.Promise;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

public final class DataManager {
  private static final DataManager ourInstance = new DataManager();

  public static DataManager getInstance() {
    return ourInstance;
  }

  /** The data context of the component that has the focus. */
  public Promise<DataContext> getDataContextFromFocusAsync() {
    return Promise.resolve(getDataContext(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner()));
  }

  public DataContext getDataContext(Component component) {
    return dataId -> {
      for (Component c = component; c != null; c = c.getParent()) {
        if (c instanceof DataProvider provider) {
          Object data = provider.getData(dataId);
          if (data != null) return data;
        }
      }
      return null;
    };
  }
}

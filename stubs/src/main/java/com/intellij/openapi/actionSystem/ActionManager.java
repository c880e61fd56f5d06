// Stand-in for the host IDE's action manager: the actions of every descriptor by id, each created once; a group gets the actions nested in it.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.plugins.PluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.application.ApplicationManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ActionManager {
  private static final ActionManager ourInstance = new ActionManager();
  private final Map<String, AnAction> myActions = new ConcurrentHashMap<>();

  public static ActionManager getInstance() {
    return ourInstance;
  }

  public AnAction getAction(String id) {
    AnAction action = myActions.get(id);
    if (action == null) {
      PluginDescriptor.Registration registration = PluginManagerCore.findAction(id);
      if (registration == null) return null;
      try {
        action = (AnAction)PluginManagerCore.instantiate(PluginManagerCore.loadClass(registration.className()), ApplicationManager.getApplication());
      }
      catch (ClassNotFoundException e) {
        throw new IllegalStateException(e);
      }
      if (myActions.putIfAbsent(id, action) == null && action instanceof DefaultActionGroup group) {
        for (PluginDescriptor plugin : PluginManagerCore.getPlugins()) {
          for (PluginDescriptor.Registration child : plugin.getRegistrations()) {
            if (child.isAction() && id.equals(child.attributes().get("parent-group"))) group.add(getAction(child.id()));
          }
        }
      }
      action = myActions.get(id);
    }
    return action;
  }
}

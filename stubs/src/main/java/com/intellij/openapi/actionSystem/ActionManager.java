// Stand-in for the host IDE's action manager: the actions of every descriptor by id, each created once; a group gets the actions nested in or added to it, and a group of the host's own (such as NewGroup) those added to it.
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
      if (registration == null && !isHostGroup(id)) return null;
      try {
        action = registration == null ? new DefaultActionGroup()
                 : (AnAction)PluginManagerCore.instantiate(PluginManagerCore.loadClass(registration.className()), ApplicationManager.getApplication());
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

  /** A group of the host's own (such as the New group), which no descriptor registers but actions add themselves to. */
  private static boolean isHostGroup(String id) {
    for (PluginDescriptor plugin : PluginManagerCore.getPlugins()) {
      for (PluginDescriptor.Registration registration : plugin.getRegistrations()) {
        if (registration.isAction() && id.equals(registration.attributes().get("parent-group"))) return true;
      }
    }
    return false;
  }
}

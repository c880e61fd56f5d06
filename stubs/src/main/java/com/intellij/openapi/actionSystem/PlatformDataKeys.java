// Stand-in for the host IDE's platform data keys: the component an action is invoked in, and the items selected there.
package com.intellij.openapi.actionSystem;

import java.awt.Component;

public class PlatformDataKeys extends CommonDataKeys {
  public static final DataKey<Component> CONTEXT_COMPONENT = DataKey.create("contextComponent");
  public static final DataKey<Object[]> SELECTED_ITEMS = DataKey.create("selectedItems");
}

/*
 * Fills a map from context id to context name, in insertion order, using the context children of a
 * context_names reply.
 */
package com.jetbrains.php.debug.xdebug.dbgp.messages;

import com.jetbrains.php.debug.xdebug.dbgp.DbgpUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * The contexts that variables are listed in, by id, in the engine's order.
 */
public class ContextNamesResponse extends DbgpInputMessage {
  private final Map<Integer, String> myContexts = new LinkedHashMap<>();

  @NotNull
  @Override
  public DbgpInputMessage deserialize(@NotNull Element packet) {
    super.deserialize(packet);
    // Only children in the DBGP namespace count. Contexts with ids 0, 1 and 2 iterate in that
    // packet order. A repeated id keeps its first position but takes the later name.
    for (Object context : packet.getChildren(DbgpUtil.ELEMENT_CONTEXT, DbgpUtil.DBGP_NAMESPACE)) {
      Element element = (Element)context;
      // If the id attribute is missing or not a number, Integer.valueOf throws
      // NumberFormatException and deserialization stops.
      myContexts.put(Integer.valueOf(element.getAttributeValue(DbgpUtil.ATTR_ID)), element.getAttributeValue(DbgpUtil.ATTR_NAME));
    }
    return this;
  }

  @NotNull
  public Map<Integer, String> getContexts() {
    // Returns the live map, not a copy.
    return myContexts;
  }
}

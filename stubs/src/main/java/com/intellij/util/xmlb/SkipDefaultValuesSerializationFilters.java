// Stand-in for the host IDE's serialization filter that leaves out the properties still at the value a new bean has.
package com.intellij.util.xmlb;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class SkipDefaultValuesSerializationFilters implements SerializationFilter {
  private final Map<Class<?>, Object> myDefaults = new ConcurrentHashMap<>();

  @Override
  public boolean accepts(String property, Object value, Object bean) {
    Object defaultBean = myDefaults.computeIfAbsent(bean.getClass(), XmlSerializer::newInstance);
    return !Objects.equals(value, XmlSerializer.properties(defaultBean).get(property));
  }
}

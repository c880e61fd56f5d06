// Stand-in for the host IDE's serialization filter: says which bean properties are written.
package com.intellij.util.xmlb;

public interface SerializationFilter {
  boolean accepts(String property, Object value, Object bean);
}

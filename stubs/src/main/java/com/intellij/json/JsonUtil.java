// Stand-in for the host IDE's JSON PSI helpers.
package com.intellij.json;

import com.intellij.json.psi.JsonFile;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;

public final class JsonUtil {
  private JsonUtil() {
  }

  public static JsonObject getTopLevelObject(JsonFile file) {
    return file.getTopLevelValue() instanceof JsonObject object ? object : null;
  }

  /** The value of the object's property of that name when it is of the class, else null. */
  public static <T> T getPropertyValueOfType(JsonObject object, String name, Class<T> aClass) {
    JsonProperty property = object.findProperty(name);
    return property != null && aClass.isInstance(property.getValue()) ? aClass.cast(property.getValue()) : null;
  }
}

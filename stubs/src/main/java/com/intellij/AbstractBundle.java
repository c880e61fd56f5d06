// Stand-in for the host IDE's message bundle base: messages are read from a properties bundle and formatted with their parameters.
package com.intellij;

import java.text.MessageFormat;
import java.util.function.Supplier;

public abstract class AbstractBundle {
  private final String myPathToBundle;

  protected AbstractBundle(String pathToBundle) {
    myPathToBundle = pathToBundle;
  }

  public String getMessage(String key, Object... params) {
    String value = DynamicBundle.getBundle(myPathToBundle, getClass()).getString(key);
    return params.length == 0 ? value : MessageFormat.format(value, params);
  }

  public Supplier<String> getLazyMessage(String key, Object... params) {
    return () -> getMessage(key, params);
  }
}

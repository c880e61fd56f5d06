// Stand-in for the host IDE's dynamic bundle: finds a properties bundle by its path, with "." or "/" between the parts.
package com.intellij;

import java.util.Locale;
import java.util.ResourceBundle;

public class DynamicBundle {
  public static ResourceBundle getBundle(String path, Class<?> loaderClass) {
    return ResourceBundle.getBundle(path.replace('/', '.'), Locale.ROOT, loaderClass.getClassLoader());
  }
}

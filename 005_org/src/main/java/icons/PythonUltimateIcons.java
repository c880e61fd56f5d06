/*
 * Loads the SVG icons shown by the web frameworks' project generators through the platform's icon
 * manager, each into a static field of a nested holder class.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

/**
 * Icons of the Python web frameworks' project generators.
 */
public final class PythonUltimateIcons {
  /**
   * Passes this class with the path so the icon manager can resolve the path against this class's
   * resources.
   */
  private static Icon load(String path) {
    return IconManager.getInstance().getIcon(path, PythonUltimateIcons.class);
  }

  public static final class Appengine {
    public static final Icon AppEngine = load("/icons/python/appEngine.svg");
  }

  public static final class Django {
    public static final Icon Django = load("/icons/python/django.svg");
  }

  public static final class Pyramid {
    public static final Icon Pyramid_logo = load("/icons/python/pyramid.svg");
  }
}

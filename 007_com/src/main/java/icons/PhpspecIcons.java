/*
 * Holds the PhpSpec icon, loaded once at class initialisation through IconManager from this
 * class's resources.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class PhpspecIcons {
  private static @NotNull Icon load(@NotNull String path) {
    return IconManager.getInstance().getIcon(path, PhpspecIcons.class);
  }

  public static final @NotNull Icon Phpspec = load("/icons/phpspec.svg");
}

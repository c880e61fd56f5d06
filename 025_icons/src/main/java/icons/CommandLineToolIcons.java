/*
 * Holds two icons, each loaded once at class initialization from an image path resolved by the
 * platform icon manager.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class CommandLineToolIcons {
  @NotNull
  public static final Icon Command_line_tools_console = load("/icons/command_line_tools_console.png");

  @NotNull
  public static final Icon Command_line_tools_toolwindow = load("/icons/command_line_tools_toolwindow.png");

  @NotNull
  private static Icon load(@NotNull String path) {
    // Passing this class ties the path lookup to its resources.
    Icon myIcon = IconManager.getInstance().getIcon(path, CommandLineToolIcons.class);
    return myIcon;
  }
}

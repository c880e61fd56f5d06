/*
 * Resolves an SVG resource into a Swing Icon once and shares it as a static constant.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class DqlIcons {
    private static @NotNull Icon load(@NotNull String path) {
        // The class argument tells IconManager which class loader to find the path with.
        Icon icon = IconManager.getInstance().getIcon(path, DqlIcons.class);
        return icon;
    }

    @NotNull
    public static final Icon Dql = load("/icons/dql.svg");
}

/*
 * Loads the Docker icon once, into a constant, from the /icons/docker.svg resource.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class DockerIcons {

    public static final @NotNull Icon Docker = IconManager.getInstance().getIcon("/icons/docker.svg", DockerIcons.class);
}

package com.jetbrains.php.composer;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.util.net.HttpConfigurable;
import org.jdom.Element;
import org.junit.jupiter.api.function.Executable;
import packagist.PackagistServer;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A project whose composer.json requires acme/b and acme/c "^1.0" from a path repository of packages written here
 * (acme/b 1.0.0 and 1.1.0, acme/c 1.0.0 and 1.2.0), locked by Debian's Composer at their lowest or newest versions.
 * Its Composer settings run the replacement of Composer 1 from the stand-ins' resources.
 */
public final class ComposerTestProject {
  public static final String COMPOSER_JSON = """
    {
      "repositories": [{"packagist.org": false}, {"type": "path", "url": "../packages/*", "options": {"symlink": false}}],
      "require": {
        "acme/b": "^1.0",
        "acme/c": "^1.0"
      }
    }
    """;

  /** Writes the packages and the project under the directory, locks it (outdated: at the lowest versions) and opens it. */
  public static Project open(Path dir, boolean outdated) throws Exception {
    for (String[] version : new String[][]{{"b", "1.0.0"}, {"b", "1.1.0"}, {"c", "1.0.0"}, {"c", "1.2.0"}}) {
      Path packageDir = Files.createDirectories(dir.resolve("packages/" + version[0] + "-" + version[1]));
      Files.writeString(packageDir.resolve("composer.json"), "{\"name\": \"acme/" + version[0] + "\", \"version\": \"" + version[1] +
                                                            "\", \"description\": \"Acme " + version[0] + "\"}");
    }
    Path projectDir = Files.createDirectories(dir.resolve("project"));
    Files.writeString(projectDir.resolve("composer.json"), COMPOSER_JSON);
    composer(projectDir, "update", "--no-interaction", outdated ? "--prefer-lowest" : "--prefer-stable");
    Project project = ProjectManager.getInstance().openProject(projectDir);
    Element settings = new Element("ComposerSettings").setAttribute("configPath", projectDir.resolve("composer.json").toString());
    settings.addContent(new Element("phar").setAttribute("pharPath", Path.of(ComposerTestProject.class.getResource("/composer1/composer.php").toURI()).toString()));
    ComposerDataService.getInstance(project).loadState(settings);
    return project;
  }

  public static void composer(Path dir, String... args) throws Exception {
    String[] command = new String[args.length + 1];
    command[0] = "composer";
    System.arraycopy(args, 0, command, 1, args.length);
    Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes());
    if (process.waitFor() != 0) throw new IllegalStateException("composer " + String.join(" ", args) + " failed:\n" + output);
  }

  /** Runs the body with the host's HTTP proxy pointed at a Packagist replacement that serves the folder. */
  public static void withPackagist(Path folder, Executable body) throws Throwable {
    HttpConfigurable proxy = HttpConfigurable.getInstance();
    try (PackagistServer server = new PackagistServer(0, folder)) {
      proxy.USE_HTTP_PROXY = true;
      proxy.PROXY_HOST = "127.0.0.1";
      proxy.PROXY_PORT = server.getPort();
      body.execute();
    }
    finally {
      proxy.USE_HTTP_PROXY = false;
    }
  }
}

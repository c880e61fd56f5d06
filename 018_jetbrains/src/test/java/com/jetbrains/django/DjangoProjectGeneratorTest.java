/*
 * Generates a Django project with the system Python 3 and checks the result. settings.py must
 * appear in a package named after the directory, with TEMPLATES DIRS listing the templates folder.
 * Django's own check command must pass, and a Django server run configuration must be added. The
 * test needs /usr/bin/python3 with Django installed.
 */
package com.jetbrains.django;

import com.intellij.execution.RunManager;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.execution.util.ExecUtil;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import com.jetbrains.django.facet.DjangoWizardSettingsHolder;
import com.jetbrains.django.run.DjangoServerRunConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class DjangoProjectGeneratorTest {
  @Test
  void generatedProjectPassesDjangosCheckAndGetsAServerRunConfiguration(@TempDir Path dir) throws Exception {
    // The generators plugin is expected to register exactly four classes before the generator is
    // looked up.
    assertEquals(4, PluginManagerCore.getPlugin("com.jetbrains.python.generators").createRegisteredClasses());
    Path base = Files.createDirectories(dir.resolve("mysite"));
    DjangoProjectGenerator generator = ExtensionPointName.<DjangoProjectGenerator>create("com.intellij.directoryProjectGenerator")
      .findExtensionOrFail(DjangoProjectGenerator.class);
    generator.getSettingsPanel(base.toFile());
    // Unlike the App Engine test, the default settings are expected to validate here.
    assertTrue(generator.validate(base.toString()).isOk());
    DjangoWizardSettingsHolder settings = generator.getProjectSettings();
    // This interpreter path must match the one that runs manage.py check below.
    settings.setSdk(new ProjectJdkImpl("Python 3", "/usr/bin/python3"));

    Project project = ProjectManager.getInstance().openProject(base, p ->
      generator.configureProject(p, p.getBaseDir(), settings, ModuleManager.getInstance(p).getModules()[0], null));

    assertTrue(Files.isRegularFile(base.resolve("mysite/settings.py")));
    // The empty DIRS list in the generated settings is expected to be replaced by BASE_DIR /
    // 'templates'.
    assertTrue(Files.readString(base.resolve("mysite/settings.py")).contains("'DIRS': [BASE_DIR / 'templates'],"));
    // manage.py check loads the generated settings, so a broken settings.py edit makes it exit
    // with a nonzero code.
    ProcessOutput check = ExecUtil.execAndGetOutput(new GeneralCommandLine("/usr/bin/python3", "manage.py", "check").withWorkDirectory(base.toString()));
    assertEquals(0, check.getExitCode(), check.toString());
    assertTrue(check.getStdout().contains("System check identified no issues"), check.toString());
    assertInstanceOf(DjangoServerRunConfiguration.class, RunManager.getInstance(project).getAllSettings().get(0).getConfiguration());
  }
}

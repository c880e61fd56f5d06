/*
 * Drives the Pyramid project generator the way the new project wizard does, then reads back the
 * files it wrote on disk. createProject validates a bad folder name, builds the settings panel,
 * sets the interpreter and template language, opens the project with configureProject as its
 * initializer, then flushes the event queue and saves documents. One test checks the Mako variant
 * in detail. The other compiles the Python files of each language's project with the system
 * python3.
 */
package com.jetbrains.pyramid.project;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import javax.swing.SwingUtilities;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class PyramidProjectGeneratorTest {
  @Test
  void scaffoldIsWrittenAndSwitchedToTheChosenTemplateLanguage(@TempDir Path dir) throws Exception {
    // Mako is chosen, so the scaffold's templates and config must all switch to Mako.
    Path base = createProject(dir, "Mako");

    Path templates = base.resolve("myapp/templates");
    assertTrue(Files.readString(templates.resolve("mytemplate.mako")).contains("<h1>MyApp</h1>"));
    assertTrue(Files.readString(templates.resolve("layout.mako")).contains("${next.body()}"));
    // The Jinja2 template is absent, so switching languages replaces the template file rather than
    // adding one beside it.
    assertFalse(Files.exists(templates.resolve("mytemplate.jinja2")));
    // The exact indentation and newline are asserted, so the include line must land inside the
    // function body as its own line.
    assertTrue(Files.readString(base.resolve("myapp/__init__.py")).contains("    config.include('pyramid_mako')\n"));
    assertTrue(Files.readString(base.resolve("myapp/views.py")).contains("@view_config(route_name='home', renderer='templates/mytemplate.mako')"));
    assertTrue(Files.readString(base.resolve("development.ini")).contains("pyramid.includes =\n\tpyramid_mako\n"));
    assertTrue(Files.readString(base.resolve("setup.py")).contains("\t'pyramid_mako',"));
  }

  @ParameterizedTest
  @ValueSource(strings = {"Jinja2", "Mako", "Chameleon"})
  void eachTemplateLanguageGivesAProjectWhosePythonFilesCompile(String language, @TempDir Path dir) throws Exception {
    Path base = createProject(dir, language);
    // compileall with -q prints only errors, and stderr is merged into stdout so the failure
    // message holds everything.
    Process compile = new ProcessBuilder("/usr/bin/python3", "-m", "compileall", "-q", base.toString()).redirectErrorStream(true).start();
    String output = new String(compile.getInputStream().readAllBytes());
    // A non-zero exit means some generated .py file failed to compile, and the captured output
    // becomes the assertion message.
    assertEquals(0, compile.waitFor(), output);
    assertTrue(Files.exists(base.resolve("myapp/__init__.py")));
  }

  /**
   * Creates the project MyApp in the folder with the generator as the new project wizard does, with the template language.
   */
  private static Path createProject(Path dir, String language) throws Exception {
    // The project lives in a MyApp subfolder of the temporary folder, and that subfolder is what
    // gets opened and returned.
    Path base = Files.createDirectories(dir.resolve("MyApp"));
    PyramidProjectGenerator generator = ExtensionPointName.<PyramidProjectGenerator>create("com.intellij.directoryProjectGenerator")
      .findExtensionOrFail(PyramidProjectGenerator.class);
    // The generator has to reject a path ending in my-app before any settings are touched.
    assertFalse(generator.validate(dir.resolve("my-app").toString()).isOk());
    // The panel is built only for what building it does, and its return value is dropped.
    // getProjectSettings is called after it, in the same order the wizard uses.
    generator.getSettingsPanel(base.toFile());
    PyramidNewProjectSettings settings = generator.getProjectSettings();
    settings.setSdk(new ProjectJdkImpl("Python 3", "/usr/bin/python3"));
    settings.setTemplateLanguage(language);

    // pcreate runs on a pooled thread; the project is initialized once it is done
    ProjectManager.getInstance().openProject(base, p ->
      generator.configureProject(p, p.getBaseDir(), settings, ModuleManager.getInstance(p).getModules()[0], null));
    // An empty invokeAndWait returns only after every event queued before it on the event thread
    // has run.
    SwingUtilities.invokeAndWait(() -> { });
    // Documents are saved so that the tests, which read files with Files.readString, see edits
    // still held in memory.
    FileDocumentManager.getInstance().saveAllDocuments();
    return base;
  }
}

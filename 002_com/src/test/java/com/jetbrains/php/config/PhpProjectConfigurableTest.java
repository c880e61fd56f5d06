/*
 * Checks that the project settings include a page found as PhpProjectConfigurable and titled
 * "PHP". Choosing another interpreter in its combo box must mark the page modified, and applying
 * it must store that interpreter's name in the project's workspace configuration.
 */
package com.jetbrains.php.config;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.config.interpreters.PhpInterpreter;
import com.jetbrains.php.config.interpreters.PhpInterpretersManagerImpl;
import com.jetbrains.php.config.interpreters.PhpTestInterpreters;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;

import static org.junit.jupiter.api.Assertions.*;

class PhpProjectConfigurableTest {
  @Test
  void thePhpPageIsAmongTheProjectsSettingsPagesAndSetsTheProjectsInterpreter(@TempDir Path dir) {
    Project project = PhpTestInterpreters.openWithInterpreter(dir, PhpTestInterpreters.PHP);
    // A second interpreter with the same home path is registered, so the combo box has a different
    // name to switch to.
    PhpInterpreter other = new PhpInterpreter();
    other.setName("other php");
    other.setHomePath(PhpTestInterpreters.PHP);
    PhpInterpretersManagerImpl.getInstance(project).addInterpreter(other);

    Configurable page = Configurable.PROJECT_CONFIGURABLE.findExtension(PhpProjectConfigurable.class, project);
    assertEquals("PHP", page.getDisplayName());
    JTabbedPane tabs = (JTabbedPane)page.createComponent();
    // reset runs after createComponent to fill the controls from the current settings. The combo
    // box should then show "php", the name that openWithInterpreter gave the project's
    // interpreter.
    page.reset();
    // The test expects the interpreter combo box to be the component of the first tab.
    JComboBox<?> interpreters = (JComboBox<?>)tabs.getComponentAt(0);
    assertEquals("php", interpreters.getSelectedItem());
    interpreters.setSelectedItem("other php");
    assertTrue(page.isModified());
    page.apply();
    assertEquals("other php", PhpProjectWorkspaceConfiguration.getInstance(project).getInterpreterName());
  }
}

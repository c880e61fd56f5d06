/*
 * Checks what the mess-detector settings take from a Composer project that requires phpmd and has
 * it in its lock. The tool path becomes vendor/bin/phpmd under the project directory. The rule
 * sets come from the phpmd command in a Composer script, with a relative rule set file resolved
 * against the project and its ruleset name read from the XML. A second project, whose root holds
 * phpmd.xml.dist, gets that file as its only rule set instead of the script's "design".
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.intellij.openapi.project.Project;
import com.jetbrains.php.composer.ComposerDataService;
import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

import static com.jetbrains.php.tools.quality.QualityToolTestProject.*;
import static org.junit.jupiter.api.Assertions.*;

class MessDetectorComposerConfigTest {
  @Test
  void aComposerConfigWithPhpmdInstalledGivesItsPathAndTheRuleSetsOfItsScriptOrOfThePhpmdXmlInTheRoot(@TempDir Path dir) throws Exception {
    // createDirectories answers scripts/rules, so getParent is scripts, the project directory,
    // with rules already in place for strict.xml.
    Path scripts = Files.createDirectories(dir.resolve("scripts/rules")).getParent();
    Files.writeString(scripts.resolve("rules/strict.xml"), "<ruleset name=\"Strict\"><rule ref=\"rulesets/naming.xml\"/></ruleset>");
    // The lint script is a list; the "@php -v" entry adds nothing to the expected rule sets, and
    // the phpmd entry supplies two built-in sets plus one relative file.
    Project project = load(scripts, """
      {"require-dev": {"phpmd/phpmd": "^2.13"}, "scripts": {"lint": ["@php -v", "phpmd src xml codesize,unusedcode,rules/strict.xml"]}}
      """);
    assertEquals(scripts.resolve("vendor/bin/phpmd").toString(), MessDetectorConfigurationManager.getInstance(project).getLocalSettings().getToolPath());
    MessDetectorValidationInspection inspection = enable(project, MessDetectorValidationInspection.class);
    // Built-in names stay as written, while the relative file becomes absolute, for example
    // "codesize,unusedcode,<scripts>/rules/strict.xml".
    assertEquals("codesize,unusedcode," + scripts.resolve("rules/strict.xml"), inspection.getRuleSetsOption(false));
    // The name "Strict" comes from the name attribute of the ruleset element in strict.xml.
    assertEquals("Strict", inspection.customRulesets.get(0).getName());

    Path root = Files.createDirectories(dir.resolve("root"));
    Files.writeString(root.resolve("phpmd.xml.dist"), "<ruleset name=\"Team\"/>");
    project = load(root, """
      {"require-dev": {"phpmd/phpmd": "^2.13"}, "scripts": {"lint": "phpmd src xml design"}}
      """);
    // The expected value is the dist file's path alone, so the script's "design" set is not added
    // to it.
    assertEquals(root.resolve("phpmd.xml.dist").toString(), enable(project, MessDetectorValidationInspection.class).getRuleSetsOption(false));
  }

  /** Writes the composer.json and a lock with phpmd installed, opens the project and loads its Composer settings. */
  private static Project load(Path dir, String composerJson) throws Exception {
    // The lock lists phpmd under packages-dev, which is where the installed-package lookup finds
    // it.
    Project project = open(dir, "composer.json", composerJson,
                           "composer.lock", "{\"packages\": [], \"packages-dev\": [{\"name\": \"phpmd/phpmd\", \"version\": \"2.13.0\"}]}");
    // Pointing ComposerSettings at this composer.json is what makes the project read the Composer
    // data; both files are already on disk when it happens.
    ComposerDataService.getInstance(project).loadState(new Element("ComposerSettings").setAttribute("configPath", dir.resolve("composer.json").toString()));
    return project;
  }
}

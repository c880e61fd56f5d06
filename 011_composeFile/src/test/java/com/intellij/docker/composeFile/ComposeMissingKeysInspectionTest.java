/*
 * Checks that the missing-keys inspection, found among the registered local inspections once the
 * plugin's single class is registered, reports only the extends key of the web service, whose
 * mapping lacks service, and reports nothing once that key is added.
 */
package com.intellij.docker.composeFile;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ComposeMissingKeysInspectionTest {
  private static final String COMPOSE = """
    version: "2"
    services:
      web:
        image: nginx
        extends:
          file: common.yml
      db:
        extends:
          service: database
    """;

  @Test
  void reportsAServiceThatExtendsWithoutNamingTheServiceAndNothingOnACompleteFile() {
    assertEquals(1, PluginManagerCore.getPlugin("com.intellij.docker.composeFile").createRegisteredClasses());
    LocalInspectionTool inspection = ExtensionPointName.<LocalInspectionTool>create("com.intellij.localInspection")
      .findExtensionOrFail(ComposeMissingKeysInspection.class);

    List<ProblemDescriptor> problems = inspection.inspect(new YAMLFile("docker-compose.yml", COMPOSE));
    assertEquals(1, problems.size());
    assertEquals("Missing required key(s): 'service'", problems.get(0).getDescriptionTemplate());
    YAMLKeyValue reported = assertInstanceOf(YAMLKeyValue.class, problems.get(0).getPsiElement());
    assertEquals("extends", reported.getKeyText());
    // The reported key's parent is the mapping under web, and that mapping's parent is the web key
    // itself.
    assertEquals("web", ((YAMLKeyValue)reported.getParent().getParent()).getKeyText());

    // After the text block's common indentation is stripped, file: sits six spaces in, so the
    // inserted service: webapp lands beside it under web's extends; db already names its service.
    String complete = COMPOSE.replace("file: common.yml", "file: common.yml\n      service: webapp");
    assertEquals(List.of(), inspection.inspect(new YAMLFile("docker-compose.yml", complete)));
  }
}

/*
 * Checks that a GQL query whose composite index is missing from index.yaml is reported, and that
 * the quick fix appends the needed index so that a second run reports nothing. The project gets an
 * App Engine facet, an index.yaml holding Person(city, age), and a main.py with three queries, of
 * which only the first is expected to be flagged.
 */
package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.jetbrains.appengine.facet.AppEngineFacetType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class IndexRequiredQueryInspectionTest {
  @Test
  void queryWithoutItsIndexIsReportedUntilTheQuickFixAddsTheIndexToIndexYaml(@TempDir Path dir) throws Exception {
    Project project = ProjectManager.getInstance().openProject(dir);
    AppEngineFacetType.createAppEngineFacet(ModuleManager.getInstance(project).getModules()[0],
                                            AppEngineFacetType.getDefaultConfiguration(project));
    // by_city matches this index: an equality filter on city, then ordering by age.
    Files.writeString(dir.resolve("index.yaml"), "indexes:\n\n- kind: Person\n  properties:\n  - name: city\n  - name: age\n");
    Path main = Files.writeString(dir.resolve("main.py"), """
      from google.appengine.ext import db

      by_height = db.GqlQuery("SELECT * FROM Person WHERE lastName = :1 AND age > :2 ORDER BY age, height DESC", name, 18)
      by_city = db.GqlQuery("SELECT * FROM Person WHERE city = :1 ORDER BY age", city)
      by_name = db.GqlQuery("SELECT * FROM Person WHERE lastName = :1 AND city = :2", name, city)
      """);
    PsiFile file = PsiManager.getInstance(project).findFile(new VirtualFile(main));
    LocalInspectionTool inspection = ExtensionPointName.<LocalInspectionTool>create("com.intellij.localInspection")
      .findExtensionOrFail(IndexRequiredQueryInspection.class);

    List<ProblemDescriptor> problems = inspection.inspect(file);
    assertEquals(1, problems.size());
    assertEquals("This query needs an index that is not in index.yaml", problems.get(0).getDescriptionTemplate());
    // The problem is placed on the query string of the lastName, age and height query.
    assertTrue(problems.get(0).getPsiElement().getText().startsWith("SELECT * FROM Person WHERE lastName"));

    problems.get(0).getFixes()[0].applyFix(project, problems.get(0));
    // The equality property comes first, then age and height in ORDER BY order, with height in
    // desc direction; the file's text is the failure message.
    assertTrue(Files.readString(dir.resolve("index.yaml")).endsWith("""
      - kind: Person
        properties:
        - name: lastName
        - name: age
        - name: height
          direction: desc
      """), Files.readString(dir.resolve("index.yaml")));
    // The same PsiFile is inspected again, so the updated index.yaml must be read afresh.
    assertEquals(List.of(), inspection.inspect(file));
  }
}

/*
 * Runs the bound-parameters inspection over a Python file with four GqlQuery calls and checks the
 * problems it reports, in order. Three of the calls are faulty, and one passes exactly the
 * positional arguments its query needs. The test also checks which element the problem about named
 * parameters is attached to.
 */
package com.jetbrains.appengine.inspection;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.jetbrains.appengine.lang.gql.psi.GqlQuery;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class QueryBoundParametersInspectionTest {
  @Test
  void reportsMissingPositionalAndKeywordArgumentsAndAMixOfBothInGqlQueryCalls(@TempDir Path dir) throws Exception {
    // The adults query uses :1 and :2 but passes only 18, so two positional arguments are due. The
    // named query passes name but not city. The mixed query uses both :name and :1. The bound
    // query passes two values for :1 and :2, so it gives no problem.
    Path main = Files.writeString(dir.resolve("main.py"), """
      from google.appengine.ext import db

      adults = db.GqlQuery("SELECT * FROM Person WHERE age > :1 AND city = :2", 18)
      named = db.GqlQuery("SELECT * FROM Person WHERE name = :name AND city = :city", name=user.name)
      mixed = db.GqlQuery('SELECT * FROM Person WHERE name = :name AND age > :1', 18, name="x")
      bound = db.GqlQuery("SELECT * FROM Person WHERE age > :1 AND city = :2", 18, city(user))
      """);
    Project project = ProjectManager.getInstance().getDefaultProject();
    // The inspection is taken from the registered local inspections rather than built directly, so
    // this also checks that it is registered.
    LocalInspectionTool inspection = ExtensionPointName.<LocalInspectionTool>create("com.intellij.localInspection")
      .findExtensionOrFail(QueryBoundParametersInspection.class);

    List<ProblemDescriptor> problems = inspection.inspect(PsiManager.getInstance(project).findFile(new VirtualFile(main)));
    // Problems come in the file's order, one for each faulty call, so the bound call adds no
    // fourth entry.
    assertEquals(List.of("The query needs 2 positional argument(s) after the query string",
                         "Named parameter(s) not passed: city",
                         "Named and position parameters mix"),
                 problems.stream().map(ProblemDescriptor::getDescriptionTemplate).toList());
    // The named-parameter problem sits on the query string itself, and its text is the string's
    // content without the quotes.
    GqlQuery query = assertInstanceOf(GqlQuery.class, problems.get(1).getPsiElement());
    assertEquals("SELECT * FROM Person WHERE name = :name AND city = :city", query.getText());
  }
}

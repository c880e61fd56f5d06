/*
 * Checks the Sybase ASE object builder on statements parsed with the generic SQL dialect. A
 * numbered procedure gets an empty name and its number as its position, and keeps its source when
 * the context asks for it. An unnumbered procedure gets position 1, and a view gets its name and
 * source.
 */
package com.intellij.database.dialects.sybase;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.sybase.model.AseProcedure;
import com.intellij.database.model.ModelProxy;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.model.basic.BasicModRoot;
import com.intellij.database.model.basic.BasicModView;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.database.SqlObjectBuilder;
import com.intellij.sql.psi.SqlCreateStatement;
import com.intellij.sql.psi.impl.SqlParserDefinition;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AseObjectBuilderTest {
  /**
   * The builder is looked up by class among the registered builders.
   */
  private static final SqlObjectBuilder BUILDER =
    ExtensionPointName.<SqlObjectBuilder>create("com.intellij.database.sqlObjectBuilder").findExtensionOrFail(AseObjectBuilder.class);

  private static SqlCreateStatement parse(String sql) {
    PsiFile file = PsiFileFactory.getInstance(ProjectManager.getInstance().getDefaultProject())
      .createFileFromText(SqlParserDefinition.GENERIC, "ddl.sql", null, sql);
    return PsiTreeUtil.getChildOfType(file, SqlCreateStatement.class);
  }

  @Test
  void procedureNumberAndSourceAndViewSource() {
    // A model with an unknown DBMS wraps a bare root, and both built objects are attached to it
    // through the Model property before building.
    ModelProxy.Model model = ModelProxy.createModel(ModelProxy.create(BasicModRoot.class, ObjectKind.NONE, null), Dbms.UNKNOWN);
    SqlObjectBuilder.Context withSource = new SqlObjectBuilder.Context(false, false, true);

    // orders;2 is procedure number 2 of orders.
    String sql = "create procedure orders;2 @id int as select * from orders where id = @id";
    AseProcedure procedure = ModelProxy.create(AseProcedure.class, ObjectKind.ROUTINE, null);
    ModelProxy.set(procedure, "Model", model);
    BUILDER.build(procedure, parse(sql), withSource);
    // procedures of one name are told apart by their number alone
    assertEquals("", procedure.getName());
    // The number after the semicolon becomes the position.
    assertEquals(2, procedure.getPosition());
    assertEquals(sql, procedure.getSourceText().getText().toString());
    // Without a number the position is 1, even on an object that held 2 before.
    BUILDER.build(procedure, parse("create proc orders as select 1"), new SqlObjectBuilder.Context(false, false, false));
    assertEquals(1, procedure.getPosition());

    BasicModView view = ModelProxy.create(BasicModView.class, ObjectKind.TABLE, null);
    ModelProxy.set(view, "Model", model);
    sql = "create view big_orders as select * from orders where total > 100";
    // The view takes its name from the statement and keeps the full text as its source.
    BUILDER.build(view, parse(sql), withSource);
    assertEquals("big_orders", view.getName());
    assertEquals(sql, view.getSourceText().getText().toString());
  }
}

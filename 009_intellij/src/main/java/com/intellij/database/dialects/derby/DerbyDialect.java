/*
 * Supplies the Derby behaviour of the shared database dialect. It covers the type helper and
 * casing, reading and setting the current schema, catalog queries for view definitions and table
 * info, name qualification and binary literals. Features Derby lacks are reported through
 * supports* methods that return false. The procedure-definition and drop-sequence builders throw
 * UnsupportedOperationException instead of producing SQL.
 */
package com.intellij.database.dialects.derby;

import com.intellij.database.DatabaseBundle;
import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dialects.DialectUtils;
import com.intellij.database.dialects.base.AbstractDatabaseDialect;
import com.intellij.database.dialects.base.TypeHelper;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.psi.DbTable;
import com.intellij.database.util.Case;
import com.intellij.database.util.Casing;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.DdlBuilder;
import com.intellij.database.util.ObjectPath;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;

import java.sql.SQLException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import static com.intellij.database.util.DbImplUtil.ConcatenationProps.NO_CONCAT;
import static com.intellij.database.util.DbImplUtil.concatStringResults;

public class DerbyDialect extends AbstractDatabaseDialect {

  public DerbyDialect() {
    super(new TypeHelper.DerbyTypeHelper(), Casing.create(Case.UPPER, Case.EXACT));
  }

  @Override
  public @NotNull Dbms getDbms() {
    return Dbms.DERBY;
  }

  @Override
  public @NotNull String getDisplayName() {
    return "Derby";
  }

  @Override
  public SearchPath tryToLoadSearchPath(@NotNull DasDataSource system, @NotNull DatabaseConnection connection) throws SQLException {
    Dbms dbms = connection.getDbms();
    // Runs "values (current schema)" and reads column 1 of the result without concatenating rows.
    String defaultSchema = concatStringResults(connection, dbms, "values (current schema)", 1, NO_CONCAT);
    // A null or empty result gives no search path; otherwise the path holds just that one schema.
    return StringUtil.isEmpty(defaultSchema) ? null : SearchPath.of(ObjectPath.create(defaultSchema, ObjectKind.SCHEMA));
  }

  @Override
  public String sqlSetSearchPath(@NotNull SearchPath path) {
    ObjectPath currentSchema = path.getCurrent();
    // SET SCHEMA can only target a schema, so any other kind of current object returns null,
    // meaning no statement.
    if (currentSchema.kind != ObjectKind.SCHEMA) return null;
    // The name is rendered by the naming service using the code style's quote priority, rather
    // than being quoted unconditionally.
    return String.format("set schema %s",
                         getNamingService().nameToScript(currentSchema.getName(), false, getCodeStyle().getQuotesPriority()));
  }

  public @NotNull DdlBuilder sqlDropSequence(@NotNull DdlBuilder ddlBuilder,
                                             @NotNull DasObject sequence,
                                             boolean cascade) {
    // Every drop-sequence request fails here with a localized message that names this dialect.
    throw new UnsupportedOperationException(DatabaseBundle.message("ddl.error.drop.sequence", getDisplayName()));
  }

  @Override
  public Pair<String, DbImplUtil.ConcatenationProps> sqlViewDefinition(@NotNull DasObject element) {
    // Joins SYSVIEWS to SYSTABLES on TABLEID and SYSTABLES to SYSSCHEMAS on SCHEMAID, then
    // compares upper-cased names on both sides. For example, a view myView in schema app matches
    // 'MYVIEW' and 'APP'. Both values are embedded as escaped string literals, not as bound
    // parameters.
    return Pair.create("select v.VIEWDEFINITION from sys.SYSVIEWS v, sys.SYSTABLES t, sys.SYSSCHEMAS s " +
                       "where v.TABLEID = t.TABLEID and s.SCHEMAID = t.SCHEMAID and UPPER(t.TABLENAME) = '" +
                       DbImplUtil.escapeStr(StringUtil.toUpperCase(element.getName())) + "' and UPPER(s.SCHEMANAME) = '" +
                       DbImplUtil.escapeStr(StringUtil.toUpperCase(DasUtil.getSchema(element))) + "'", NO_CONCAT);
  }

  @Override
  public boolean supportsProcedureDefinition() {
    return false;
  }

  @Override
  public @NotNull Pair<String, DbImplUtil.ConcatenationProps> sqlProcedureDefinition(@NotNull DasRoutine element) {
    // Pairs with supportsProcedureDefinition returning false: any call throws.
    throw new UnsupportedOperationException("Not supported");
  }

  public boolean supportsCommonTableExpression() {
    return false;
  }

  @Override
  public boolean supportsTableInfo() {
    return true;
  }

  @Override
  public @NotNull Map<String, Object> tryToLoadTableInfo(@NotNull DbTable table, @NotNull DatabaseConnection connection) throws Exception {
    // Selects a row by owner equal to the table's schema and by table name as a LIKE pattern. The
    // ESCAPE '#' clause must agree with the escape character that escapeSql produces for this
    // dbms. The string array is laid out as column/label pairs: CARD with rows, COLLATIONNAME with
    // collation, and CREATE_TIME with created.
    Dbms dbms = connection.getDbms();
    //language=SQL
    //noinspection unchecked
    return DbImplUtil.resultRowAsMap(connection, String.format(
      "SELECT tabname, card, collationname, create_time FROM syscat.tables WHERE owner = '%s' AND tabname LIKE '%s' ESCAPE '#'",
      DbImplUtil.escapeStr(DasUtil.getSchema(table)), DbImplUtil.escapeSql(table.getName(), true, dbms)),
                                     new String[]{"CARD", "rows", "COLLATIONNAME", "collation",
                                       "CREATE_TIME", "created"});
  }

  @Override
  public boolean supportsViewDefinition() {
    return true;
  }

  public boolean supportsEmptyTables() {
    return false;
  }

  @Override
  public boolean supportsInsertInto() {
    return true;
  }

  /**
   * Qualifies the identifier with its schema and catalog. A package part is added only for a
   * routine that reports a package name, and in that case the routine's parent object is used as
   * the package.
   */
  public @NotNull DdlBuilder qualifiedIdentifier(DdlBuilder builder, @NotNull String identifier, @Nullable DasObject context, @NotNull DasObject element) {
    DasObject schema = DasUtil.getSchemaObject(element);
    DasObject catalog = DasUtil.getCatalogObject(element);
    String packageName = element instanceof DasRoutine ? ((DasRoutine)element).getPackageName() : null;
    DasObject pakage = packageName == null ? null : element.getDasParent();
    return builder.qualifiedRef(context, identifier, schema, DasUtil.getName(schema), catalog, DasUtil.getName(catalog), pakage, packageName);
  }

  @Override
  public @NotNull String getBinaryLiteralString(byte @NotNull [] binaryData) {
    // The hex text of the bytes goes inside an x'' literal wrapped in BLOB(...), which yields a
    // BLOB value instead of a bare binary string literal.
    return "BLOB(x'" + DialectUtils.toHexString(binaryData) + "')";
  }
}

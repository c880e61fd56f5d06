package com.intellij.database.dialects.base;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dialects.generic.naming.GenericNamingService;
import com.intellij.database.model.DasDataSource;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.DasRoutine;
import com.intellij.database.psi.DbTable;
import com.intellij.database.script.generator.NamingService;
import com.intellij.database.util.Case;
import com.intellij.database.util.Casing;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.util.Pair;

import java.sql.SQLException;
import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * What the database tool knows of one database system: its names, the SQL it reads its settings and objects with, and
 * the literals it writes. Dialects are registered under the {@code com.intellij.database.dialect} extension point.
 */
public abstract class AbstractDatabaseDialect {
  private final TypeHelper myTypeHelper;
  private final Casing myCasing;

  protected AbstractDatabaseDialect(@NotNull TypeHelper typeHelper, @NotNull Casing casing) {
    myTypeHelper = typeHelper;
    myCasing = casing;
  }

  public abstract @NotNull Dbms getDbms();

  public abstract @NotNull String getDisplayName();

  /**
   * The naming service that a registered provider gives for this dialect's system; without one, names that the
   * system keeps as written when unquoted (by its casing) are plain and others quoted.
   */
  public @NotNull NamingService getNamingService() {
    for (NamingService.Provider provider : NamingService.Provider.EP_NAME.getExtensionList()) {
      NamingService service = provider.getNamingService(null, null);
      if (service.getDbms() == getDbms()) return service;
    }
    Pattern mixedCase = GenericNamingService.Companion.getAptMixedCaseNamePattern();
    return new GenericNamingService(mixedCase, myCasing.plain == Case.UPPER ? GenericNamingService.Companion.getAptUpperCaseNamePattern() : mixedCase);
  }

  public @NotNull CodeStyle getCodeStyle() {
    return new CodeStyle();
  }

  /**
   * How scripts of this dialect are written.
   */
  public static class CodeStyle {
    /**
     * Which of the system's quote pairs names are quoted with: the first.
     */
    public int getQuotesPriority() {
      return 0;
    }
  }

  /**
   * The connection's current search path, or null when it has none.
   */
  public abstract SearchPath tryToLoadSearchPath(@NotNull DasDataSource system, @NotNull DatabaseConnection connection) throws SQLException;

  /**
   * The statement that makes the path's current object the connection's, or null when there is none.
   */
  public abstract String sqlSetSearchPath(@NotNull SearchPath path);

  /**
   * The query whose result is the view's source text, and how its rows are joined.
   */
  public abstract Pair<String, DbImplUtil.ConcatenationProps> sqlViewDefinition(@NotNull DasObject element);

  public abstract boolean supportsViewDefinition();

  public abstract boolean supportsProcedureDefinition();

  public abstract @NotNull Pair<String, DbImplUtil.ConcatenationProps> sqlProcedureDefinition(@NotNull DasRoutine element);

  public abstract boolean supportsTableInfo();

  /**
   * The table's details (such as its row count) by name.
   */
  public abstract @NotNull Map<String, Object> tryToLoadTableInfo(@NotNull DbTable table, @NotNull DatabaseConnection connection) throws Exception;

  public abstract boolean supportsInsertInto();

  /**
   * The literal that writes the bytes in SQL.
   */
  public abstract @NotNull String getBinaryLiteralString(byte @NotNull [] binaryData);
}

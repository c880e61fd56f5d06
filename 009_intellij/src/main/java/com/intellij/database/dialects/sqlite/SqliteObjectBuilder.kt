/*
 * SqliteObjectBuilder fills SQLite model elements (tables, columns, virtual tables, triggers,
 * checks, keys, indexes and view sources) from the parsed SQL statements that declare them. build
 * sends the four SQLite-only element kinds to private builders and everything else to the base
 * builder, while the overridden check, key, trigger, index and view hooks take over only when both
 * the model object and the PSI source have the SQLite-specific shape. Each builder first lets the
 * base builder fill the shared attributes unless the context is an introspector, then reads SQLite
 * details from the PSI children. Default settings, the BINARY collation and the ABORT conflict
 * resolution, are stored as null.
 */
package com.intellij.database.dialects.sqlite

import com.intellij.database.dialects.base.SqlObjectBuilderImpl
import com.intellij.database.dialects.sqlite.model.SqliteCheck
import com.intellij.database.dialects.sqlite.model.SqliteIndex
import com.intellij.database.dialects.sqlite.model.SqliteKey
import com.intellij.database.dialects.sqlite.model.SqliteRoot
import com.intellij.database.dialects.sqlite.model.SqliteTable
import com.intellij.database.dialects.sqlite.model.SqliteTableColumn
import com.intellij.database.dialects.sqlite.model.SqliteTrigger
import com.intellij.database.dialects.sqlite.model.SqliteVirtualTable
import com.intellij.database.model.DasObject
import com.intellij.database.model.SequenceIdentity
import com.intellij.database.model.TrigEvent
import com.intellij.database.model.TrigTurn
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModCheck
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModIndex
import com.intellij.database.model.basic.BasicModKey
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModTrigger
import com.intellij.database.model.basic.BasicModView
import com.intellij.database.model.families.Family
import com.intellij.database.model.properties.SqliteOnConflictAlgorithm
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.tree.IElementType
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.elementType
import com.intellij.sql.database.SqlObjectBuilder.Context
import com.intellij.sql.dialects.sqlite.SqliteTypes
import com.intellij.sql.psi.SqlClause
import com.intellij.sql.psi.SqlColumnDefinition
import com.intellij.sql.psi.SqlCompositeElementTypes
import com.intellij.sql.psi.SqlConstraintDefinition
import com.intellij.sql.psi.SqlCreateIndexStatement
import com.intellij.sql.psi.SqlCreateStatement
import com.intellij.sql.psi.SqlCreateTableStatement
import com.intellij.sql.psi.SqlCreateTriggerStatement
import com.intellij.sql.psi.SqlCreateViewStatement
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.SqlReferenceExpression
import com.intellij.sql.psi.SqlReferenceList
import com.intellij.sql.psi.SqlTableColumnsList
import com.intellij.sql.psi.SqlTableKeyDefinition
import com.intellij.sql.psi.SqlWhenClause
import com.intellij.sql.psi.SqlWhereClause

class SqliteObjectBuilder : SqlObjectBuilderImpl() {
  /**
   * Only tables, columns, virtual tables and triggers are handled here; any other element falls
   * through to the base builder.
   */
  override fun build(obj: BasicModElement, source: DasObject, context: Context) {
    when (obj) {
      is SqliteTable -> buildTable(obj, source, context)
      is SqliteTableColumn -> buildColumn(obj, source, context)
      is SqliteVirtualTable -> buildVirtualTable(obj, source, context)
      is SqliteTrigger -> buildTrigger(obj, source, context)
      else -> super.build(obj, source, context)
    }
  }

  private fun buildTable(obj: SqliteTable, source: DasObject, context: Context) {
    // In an introspector context the generic attributes are skipped, but the WITHOUT ROWID flag
    // below is still read from the statement.
    if (!context.isIntrospector) buildBasicElement(obj, source, context)
    if (source is SqlCreateTableStatement) {
      obj.setWithoutRowId(findChild(source, SqliteTypes.SQLITE_WITHOUT_ROWID_CLAUSE) != null)
    }
  }

  override fun buildViewSource(obj: BasicModView, source: DasObject, context: Context) {
    // The source text is written only when the context asks for sources; a source that is not a
    // CREATE VIEW statement stores null.
    if (context.withSource()) {
      (obj.model as BasicModModel).writeSources { obj.sourceText = (source as? SqlCreateViewStatement)?.text?.asComposite() }
    }
  }

  override fun buildCheck(obj: BasicModCheck, source: DasObject, context: Context) {
    // Both conditions must hold; a SQLite check built from any other source, or a non-SQLite
    // check, goes to the base implementation.
    if (obj is SqliteCheck && source is SqlConstraintDefinition) {
      buildCheckFromConstraintDefinition(obj, source, context)
      return
    }
    super.buildCheck(obj, source, context)
  }

  private fun buildCheckFromConstraintDefinition(obj: SqliteCheck, source: SqlConstraintDefinition, context: Context) {
    // The conflict resolution is read even in introspector contexts, when the base attributes are
    // skipped.
    if (!context.isIntrospector) super.buildCheck(obj, source, context)
    obj.setOnConflict(getConflictResolution(source))
  }

  private fun buildColumn(obj: SqliteTableColumn, source: DasObject, context: Context) {
    if (!context.isIntrospector) buildTyped(obj, source, context)
    if (source is SqlColumnDefinition) {
      var collationName: String? = null
      // Walks the direct children in source order, so if several COLLATE constraints appear the
      // last one wins.
      for (child in generateSequence(source.firstChild) { it.nextSibling }) {
        if (child !is SqlConstraintDefinition) continue
        val type = child.elementType
        if (type == SqlCompositeElementTypes.SQL_COLLATE_CONSTRAINT_DEFINITION) {
          val collationRef: SqlExpression? = child.getConstraintParameter(SqlConstraintDefinition.EXPRESSION)
          collationName = collationRef?.text
        }
        else if (type == SqlCompositeElementTypes.SQL_NULLABLE_CONSTRAINT_DEFINITION) {
          // The ON CONFLICT clause of the nullability constraint becomes the column's
          // on-null-conflict setting.
          obj.setOnNullConflict(getConflictResolution(child))
        }
      }
      // BINARY is the default collation and is not stored
      if ("binary".equals(collationName, true)) {
        // The match ignores case, so "Binary" or "BINARY" is also cleared.
        collationName = null
      }
      (obj.getModel() as BasicModModel?)?.also {
        // Swaps the written name for the spelling of a known collation that matches
        // case-insensitively; for example "nocase" becomes "NOCASE" when the root lists it.
        // Without a model, or with no match, the name stays as written.
        collationName = fixName(collationName, (it.getRoot() as SqliteRoot).collations) ?: collationName
      }
      obj.setCollation(collationName)
      // An identity column is marked with SequenceIdentity.UNKNOWN; any other column gets null.
      obj.setSequenceIdentity(if (isIdentity(source)) SequenceIdentity.UNKNOWN else null)
    }
  }

  /**
   * True when the column carries an identity clause itself, or when the table's first key lists
   * only this column next to an identity clause.
   */
  private fun isIdentity(obj: SqlColumnDefinition): Boolean {
    if (findChild(obj, SqlCompositeElementTypes.SQL_COLUMN_GENERATED_AS_IDENTITY_CLAUSE) != null) {
      return true
    }
    // a single-column table key that refers to this column
    val refList = generateSequence(obj.parent?.firstChild) { it.nextSibling }
                    .filterIsInstance<SqlTableKeyDefinition>()
                    .firstOrNull()?.let { key -> generateSequence(key.firstChild) { it.nextSibling } }
                    ?.filterIsInstance<SqlReferenceList>()
                    ?.firstOrNull()
    val refs = refList?.referenceList
    // A missing reference list or a multi-column key means no identity.
    if (refs == null || refs.size != 1) {
      return false
    }
    if (findSibling(refs[0], SqlCompositeElementTypes.SQL_COLUMN_GENERATED_AS_IDENTITY_CLAUSE) == null) {
      return false
    }
    // The comparison ignores case, so a key naming Id matches a column declared as id.
    val name: String = extractName(refs[0]) ?: ""
    return name.equals(obj.name, ignoreCase = true)
  }

  private fun buildVirtualTable(obj: SqliteVirtualTable, source: DasObject, context: Context) {
    if (!context.isIntrospector) buildNamedElement(obj, source, context)
    if (source is SqlCreateStatement) {
      // The first clause child is taken as the module clause: its reference names the module and
      // its nested clauses are the arguments, stored as raw text. Without such a clause the
      // arguments are an empty list and the module is null.
      val moduleClause: SqlClause? = PsiTreeUtil.getChildOfType(source, SqlClause::class.java)
      val moduleRef: SqlReferenceExpression? = PsiTreeUtil.getChildOfType(moduleClause, SqlReferenceExpression::class.java)
      val moduleArguments: Array<SqlClause>? = PsiTreeUtil.getChildrenOfType(moduleClause, SqlClause::class.java)
      obj.setArguments(if (moduleArguments != null) moduleArguments.map { it.text } else emptyList())
      obj.setModule(moduleRef?.name)
    }
  }

  override fun buildKey(obj: BasicModKey, source: DasObject, context: Context) {
    if (source is SqlTableKeyDefinition && obj is SqliteKey) {
      buildKeyFromTableKeyDefinition(obj, source, context)
      return
    }
    super.buildKey(obj, source, context)
  }

  private fun buildKeyFromTableKeyDefinition(obj: SqliteKey, source: SqlTableKeyDefinition, context: Context) {
    if (!context.isIntrospector) buildBasicElement(obj, source, context)
    // Stub builders skip the primary flag and the conflict resolution.
    if (!context.isStubBuilder) {
      obj.setPrimary(source.isPrimary)
      obj.setOnConflict(getConflictResolution(source))
    }
  }

  override fun buildTrigger(obj: BasicModTrigger, source: DasObject, context: Context) {
    if (obj !is SqliteTrigger) {
      super.buildTrigger(obj, source, context)
      return
    }
    // Details are read only from a CREATE TRIGGER statement, but source text is stored whenever
    // the context requests it.
    if (source is SqlCreateTriggerStatement) buildTriggerFromCreateTrigger(obj, source, context)
    if (context.withSource()) {
      (obj.model as BasicModModel).writeSources { obj.sourceText = (source as? SqlCreateTriggerStatement)?.text?.asComposite() }
    }
  }

  private fun buildTriggerFromCreateTrigger(obj: BasicModTrigger, source: SqlCreateTriggerStatement, context: Context) {
    if (!context.isIntrospector) buildBasicElement(obj, source, context)
    var turn: TrigTurn? = null
    var event: TrigEvent? = null
    var cols: List<String?>? = null
    // The clause right after the trigger name, skipping whitespace and comments, holds either the
    // event or the trigger time.
    var afterName = skipUnsignificant(source.nameElement?.nextSibling)
    if (afterName is SqlClause) {
      var element: PsiElement? = skipUnsignificant(afterName.firstChild)
      if (element != null) {
        // A first keyword that is not INSERT, DELETE or UPDATE is treated as the time. For
        // example, AFTER UPDATE gives AFTER_ROW from this clause and UPDATE, plus any column
        // references, from the next clause.
        event = getEvent(element.node.elementType)
        if (event == null) {
          // the first clause is the trigger time, the event follows in the next clause
          turn = getTurn(element.node.elementType)
          afterName = skipUnsignificant(afterName.nextSibling)
          if (afterName is SqlClause) {
            element = skipUnsignificant(afterName.firstChild)
            if (element != null) {
              event = getEvent(element.node.elementType)
              cols = getColumns(afterName)
            }
          }
        }
        else {
          cols = getColumns(afterName)
        }
      }
    }
    // With no time keyword the trigger defaults to BEFORE_ROW.
    turn = turn ?: TrigTurn.BEFORE_ROW
    obj.setCondition(PsiTreeUtil.getChildOfType(source, SqlWhenClause::class.java)?.expression?.text)
    obj.setTurn(turn)
    obj.setColNames(cols ?: emptyList())
    // At most one event is recorded; an unrecognised event yields an empty set.
    obj.setEvents(if (event == null) emptySet() else setOf(event))
  }

  override fun buildIndex(obj: BasicModIndex, source: DasObject, context: Context) {
    if (obj !is SqliteIndex) {
      super.buildIndex(obj, source, context)
      return
    }
    if (source is SqlCreateIndexStatement) buildIndexFromCreateIndex(obj, source, context)
  }

  private fun buildIndexFromCreateIndex(obj: SqliteIndex, source: SqlCreateIndexStatement, context: Context) {
    if (!context.isIntrospector) buildNamedElement(obj, source, context)
    // Stub builders stop after the name, so the condition and columns are left unset.
    if (context.isStubBuilder) return
    // The expression inside the WHERE clause is the partial-index condition, or null when there is
    // none.
    obj.setCondition(PsiTreeUtil.getChildOfType(PsiTreeUtil.getChildOfType(source, SqlWhereClause::class.java), SqlExpression::class.java)?.text)
    // The column list is found as the parent of the target table reference; any other parent
    // leaves the column names untouched.
    val columnsList = source.targetReference?.parent as? SqlTableColumnsList
    val columns = columnsList?.columnsReferenceList
    val columnExprs: Array<SqlExpression>? = PsiTreeUtil.getChildrenOfType(columns, SqlExpression::class.java)
    if (columnExprs != null) {
      val newNames: MutableList<String?> = ArrayList(columnExprs.size)
      val newRev: MutableSet<String?> = LinkedHashSet()
      run {
        var i = 0
        val n = columnExprs.size
        while (i < n) {
          val expr = columnExprs[i]
          var curRev = false
          // Plain column references are stored with the table's spelling of the column and may be
          // marked descending. Any other expression is stored by its text and is never marked
          // descending.
          if (expr is SqlReferenceExpression) {
            newNames.add(obj.table?.columns?.let { fixName(expr.getName(), it) } ?: expr.getName())
            curRev = isDesc(expr)
          }
          else {
            newNames.add(expr.text)
          }
          if (curRev) {
            // The reverse set holds the stored name. For example, ON t(Name DESC), with a column
            // named name, gives names [name] and reverse {name}.
            newRev.add(newNames[newNames.size - 1])
          }
          i++
        }
      }
      obj.setColNames(newNames)
      obj.setReverseColNames(newRev)
    }
  }

  private fun isDesc(expr: SqlReferenceExpression): Boolean {
    // Scans the siblings after the reference up to the next expression. The first ASC or DESC
    // keyword decides, and none means ascending.
    var tmp = expr.nextSibling
    while (null != tmp && tmp !is SqlExpression) {
      val type = tmp.elementType
      if (type == SqliteTypes.SQLITE_ASC) return false
      else if (type == SqliteTypes.SQLITE_DESC) return true
      tmp = tmp.nextSibling
    }
    return false
  }

  private fun fixName(name: String?, src: Family<*>): String? {
    // Returns the spelling of the matching object, or the given name unchanged when there is no
    // match or the name is null.
    return findObject(name, src)?.getName() ?: name
  }

  private fun <T : BasicElement> findObject(name: String?, src: Family<T>): T? {
    if (name == null) return null
    // The first element whose name matches case-insensitively wins.
    return src.firstOrNull { name.equals(it.name, ignoreCase = true) }
  }

  private fun getColumns(el: PsiElement): List<String?>? {
    // PsiTreeUtil returns null when there are no reference children, which the trigger builder
    // turns into an empty list.
    return PsiTreeUtil.getChildrenOfType(el, SqlReferenceExpression::class.java)?.map { it.name }
  }

  private fun getEvent(type: IElementType): TrigEvent? {
    if (type == SqliteTypes.SQLITE_INSERT) return TrigEvent.INSERT
    else if (type == SqliteTypes.SQLITE_DELETE) return TrigEvent.DELETE
    else if (type == SqliteTypes.SQLITE_UPDATE) return TrigEvent.UPDATE
    return null
  }

  private fun getTurn(type: IElementType): TrigTurn? {
    if (type == SqliteTypes.SQLITE_BEFORE) return TrigTurn.BEFORE_ROW
    else if (type == SqliteTypes.SQLITE_AFTER) return TrigTurn.AFTER_ROW
    else if (type == SqliteTypes.SQLITE_INSTEAD) return TrigTurn.INSTEAD_OF
    return null
  }

  private fun skipUnsignificant(el: PsiElement?): PsiElement? {
    var el = el
    // Skips whitespace and comments among the siblings; a null input, or a run with nothing after
    // it, returns null.
    while (el is PsiWhiteSpace || el is PsiComment) el = el.nextSibling
    return el
  }

  private fun getConflictResolution(def: PsiElement): SqliteOnConflictAlgorithm? {
    // Without a conflict clause there is no resolution to store.
    val conflictClause: PsiElement = findChild(def, SqliteTypes.SQLITE_CONFLICT_CLAUSE) ?: return null
    // The algorithm is the last leaf of the clause. For example, ON CONFLICT REPLACE yields
    // "REPLACE", matched case-insensitively against the enum's toString; unmatched text gives
    // null.
    val text: String = PsiTreeUtil.getDeepestLast(conflictClause).text
    val algo = SqliteOnConflictAlgorithm.entries.firstOrNull { it.toString().equals(text, ignoreCase = true) }
    // ABORT is the default resolution and is not stored
    return if (algo == SqliteOnConflictAlgorithm.ABORT) null else algo
  }
}

/*
 * Produces Vertica-specific text descriptions of routines, users, tables and table columns, and
 * falls back to the base service for everything else. Optional attributes are appended as
 * keyword-value pairs only when present, and column descriptions have the number inside each
 * _nextval_oid call masked.
 */
package com.intellij.database.dialects.vertica.model

import com.intellij.database.model.DescriptionService
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.openapi.util.text.StringUtil

class VertDescriptionService : DescriptionService() {
  /**
   * Group 1 captures the digits after a quoted literal that may contain doubled quotes, so
   * _nextval_oid('s', 123) matches with group 1 = 123.
   */
  private val OID_REPLACE = "_nextval_oid\\('(?:[^']|'')*', (\\d+)\\)".toRegex()

  override fun describeRoutine(r: BasicRoutine) = when (r) {
    is VertRoutine -> {
      // A null routine type gives the text null, because toString is called on the nullable
      // result.
      var res = r.routineType?.name?.let { StringUtil.toLowerCase(it) }.toString()
      r.language?.run { res += " language $this" }
      r.libraryName?.run { res += " library $this" }
      r.className?.run { res += " class $this" }
      res
    }
    else -> super.describeRoutine(r)
  }

  override fun content(e: BasicElement, context: DescriptionService.Context): String = when (e) {
    is VertUser -> {
      var res = "user"
      e.profile?.run { res += " profile $this" }
      // Appended only when the user is locked; false maps to null and is skipped.
      e.isLocked.run { if (this) this else null }?.run { res += " isLocked ${this}" }
      e.resourcePool?.run { res += " resourcePool $this" }
      e.memoryCap?.run { res += " memoryCap $this" }
      e.tempSpaceCap?.run { res += " tempSpaceCap $this" }
      e.runtimeCap?.run { res += " runtimeCap $this" }
      e.defaultRoles?.run { res += " defaultRoles $this" }
      e.searchPath?.run { res += " searchPath $this" }
      res
    }
    is VertTable -> {
      val prefix = if (e.isFlex) "flex " else ""
      prefix + describeTable(e)
    }
    is VertTableColumn -> replaceG0(describeTableOrViewColumn(e), OID_REPLACE, "**")
    else -> super.content(e, context)
  }

  // Replaces the first captured group of every match with the placeholder
  private fun replaceG0(text: String, r: Regex, ph: String) = r.replace(text) { m ->
    val group = m.groups[1] ?: return@replace m.value
    // Offsets are relative to the match, and range.last is inclusive, hence the +1. For
    // _nextval_oid('s', 123) the digits span 18..20, giving _nextval_oid('s', **).
    val start = group.range.first - m.range.first
    val end = group.range.last + 1 - m.range.first
    m.value.replaceRange(start, end, ph)
  }
}

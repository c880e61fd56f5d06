/*
 * Fills Sybase ASE model elements from parsed SQL objects: the base builder does the common work,
 * and this class adds dialect details. The build dispatcher sends triggers and routines to private
 * helpers. Each helper first runs the inherited builder. Then, only when the context asks for
 * source, it stores the text of the matching CREATE statement inside the model's writeSources
 * block. Procedures also get a position taken from the source, and their name is set here rather
 * than by the base naming rule.
 */
package com.intellij.database.dialects.sybase

import com.intellij.database.dialects.base.SqlObjectBuilderImpl
import com.intellij.database.dialects.sybase.model.AseProcedure
import com.intellij.database.dialects.sybase.model.AseRoutine
import com.intellij.database.dialects.sybase.model.AseTrigger
import com.intellij.database.model.DasObject
import com.intellij.database.model.basic.BasicModElement
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicModNamedElement
import com.intellij.database.model.basic.BasicModRoutine
import com.intellij.database.model.basic.BasicModTrigger
import com.intellij.database.model.basic.BasicModView
import com.intellij.database.util.ObjectPaths
import com.intellij.sql.database.SqlObjectBuilder
import com.intellij.sql.psi.SqlCreateProcedureStatement
import com.intellij.sql.psi.SqlCreateTriggerStatement
import com.intellij.sql.psi.SqlCreateViewStatement

class AseObjectBuilder : SqlObjectBuilderImpl() {

  override fun build(obj: BasicModElement, source: DasObject, context: SqlObjectBuilder.Context) = when (obj) {
    is AseTrigger -> buildTrigger(obj, source, context)
    is AseRoutine -> buildRoutine(obj, source, context)
    else -> super.build(obj, source, context)
  }

  private fun buildRoutine(obj: AseRoutine, source: DasObject, context: SqlObjectBuilder.Context): Unit = with(obj) {
    // The cast makes Kotlin pick the inherited overload; with the static type AseRoutine this call
    // would resolve to this private method and recurse.
    buildRoutine(obj as BasicModRoutine, source, context)
    if (obj is AseProcedure) {
      obj.position = ObjectPaths.getSybaseNumber(source)
    }
    if (context.withSource()) {
      (model as BasicModModel).writeSources {
        // A source that is not a CREATE PROCEDURE statement leaves sourceText null.
        sourceText = (source as? SqlCreateProcedureStatement)?.text?.asComposite()
      }
    }
  }

  private fun buildTrigger(obj: AseTrigger, source: DasObject, context: SqlObjectBuilder.Context): Unit = with(obj) {
    // Same cast as in buildRoutine, so the inherited trigger builder is reached.
    buildTrigger(obj as BasicModTrigger, source, context)
    if (context.withSource()) {
      (model as BasicModModel).writeSources {
        sourceText = (source as? SqlCreateTriggerStatement)?.text?.asComposite()
      }
    }
  }

  override fun buildViewSource(obj: BasicModView, source: DasObject, context: SqlObjectBuilder.Context): Unit = with(obj) {
    if (context.withSource()) {
      (model as BasicModModel).writeSources {
        sourceText = (source as? SqlCreateViewStatement)?.text?.asComposite()
      }
    }
  }

  override fun assignName(obj: BasicModNamedElement, source: DasObject, context: SqlObjectBuilder.Context) {
    when (obj) {
      is AseProcedure -> obj.apply { name = "" }
      else -> super.assignName(obj, source, context)
    }
  }
}

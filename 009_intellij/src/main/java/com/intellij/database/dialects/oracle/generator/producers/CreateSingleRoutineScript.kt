/*
 * Builds a "create" statement for an Oracle routine, with "or replace" added by
 * routine.orReplace(). When the element carries source text, that text is emitted as is. Otherwise
 * a stub is written: a signature with incoming arguments, an optional return clause, and a body
 * that does nothing.
 */
package com.intellij.database.dialects.oracle.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.incoming
import com.intellij.database.dialects.base.generator.producers.orReplace
import com.intellij.database.model.basic.BasicSourceAware
import com.intellij.openapi.util.text.StringUtil

private class CreateSingleRoutineScript(private val routine: OraCreateSingleRoutine): (ScriptingContext.NewCodingAdapter) -> Unit {
  override fun invoke(adapter: ScriptingContext.NewCodingAdapter) {
    with(adapter) {
      // source is null when the element has no source text, and that sends control to the stub
      // path below.
      val source = (routine.element as BasicSourceAware?)?.sourceText
      +"create" + routine.orReplace()
      // Prefer the introspected source text; otherwise build a stub routine
      if (source != null) {
        val text = source.content
        if (text != null) {
          adapter.appendSimple(text.text, text.kind, text.error)
        }
        else {
          adapter.error("missing source code")
        }
        // Returning here skips the stub even when content was null, so only "create" and the error
        // are produced.
        return
      }
      +StringUtil.toLowerCase(routine.element.routineKind.name) + routine.fqName() - "(" - routine.element.arguments.incoming().joined(", ") {
        +it.name + routine.script(it.dataType)
      } - ")"
      // A return clause is written only when the routine has a return argument.
      routine.element.returnArgument?.let {
        +"return" + routine.script(it.dataType)
      }
      +"as"
      // The flag is forced on so begin, body and end each start a line, then restored so later
      // output keeps the caller's layout.
      val prev = startWithNewLine
      startWithNewLine = true
      +"begin"
      +{
        +"null;"
      }
      +"end"
      startWithNewLine = prev
    }
  }
}

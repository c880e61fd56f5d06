/*
 * Writes loaded source texts into the schema model. Each non-empty group of views, materialized
 * views or triggers is applied in its own retriever.inSchema call. Rows whose target object cannot
 * be found are skipped.
 */
package com.intellij.database.dialects.oracle.introspector

import com.intellij.database.script.CompositeText
import com.intellij.database.script.SimpleCompositeText

// Applies the loaded view, materialized view and trigger sources to the schema model
private class SourcesWriter(
  private val retriever: OraIntrospector.OraSchemaRetriever,
  private val viewBodies: Collection<OraIntroQueries.OneViewSource>,
  private val matViewBodies: Collection<OraIntroQueries.OneViewSource>,
  private val triggerBodies: Collection<OraIntroQueries.OneTriggerSource>,
) : Runnable {

  override fun run() {
    // An empty group makes no inSchema call at all.
    if (!viewBodies.isEmpty()) {
      retriever.inSchema { schema ->
        for (v in viewBodies) {
          val view = schema.views[v.view_name] ?: continue
          applyViewSources(view, v.text)
        }
      }
    }
    if (!matViewBodies.isEmpty()) {
      retriever.inSchema { schema ->
        for (v in matViewBodies) {
          // Materialized views are looked up in matViews, apart from ordinary views.
          val view = schema.matViews[v.view_name] ?: continue
          applyViewSources(view, v.text)
        }
      }
    }
    if (!triggerBodies.isEmpty()) {
      retriever.inSchema { schema ->
        for (trig in triggerBodies) {
          // The trigger is found through its table or view name and then its own name. The row is
          // skipped if either lookup fails.
          val t = findTableOrViewByName(schema, trig.table_name)?.triggers?.get(trig.trigger_name) ?: continue
          // A null trigger body sets sourceText to null instead of keeping the earlier value.
          t.sourceText = trig.trigger_body?.let { SimpleCompositeText(it, CompositeText.Kind.ORIGINAL_TEXT) }
        }
      }
    }
  }
}

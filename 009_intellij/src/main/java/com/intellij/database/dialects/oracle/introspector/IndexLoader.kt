/*
 * Copies loaded index rows onto the indices of the schema's tables and queues each affected table
 * on the retriever so its details get reordered later.
 */
package com.intellij.database.dialects.oracle.introspector

import com.intellij.database.dialects.oracle.model.OraSchema
import com.intellij.database.model.properties.OraTableType

private class IndexLoader(private val retriever: OraIntrospector.OraSchemaRetriever, private val indices: List<OraIntroQueries.OneIndex>): (OraSchema) -> Unit {
  override fun invoke(schema: OraSchema) {
    for (ind in indices) {
      // A row whose table is not in schema.tables is skipped.
      val table = schema.tables[ind.table_name] ?: continue
      val index = table.indices.renew(ind.object_id, ind.index_name)
      // Every index of a materialized view is marked as a surrogate, whatever its name.
      index.nameSurrogate = INDEX_SURROGATE_NAME_PATTERN.matches(ind.index_name) || table.tableType == OraTableType.MAT_VIEW
      index.unique = ind.uniqueness
      index.clustering = ind.clustering
      index.functionBased = ind.function_based
      index.bitmap = ind.bitmap
      index.tablespaceName = ind.tablespace_name
      index.setCreatedAndModifiedTimestamps(ind.created_timestamp, ind.modified_timestamp)
      index.indextypeOwner = ind.indextype_owner
      index.indextypeName = ind.indextype_name
      // In fragment mode, column names are reset to an empty list.
      if (retriever.mode.fragment) {
        index.colNames = listOf()
      }
      // The table is added once per index row, so a table with several indices is added several
      // times.
      retriever.tablesToReorderDetails.add(table)
    }
  }
}

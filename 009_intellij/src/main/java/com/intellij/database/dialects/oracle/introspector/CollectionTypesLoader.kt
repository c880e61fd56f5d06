/*
 * Fills a schema's collection types from loaded query rows. Each row renews an entry by object id
 * and name, then sets its kind, element data type, bound and timestamps. The list is sorted once,
 * after all rows are applied.
 */
package com.intellij.database.dialects.oracle.introspector

import com.intellij.database.dialects.oracle.model.OraSchema
import com.intellij.database.model.properties.OraCollectionTypeKind

private class CollectionTypesLoader(private val cts: List<OraIntroQueries.OneCollectionType>): (OraSchema) -> Unit {
  override fun invoke(schema: OraSchema) {
    for (ct in cts) {
      val cType = schema.collectionTypes.renew(ct.object_id, ct.type_name)
      // Only collection_kind 'A' gives a variable-size array, and every other character gives a
      // nested table.
      cType.typeKind = if (ct.collection_kind == 'A') OraCollectionTypeKind.VARIABLE_SIZE_ARRAY else OraCollectionTypeKind.NESTED_TABLE
      // The type is marked as a surrogate only when its name matches the generated-name pattern.
      cType.nameSurrogate = COLLECTION_TYPE_SURROGATE_NAME_PATTERN.matches(ct.type_name)
      cType.upperBound = ct.upper_bound
      cType.elementType = schema.makeDataType(ct.data_type_schema_name, null, ct.data_type, ct.data_size, ct.data_scale, ct.data_size_units)
      cType.setCreatedAndModifiedTimestamps(ct.created_timestamp, ct.modified_timestamp)
    }
    schema.collectionTypes.sort()
  }
}

/*
 * Extends the generic geo helper for PostgreSQL-family types by recognising more spatial type
 * names and converting hex-encoded WKB strings to WKT.
 */
package com.intellij.database.dialects.postgresbase;

import com.intellij.database.data.types.GeoHelper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PgBaseGeoHelper extends GeoHelper {

  @Override
  public boolean isGeoType(@NotNull String type) {
    // A type is spatial if the base helper accepts it, or if its name contains geometry or
    // geography in any case, so geometry(Point,4326) matches.
    return super.isGeoType(type) || StringUtil.containsIgnoreCase(type, "geometry") || StringUtil.containsIgnoreCase(type, "geography");
  }

  public @Nullable String extractGeometryAsWkt(@NotNull Object data) {
    // Only String input is converted; any other object yields null instead of throwing.
    String hex = ObjectUtils.tryCast(data, String.class);
    return hex == null ? null : hexWkb2Wkt(hex);
  }
}

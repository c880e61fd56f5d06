package com.intellij.database.data.types;

import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKBReader;
import org.locationtech.jts.io.WKTWriter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads geometric values: a dialect's helper says which of its types hold geometries.
 */
public class GeoHelper {
  /**
   * Whether values of the type are geometries. The base knows no such type; a dialect's helper names its own.
   */
  public boolean isGeoType(@NotNull String type) {
    return false;
  }

  /**
   * The geometry of a hex WKB (or extended WKB) text as WKT, or null when the text is no such geometry.
   */
  public @Nullable String hexWkb2Wkt(@NotNull String hex) {
    try {
      return new WKTWriter().write(new WKBReader().read(WKBReader.hexToBytes(hex)));
    }
    catch (ParseException | IllegalArgumentException e) {
      return null;
    }
  }
}

/*
 * Checks that the registered PostgreSQL geometry helper turns hex-encoded WKB into WKT text,
 * returns null for truncated input or a non-string value, and recognises geometry and geography
 * type names in either case and with type modifiers.
 */
package com.intellij.database.dialects.postgresbase;

import com.intellij.database.data.types.GeoHelper;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PgBaseGeoHelperTest {
  @Test
  void readsHexWkbAsWktAndKnowsGeometricTypes() {
    PgBaseGeoHelper helper =
      ExtensionPointName.<GeoHelper>create("com.intellij.database.geoHelper").findExtensionOrFail(PgBaseGeoHelper.class);
    // extended WKB with SRID 4326, as PostGIS sends it
    assertEquals("POINT (1 2)", helper.extractGeometryAsWkt("0101000020E6100000000000000000F03F0000000000000040"));
    assertEquals("LINESTRING (0 0, 1 1)",
                 helper.extractGeometryAsWkt("010200000002000000" + "0".repeat(32) + "000000000000F03F000000000000F03F"));
    // A truncated value gives null rather than throwing.
    assertNull(helper.extractGeometryAsWkt("01010000"));
    // A value that is not a string also gives null.
    assertNull(helper.extractGeometryAsWkt(42));

    assertTrue(helper.isGeoType("geometry(Point,4326)"));
    assertTrue(helper.isGeoType("GEOGRAPHY"));
    assertFalse(helper.isGeoType("text"));
  }
}

package com.jetbrains.appengine.index;

import java.util.List;

/**
 * A composite datastore index: its kind, whether it includes the ancestor, and its properties in order.
 * Two indexes are equal when all three are.
 */
public record QueryIndex(String kind, boolean ancestor, List<Property> properties) {
  public record Property(String name, boolean descending) {
  }
}

/*
 * Value type for a composite index, made of a kind, an ancestor flag and an ordered list of
 * properties, each with a name and a direction. The equals and hashCode methods of both the index
 * and its nested Property compare all fields, which lets indexes read from a file be compared with
 * computed ones or held in hash sets.
 */
package com.jetbrains.appengine.index;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Objects;

/**
 * A composite datastore index: its kind, whether it includes the ancestor, and its properties in order.
 * Two indexes are equal when all three are.
 */
public final class QueryIndex {
  private final String myKind;
  private final boolean myAncestor;
  private final List<Property> myProperties;

  public QueryIndex(String kind, boolean ancestor, List<Property> properties) {
    myKind = kind;
    myAncestor = ancestor;
    // The constructor keeps the list reference it is given, so later changes to that list show up
    // in equals and hashCode.
    myProperties = properties;
  }

  public String kind() {
    return myKind;
  }

  public boolean ancestor() {
    return myAncestor;
  }

  @NotNull
  public List<Property> properties() {
    return myProperties;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof QueryIndex)) return false;
    QueryIndex index = (QueryIndex)o;
    // List equality depends on order, so the same properties in a different order make a different
    // index.
    return myAncestor == index.myAncestor && Objects.equals(myKind, index.myKind) && Objects.equals(myProperties, index.myProperties);
  }

  @Override
  public int hashCode() {
    // The hash uses the same three fields as equals, so equal indexes land in the same hash
    // bucket.
    return Objects.hash(myKind, myAncestor, myProperties);
  }

  /**
   * One indexed property: its name and whether it is sorted in descending order.
   */
  public static final class Property {
    private final String myName;
    private final boolean myDescending;

    public Property(String name, boolean descending) {
      myName = name;
      myDescending = descending;
    }

    public String name() {
      return myName;
    }

    public boolean descending() {
      return myDescending;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof Property)) return false;
      Property property = (Property)o;
      // Two properties are equal only when both the name and the direction match.
      return myDescending == property.myDescending && Objects.equals(myName, property.myName);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myName, myDescending);
    }
  }
}

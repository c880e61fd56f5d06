/*
 * Holds a Composer package's name, versions, description and download and star counts. It also
 * supplies comparators for sorting by name or by version, and a one-line text form "name ::::: v1,
 * v2 ::::: description" that writePackage produces and loadPackages reads back. addVersions merges
 * another entry into this one.
 */
package com.jetbrains.php.composer.addDependency;

import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.text.StringUtil;
import com.jetbrains.php.PhpBundle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class ComposerPackage {
  private static final String SEPARATOR = ":::::";

  public static final Comparator<ComposerPackage> NAMES_COMPARATOR = (o1, o2) -> o1.getName().compareTo(o2.getName());

  /**
   * Sorts newer versions first by comparing dot-separated segments pairwise; a null version counts
   * as empty. For example, "1.10" against "1.2" gives -10+2 = -8, so "1.10" comes first.
   */
  public static final Comparator<String> VERSIONS_COMPARATOR = (o1, o2) -> {
    o1 = StringUtil.notNullize(o1);
    o2 = StringUtil.notNullize(o2);

    List<String> o1Nodes = StringUtil.split(o1, ".");
    List<String> o2Nodes = StringUtil.split(o2, ".");

    for (int i = 0; i < Math.min(o1Nodes.size(), o2Nodes.size()); ++i) {
      final String node1 = o1Nodes.get(i).trim();
      final String node2 = o2Nodes.get(i).trim();

      if (!node1.equals(node2)) {
        // if both nodes contain just numbers e.g. "1", "2", "10"
        // they should be compared as "1", "2", "10"
        // wrong, lexicographical order "1", "10", "2" -> reversed ["2", "10", "1"]
        int intNode1 = -1;
        // A value of -1 marks a segment that did not parse as an integer.
        int intNode2 = -1;
        try {
          intNode1 = Integer.parseInt(node1);
        }
        catch (NumberFormatException ignore) {
        }
        try {
          intNode2 = Integer.parseInt(node2);
        }
        catch (NumberFormatException ignore) {
        }

        if (intNode1 != -1 || intNode2 != -1) {
          // if nodes are not equal then...
          if (intNode1 != -1 && intNode2 == -1) {
            return -1;
          }
          if (intNode1 == -1 && intNode2 != -1) {
            return 1;
          }
          // Segments such as "01" and "1" parse equal, so comparison moves on to the next segment.
          if (intNode1 != intNode2) {
            return -intNode1 + intNode2;
          }
        }
        else {
          // If neither segment is numeric, the order is reverse lexical, so "beta" precedes
          // "alpha".
          return -node1.compareTo(node2);
        }
      }
    }

    // When all shared segments are equal, the longer version comes first: "1.2.1" against "1.2"
    // gives -3+2 = -1.
    return -o1Nodes.size() + o2Nodes.size();
  };

  private final String myName;
  private final List<String> myVersions;
  /**
   * This field is not final because addVersions can replace it with a longer description.
   */
  private       String       myDescription;
  private final long         myDownloads;
  private final long         myStars;

  public ComposerPackage(@NonNls @NotNull String name, @NotNull List<String> versions, @NonNls @NotNull String description) {
    this(name, versions, description, 0, 0);
  }

  public ComposerPackage(@NonNls @NotNull String name, @NotNull List<String> versions, @NonNls @NotNull String description, long downloads, long stars) {
    myName = name;
    // The list is stored as given, and addVersions appends to it, so an unmodifiable list would
    // make that call throw.
    myVersions = versions;
    myDescription = description;
    myDownloads = downloads;
    myStars = stars;
  }

  public ComposerPackage(@NonNls @NotNull String name) {
    // The name also serves as the description, and the version list starts empty and mutable.
    this(name, new ArrayList<>(), name);
  }

  public String getName() {
    return myName;
  }

  public List<String> getVersions() {
    return myVersions;
  }

  public String getDescription() {
    return myDescription;
  }

  public long getDownloads() {
    return myDownloads;
  }

  public long getStars() {
    return myStars;
  }

  @NonNls
  @Override
  public String toString() {
    return "ComposerPackage{" +
           "myName='" + myName + '\'' +
           ", myVersions=" + myVersions +
           ", myDescription='" + myDescription + '\'' +
           '}';
  }

  /**
   * Downloads and stars are not written; an empty version list leaves nothing between the two
   * separators.
   */
  public static String writePackage(ComposerPackage p) {
    StringBuilder result = new StringBuilder();
    result.append(p.getName());
    result.append(" ").append(SEPARATOR).append(" ");
    boolean first = true;
    for (String version : p.getVersions()) {
      if (!first) {
        result.append(", ");
      }
      first = false;
      result.append(version);
    }
    result.append(" ").append(SEPARATOR).append(" ");
    result.append(p.getDescription());
    return result.toString();
  }

  private static ComposerPackage readPackage(String s) throws InvalidDataException {
    List<String> p = StringUtil.split(s, SEPARATOR);
    // A description containing the separator yields more than three parts and is rejected.
    if (p.size() != 3) {
      throw new InvalidDataException(PhpBundle.message("framework.composer.expected.name.0.versions.0.description.got.1", SEPARATOR, s));
    }
    String name = p.get(0).trim();
    if (name.isEmpty()) {
      throw new InvalidDataException(PhpBundle.message("framework.composer.empty.package.name.in.0", s));
    }
    String description = p.get(2).trim();
    List<String> versionsString = StringUtil.split(p.get(1), ",");
    // A version part made only of spaces passes this check, then is trimmed and dropped below,
    // which leaves an empty version list.
    if (versionsString.isEmpty()) {
      throw new InvalidDataException(PhpBundle.message("framework.composer.no.package.versions.in.0", s));
    }
    List<String> versions = new ArrayList<>(versionsString.size());
    for (String version : versionsString) {
      version = version.trim();
      if (!version.isEmpty()) {
        versions.add(version);
      }
    }
    // Parsed packages always get zero downloads and zero stars.
    return new ComposerPackage(name, versions, description);
  }

  public static List<ComposerPackage> loadPackages(String[] lines) throws InvalidDataException {
    List<ComposerPackage> packages = new ArrayList<>(lines.length);
    for (String line : lines) {
      // The first malformed line throws, and no packages are returned.
      packages.add(readPackage(line));
    }
    return packages;
  }

  public void addVersions(ComposerPackage composerPackage) {
    for (String version : composerPackage.getVersions()) {
      // Existing versions keep their order, and new versions are appended without duplicates.
      if (!myVersions.contains(version)) {
        myVersions.add(version);
      }
    }
    // The longer description wins; on equal length the current one is kept.
    if (composerPackage.getDescription().length() > getDescription().length()) {
      myDescription = composerPackage.getDescription();
    }
  }
}

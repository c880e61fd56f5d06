// Stand-in for the host IDE's language: each instance registers itself under its id.
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Language {
  private static final Map<String, Language> ourRegisteredIDs = new ConcurrentHashMap<>();
  private final String myID;

  protected Language(String id) {
    myID = id;
    if (ourRegisteredIDs.putIfAbsent(id, this) != null) {
      throw new IllegalStateException("Language with ID '" + id + "' is already registered");
    }
  }

  public static Language findLanguageByID(String id) {
    return id == null ? null : ourRegisteredIDs.get(id);
  }

  public String getID() {
    return myID;
  }

  /** Whether it is the other language. */
  public boolean is(Language other) {
    return this == other;
  }
}

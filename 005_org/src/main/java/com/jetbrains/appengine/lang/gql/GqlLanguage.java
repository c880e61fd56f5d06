package com.jetbrains.appengine.lang.gql;

import com.intellij.lang.Language;

/**
 * The query language of the App Engine datastore.
 */
public final class GqlLanguage extends Language {
  public static final GqlLanguage INSTANCE = new GqlLanguage();

  private GqlLanguage() {
    super("GQL");
  }
}

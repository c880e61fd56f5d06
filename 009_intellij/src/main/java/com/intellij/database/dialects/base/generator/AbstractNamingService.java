package com.intellij.database.dialects.base.generator;

import com.intellij.database.Dbms;
import com.intellij.database.script.generator.NamingService;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * A naming service from patterns: a name that fits them is written plain, any other between quotes. A dialect gives
 * its quotes; each character of {@link #openQuotes()} opens a name that the character at the same place of
 * {@link #closeQuotes()} closes.
 */
public abstract class AbstractNamingService implements NamingService {
  private final Dbms myDbms;
  private final Pattern myAptNamePattern;
  private final Pattern myAptPlainNamePattern;

  protected AbstractNamingService(@NotNull Dbms dbms, @NotNull Pattern aptNamePattern) {
    this(dbms, aptNamePattern, aptNamePattern);
  }

  /**
   * @param aptNamePattern      the names that are identifiers without quotes
   * @param aptPlainNamePattern the names that the system keeps as written when they are not quoted
   */
  protected AbstractNamingService(@NotNull Dbms dbms, @NotNull Pattern aptNamePattern, @NotNull Pattern aptPlainNamePattern) {
    myDbms = dbms;
    myAptNamePattern = aptNamePattern;
    myAptPlainNamePattern = aptPlainNamePattern;
  }

  public @NotNull String openQuotes() {
    return "\"";
  }

  public @NotNull String closeQuotes() {
    return "\"";
  }

  @Override
  public @NotNull Dbms getDbms() {
    return myDbms;
  }

  /**
   * The name plain when it fits both patterns and quoting isn't forced, else quoted, the closing quote doubled inside.
   */
  @Override
  public @NotNull String nameToScript(@NotNull String name, boolean force, int quotesPriority) {
    if (!force && myAptNamePattern.matcher(name).matches() && myAptPlainNamePattern.matcher(name).matches()) return name;
    int pair = Math.min(quotesPriority, openQuotes().length() - 1);
    String close = closeQuotes().substring(pair, pair + 1);
    return openQuotes().charAt(pair) + name.replace(close, close + close) + close;
  }
}

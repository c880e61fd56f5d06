// Stand-in for the host IDE's RegExp plug-in: the lexer of a regular expression in the syntax its capabilities allow.
package org.intellij.lang.regexp;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegExpLexer extends Lexer {
  public static final IElementType CHARACTER = new IElementType("CHARACTER");
  /** An escape: an escaped character or a class such as \d or \p{L}. */
  public static final IElementType ESCAPE = new IElementType("ESCAPE");
  public static final IElementType BACKREF = new IElementType("BACKREF");
  public static final IElementType DOT = new IElementType("DOT");
  public static final IElementType CARET = new IElementType("CARET");
  public static final IElementType DOLLAR = new IElementType("DOLLAR");
  public static final IElementType UNION = new IElementType("UNION");
  /** "(" with what follows it of (?:, (?=, (?<name> and the like. */
  public static final IElementType GROUP_BEGIN = new IElementType("GROUP_BEGIN");
  public static final IElementType GROUP_END = new IElementType("GROUP_END");
  /** "[" or "[^". */
  public static final IElementType CLASS_BEGIN = new IElementType("CLASS_BEGIN");
  public static final IElementType CLASS_END = new IElementType("CLASS_END");
  public static final IElementType MINUS = new IElementType("MINUS");
  public static final IElementType POSIX_BRACKET = new IElementType("POSIX_BRACKET");
  /** *, +, ?, {n}, {n,}, {n,m}, each maybe lazy or possessive. */
  public static final IElementType QUANTIFIER = new IElementType("QUANTIFIER");
  public static final IElementType BAD_CHARACTER = new IElementType("BAD_CHARACTER");

  private static final Pattern GROUP = Pattern.compile("\\((\\?(<[A-Za-z_]\\w*>|P<[A-Za-z_]\\w*>|'[A-Za-z_]\\w*'|[:=!>|]|<[=!]|[imsxU-]+:?))?");
  private static final Pattern BACK_REFERENCE = Pattern.compile("\\\\([1-9]\\d?)");
  private static final Pattern PCRE_BACK_REFERENCE = Pattern.compile("\\\\(g\\{-?\\w+}|g-?\\d+|k<\\w+>|k\\{\\w+}|k'\\w+')");
  private static final Pattern BRACED_ESCAPE = Pattern.compile("\\\\[pPxoN]\\{[^}]*}");
  private static final Pattern POSIX = Pattern.compile("\\[:\\^?[a-z]+:]");
  private static final Pattern BOUNDS = Pattern.compile("\\{(\\d*)(,\\d*)?}");

  private final EnumSet<RegExpCapability> myCapabilities;
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();
  private int myIndex;

  public RegExpLexer(EnumSet<RegExpCapability> capabilities) {
    myCapabilities = capabilities;
  }

  @Override
  public void start(CharSequence buffer) {
    myTypes.clear();
    myStarts.clear();
    myIndex = 0;
    String text = buffer.toString();
    boolean inClass = false;
    int offset = 0;
    while (offset < text.length()) {
      char c = text.charAt(offset);
      IElementType type;
      int end = offset + 1;
      Matcher matcher;
      if (c == '\\') {
        if ((matcher = match(BACK_REFERENCE, text, offset)) != null && !inClass
            || myCapabilities.contains(RegExpCapability.PCRE_BACK_REFERENCES) && (matcher = match(PCRE_BACK_REFERENCE, text, offset)) != null) {
          type = BACKREF;
          end = matcher.end();
        }
        else {
          matcher = match(BRACED_ESCAPE, text, offset);
          // Each escape that is no back reference becomes one ESCAPE token here, where the
          // IntelliJ RegExp lexer gives escaped characters, classes such as \d and properties
          // token types of their own.
          type = ESCAPE;
          end = matcher != null ? matcher.end() : Math.min(offset + 2, text.length());
        }
      }
      else if (inClass) {
        if (c == ']' && myTypes.get(myTypes.size() - 1) != CLASS_BEGIN) {
          type = CLASS_END;
          inClass = false;
        }
        else if (c == '[' && myCapabilities.contains(RegExpCapability.POSIX_BRACKET_EXPRESSIONS) && (matcher = match(POSIX, text, offset)) != null) {
          type = POSIX_BRACKET;
          end = matcher.end();
        }
        else {
          type = c == '-' ? MINUS : CHARACTER;
        }
      }
      else if (c == '[') {
        type = CLASS_BEGIN;
        inClass = true;
        if (text.startsWith("^", end)) end++;
      }
      else if (c == '(') {
        type = GROUP_BEGIN;
        // A group's opening together with its name or flags is one token here, where the IntelliJ
        // RegExp lexer gives names and flags tokens of their own.
        end = match(GROUP, text, offset).end();
      }
      else if (c == '{') {
        // A bounded quantifier is one QUANTIFIER token here, where the IntelliJ RegExp lexer
        // splits it into braces, numbers and a comma.
        end = quantifierEnd(text, offset);
        type = end > offset ? QUANTIFIER : myCapabilities.contains(RegExpCapability.DANGLING_METACHARACTERS) ? CHARACTER : BAD_CHARACTER;
        end = Math.max(end, offset + 1);
      }
      else {
        type = switch (c) {
          case ')' -> GROUP_END;
          case '|' -> UNION;
          case '.' -> DOT;
          case '^' -> CARET;
          case '$' -> DOLLAR;
          case '*', '+', '?' -> QUANTIFIER;
          default -> CHARACTER;
        };
      }
      if (type == QUANTIFIER && end < text.length() && (text.charAt(end) == '?' || text.charAt(end) == '+')) end++;
      myTypes.add(type);
      myStarts.add(offset);
      offset = end;
    }
    myStarts.add(text.length());
  }

  private static Matcher match(Pattern pattern, String text, int offset) {
    Matcher matcher = pattern.matcher(text).region(offset, text.length());
    return matcher.lookingAt() ? matcher : null;
  }

  /** The end of the quantifier {n}, {n,}, {n,m} (or {,m} where allowed) at the offset, or the offset if none is there. */
  private int quantifierEnd(String text, int offset) {
    Matcher matcher = match(BOUNDS, text, offset);
    if (matcher == null || matcher.group(1).isEmpty() && (matcher.group(2) == null || matcher.group(2).length() == 1)) return offset;
    if (matcher.group(1).isEmpty() && !myCapabilities.contains(RegExpCapability.OMIT_NUMBERS_IN_QUANTIFIERS)) return offset;
    return matcher.end();
  }

  @Override
  public IElementType getTokenType() {
    return myIndex < myTypes.size() ? myTypes.get(myIndex) : null;
  }

  @Override
  public int getTokenStart() {
    return myStarts.get(myIndex);
  }

  @Override
  public int getTokenEnd() {
    return myStarts.get(myIndex + 1);
  }

  @Override
  public void advance() {
    myIndex++;
  }
}

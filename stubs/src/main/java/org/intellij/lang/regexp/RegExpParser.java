// Stand-in for the host IDE's RegExp plug-in: the parser of a regular expression into alternatives of quantified atoms, groups and classes.
package org.intellij.lang.regexp;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;

import java.util.EnumSet;

import static org.intellij.lang.regexp.RegExpLexer.*;

public class RegExpParser implements PsiParser {
  public static final IElementType PATTERN = new IElementType("PATTERN");
  public static final IElementType BRANCH = new IElementType("BRANCH");
  public static final IElementType CLOSURE = new IElementType("CLOSURE");
  public static final IElementType GROUP = new IElementType("GROUP");
  public static final IElementType CLASS = new IElementType("CLASS");
  public static final IElementType ATOM = new IElementType("ATOM");

  /** The capabilities are those its lexer was made with, which tells their syntax apart; the tree is built the same for all. */
  public RegExpParser(EnumSet<RegExpCapability> capabilities) {
  }

  @Override
  public ASTNode parse(IElementType root, PsiBuilder builder) {
    PsiBuilder.Marker file = builder.mark();
    parsePattern(builder);
    while (!builder.eof()) {
      builder.error("Unmatched closing ')'");
      builder.advanceLexer();
      parsePattern(builder);
    }
    file.done(root);
    return builder.getTreeBuilt();
  }

  private static void parsePattern(PsiBuilder builder) {
    PsiBuilder.Marker pattern = builder.mark();
    parseBranch(builder);
    while (builder.getTokenType() == UNION) {
      builder.advanceLexer();
      parseBranch(builder);
    }
    pattern.done(PATTERN);
  }

  private static void parseBranch(PsiBuilder builder) {
    PsiBuilder.Marker branch = builder.mark();
    while (!builder.eof() && builder.getTokenType() != UNION && builder.getTokenType() != GROUP_END) {
      PsiBuilder.Marker closure = builder.mark();
      parseAtom(builder);
      if (builder.getTokenType() == QUANTIFIER) {
        builder.advanceLexer();
        closure.done(CLOSURE);
      }
      else {
        closure.drop();
      }
    }
    branch.done(BRANCH);
  }

  private static void parseAtom(PsiBuilder builder) {
    IElementType type = builder.getTokenType();
    PsiBuilder.Marker atom = builder.mark();
    builder.advanceLexer();
    if (type == GROUP_BEGIN) {
      parsePattern(builder);
      if (builder.getTokenType() == GROUP_END) builder.advanceLexer();
      else builder.error("Unclosed group");
      atom.done(GROUP);
    }
    else if (type == CLASS_BEGIN) {
      while (!builder.eof() && builder.getTokenType() != CLASS_END) builder.advanceLexer();
      if (builder.eof()) builder.error("Unclosed character class");
      else builder.advanceLexer();
      // The tokens inside a class are skipped with no nodes of their own, where the IntelliJ
      // RegExp parser builds nodes for the class's characters and ranges.
      atom.done(CLASS);
    }
    else if (type == QUANTIFIER || type == BAD_CHARACTER) {
      atom.error("Dangling metacharacter");
    }
    else {
      atom.done(ATOM);
    }
  }
}

// Stand-in for the host IDE's PSI builder: reads all of a lexer's tokens, keeps the parser's markers in order, and builds the tree from them.
package com.intellij.lang.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementTypeBase;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * A node's edges leave out the white space and comments at its start and end, so that, say, a doc comment before a
 * declaration stays a sibling of it. Composite nodes get their PSI from the parser definition; the root's PSI is the
 * file's, made by the caller.
 */
public class PsiBuilderImpl implements PsiBuilder {
  private final ParserDefinition myDefinition;
  private final CharSequence myText;
  private final TokenSet myWhitespaces;
  private final TokenSet myComments;
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();
  private final List<Production> myProduction = new ArrayList<>();
  private int myCurrent;

  public PsiBuilderImpl(ParserDefinition definition, Lexer lexer, CharSequence text) {
    myDefinition = definition;
    myText = text;
    myWhitespaces = definition.getWhitespaceTokens();
    myComments = definition.getCommentTokens();
    lexer.start(text);
    for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
      myTypes.add(type);
      myStarts.add(lexer.getTokenStart());
    }
    myStarts.add(text.length());
  }

  private boolean isSkipped(int lexeme) {
    IElementType type = myTypes.get(lexeme);
    return myWhitespaces.contains(type) || myComments.contains(type);
  }

  private void skipWhitespace() {
    while (myCurrent < myTypes.size() && isSkipped(myCurrent)) myCurrent++;
  }

  @Override
  public IElementType getTokenType() {
    skipWhitespace();
    return myCurrent < myTypes.size() ? myTypes.get(myCurrent) : null;
  }

  @Override
  public String getTokenText() {
    skipWhitespace();
    return myCurrent < myTypes.size() ? tokenText(myCurrent) : null;
  }

  private String tokenText(int lexeme) {
    return myText.subSequence(myStarts.get(lexeme), myStarts.get(lexeme + 1)).toString();
  }

  @Override
  public int getCurrentOffset() {
    skipWhitespace();
    return myStarts.get(myCurrent);
  }

  @Override
  public void advanceLexer() {
    skipWhitespace();
    if (myCurrent < myTypes.size()) myCurrent++;
  }

  @Override
  public boolean eof() {
    return getTokenType() == null;
  }

  @Override
  public IElementType lookAhead(int steps) {
    skipWhitespace();
    int lexeme = myCurrent;
    for (int i = 0; i < steps && lexeme < myTypes.size(); i++) {
      lexeme++;
      while (lexeme < myTypes.size() && isSkipped(lexeme)) lexeme++;
    }
    return lexeme < myTypes.size() ? myTypes.get(lexeme) : null;
  }

  @Override
  public void remapCurrentToken(IElementType type) {
    skipWhitespace();
    myTypes.set(myCurrent, type);
  }

  @Override
  public Marker mark() {
    if (!myProduction.isEmpty()) skipWhitespace();
    StartMarker marker = new StartMarker(myCurrent);
    myProduction.add(marker);
    return marker;
  }

  @Override
  public void error(String message) {
    skipWhitespace();
    myProduction.add(new ErrorItem(myCurrent, message));
  }

  @Override
  public ASTNode getTreeBuilt() {
    StartMarker root = (StartMarker)myProduction.get(0);
    if (root.myDone == null || myProduction.get(myProduction.size() - 1) != root.myDone) {
      throw new IllegalStateException("the root marker is not done last");
    }
    balanceEdges();
    CompositeElement rootNode = new CompositeElement(root.myType);
    Deque<CompositeElement> stack = new ArrayDeque<>();
    stack.push(rootNode);
    int lexeme = 0;
    for (int i = 1; i < myProduction.size(); i++) {
      Production item = myProduction.get(i);
      lexeme = insertLeaves(stack.peek(), lexeme, item.myLexeme);
      if (item instanceof StartMarker start) {
        CompositeElement node = start.myErrorMessage != null
                                ? (CompositeElement)new PsiErrorElementImpl(start.myErrorMessage).getNode()
                                : new CompositeElement(start.myType);
        stack.peek().rawAddChild(node);
        stack.push(node);
      }
      else if (item instanceof DoneMarker) {
        stack.pop();
      }
      else {
        stack.peek().rawAddChild((TreeElement)new PsiErrorElementImpl(((ErrorItem)item).myMessage).getNode());
      }
    }
    insertLeaves(rootNode, lexeme, myTypes.size());
    for (ASTNode child = rootNode.getFirstChildNode(); child != null; child = child.getTreeNext()) createPsi(child);
    return rootNode;
  }

  /** A node's start moves past white space and comments up to the next item; its end moves back before them, down to the previous item. */
  private void balanceEdges() {
    for (int i = 1; i < myProduction.size() - 1; i++) {
      Production item = myProduction.get(i);
      if (item instanceof StartMarker) {
        int next = myProduction.get(i + 1).myLexeme;
        while (item.myLexeme < next && isSkipped(item.myLexeme)) item.myLexeme++;
      }
      else if (item instanceof DoneMarker) {
        int previous = myProduction.get(i - 1).myLexeme;
        while (item.myLexeme > previous && isSkipped(item.myLexeme - 1)) item.myLexeme--;
      }
    }
  }

  private int insertLeaves(CompositeElement parent, int from, int to) {
    for (int lexeme = from; lexeme < to && lexeme < myTypes.size(); lexeme++) {
      IElementType type = myTypes.get(lexeme);
      String text = tokenText(lexeme);
      TreeElement leaf;
      // Lazy-parseable tokens have their contents parsed right away here, while the host parses
      // them only when their children are first asked for.
      if (type instanceof ILazyParseableElementTypeBase lazy) {
        leaf = (TreeElement)lazy.parseContents(new LeafElement(type, text));
      }
      else if (type == TokenType.WHITE_SPACE) {
        leaf = new PsiWhiteSpace(text);
      }
      else if (myComments.contains(type)) {
        leaf = new PsiCommentImpl(type, text);
      }
      else {
        leaf = new LeafPsiElement(type, text);
      }
      parent.rawAddChild(leaf);
    }
    return Math.max(from, to);
  }

  private void createPsi(ASTNode node) {
    if (!(node instanceof CompositeElement)) return;
    if (node.getPsi() == null) {
      PsiElement psi = myDefinition.createElement(node);
      if (!(psi instanceof PsiElementBase)) ((TreeElement)node).setPsi(psi);
    }
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) createPsi(child);
  }

  private abstract static class Production {
    int myLexeme;

    Production(int lexeme) {
      myLexeme = lexeme;
    }
  }

  private static final class DoneMarker extends Production {
    DoneMarker(int lexeme) {
      super(lexeme);
    }
  }

  private static final class ErrorItem extends Production {
    final String myMessage;

    ErrorItem(int lexeme, String message) {
      super(lexeme);
      myMessage = message;
    }
  }

  private final class StartMarker extends Production implements Marker {
    IElementType myType;
    DoneMarker myDone;
    String myErrorMessage;

    StartMarker(int lexeme) {
      super(lexeme);
    }

    @Override
    public void done(IElementType type) {
      checkOpenAfter(myProduction.size());
      myType = type;
      myDone = new DoneMarker(myCurrent);
      myProduction.add(myDone);
    }

    @Override
    public void doneBefore(IElementType type, Marker before) {
      int index = myProduction.indexOf((Production)before);
      checkOpenAfter(index);
      myType = type;
      myDone = new DoneMarker(((Production)before).myLexeme);
      myProduction.add(index, myDone);
    }

    /** Every marker started after this one and before the index must be done or dropped. */
    private void checkOpenAfter(int index) {
      int self = myProduction.indexOf(this);
      if (self < 0 || myDone != null) throw new IllegalStateException("marker is not open: " + this);
      for (int i = self + 1; i < index; i++) {
        if (myProduction.get(i) instanceof StartMarker start && start.myDone == null) {
          throw new IllegalStateException("a marker started inside is not done: " + start.myType);
        }
      }
    }

    @Override
    public void error(String message) {
      myErrorMessage = message;
      done(TokenType.ERROR_ELEMENT);
    }

    @Override
    public void drop() {
      myProduction.remove(this);
    }

    @Override
    public void rollbackTo() {
      myCurrent = myLexeme;
      int index = myProduction.indexOf(this);
      myProduction.subList(index, myProduction.size()).clear();
    }

    @Override
    public Marker precede() {
      StartMarker marker = new StartMarker(myLexeme);
      myProduction.add(myProduction.indexOf(this), marker);
      return marker;
    }
  }
}

/*
 * Lexes PHP for editor highlighting, laying PHPDoc, HTML-in-PHPDoc and string-literal sub-lexers
 * over a base PHP lexer. The constructor reads a thread-local flag that decides whether PHPDoc
 * comment text is merged into runs and handed to an HTML highlighting lexer. The static factory
 * clears that flag while an editor highlighter is created and while its lexer starts. Restarting
 * in state 12 first recovers the heredoc tag name from earlier tokens and passes it to the flex
 * lexer. PHPDoc identifiers and tag names are then reported with their editor-specific token
 * types.
 */
package com.jetbrains.php.lang.highlighter;

import com.intellij.ide.highlighter.HighlighterFactory;
import com.intellij.lexer.DelegateLexer;
import com.intellij.lexer.FlexAdapter;
import com.intellij.lexer.FlexLexer;
import com.intellij.lexer.LayeredLexer;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.MergeFunction;
import com.intellij.lexer.MergingLexerAdapter;
import com.intellij.lexer.RestartableLexer;
import com.intellij.lexer.TokenIterator;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.search.LexerEditorHighlighterLexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocLexer;
import com.jetbrains.php.lang.documentation.phpdoc.lexer.PhpDocTokenTypes;
import com.jetbrains.php.lang.documentation.phpdoc.parser.PhpDocStubElementTypes;
import com.jetbrains.php.lang.lexer.PhpLexer;
import com.jetbrains.php.lang.lexer.PhpStringLiteralLexer;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.lexer._PhpLexer;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class PhpHighlightingLexer extends LayeredLexer implements RestartableLexer {
  /**
   * Per-thread switch, true by default; it is read only when a lexer is constructed, so it shapes
   * lexers built on this thread while it is false and not ones that already exist.
   */
  private static final ThreadLocal<Boolean> ourEnableHtmlLayerOnPhpDocs = ThreadLocal.withInitial(() -> Boolean.TRUE);

  public PhpHighlightingLexer() {
    this(null);
  }

  @Override
  public int getStartState() {
    return 0;
  }

  @Override
  public boolean isRestartableState(int state) {
    // Only states 2, 6 and 12 are allowed as restart points; state 12 needs the extra work in
    // start to restore the heredoc tag name.
    return state == 2 || state == 6 || state == 12;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState, TokenIterator tokenIterator) {
    // Walks back from the restart token to the nearest HEREDOC_START in state 2 and keeps its text
    // without the leading marker; for text "<<<EOT " the three-character cut and trim leave "EOT".
    // If none is found, null is passed on.
    if (initialState == 12) {
      String currentTagName = null;
      for (int i = tokenIterator.initialTokenIndex(); i >= 0; i--) {
        if (tokenIterator.getType(i) == PhpTokenTypes.HEREDOC_START && tokenIterator.getState(i) == 2) {
          currentTagName = buffer.subSequence(tokenIterator.getStartOffset(i), tokenIterator.getEndOffset(i)).toString();
          currentTagName = currentTagName.substring(currentTagName.charAt(0) == '<' ? 3 : 4).trim();
          break;
        }
      }

      // hand the heredoc tag name recovered from the preceding tokens to the flex lexer
      FlexLexer flex = ((FlexAdapter)((MergingLexerAdapter)myDelegate).getDelegate()).getFlex();
      // The casts rely on the delegate being a MergingLexerAdapter over a FlexAdapter, as the
      // default constructor builds; only a _PhpLexer flex gets the tag name.
      if (flex instanceof _PhpLexer) {
        ((_PhpLexer)flex).getHdManager().setCurrentTagName(currentTagName);
      }
    }

    // The token iterator is not passed further; the recovered tag name is what carries heredoc
    // context into the restart.
    super.start(buffer, startOffset, endOffset, initialState);
  }

  /**
   * The old value is put back in finally, so nested calls and exceptions leave the thread's flag
   * as it was before.
   */
  private static <T> T computeWithDisableHtmlLayersOnPhpDocs(Supplier<T> runnable) {
    Boolean oldValue = ourEnableHtmlLayerOnPhpDocs.get();
    try {
      ourEnableHtmlLayerOnPhpDocs.set(Boolean.FALSE);
      return runnable.get();
    }
    finally {
      ourEnableHtmlLayerOnPhpDocs.set(oldValue);
    }
  }

  private static void runWithDisableHtmlLayersOnPhpDocs(Runnable runnable) {
    computeWithDisableHtmlLayersOnPhpDocs(() -> {
      runnable.run();
      return null;
    });
  }

  /**
   * Factory method that creates an editor highlighter lexer for the file, with our HTML layers on PHPDocs disabled
   * while it is created and started.
   */
  @NotNull
  public static Lexer createLexerEditorHighlighterWithDisabledHtmlLayersOnPhpDocs(@NotNull Project project, VirtualFile virtualFile) {
    // The flag is off both while the highlighter is built and during every start of the returned
    // lexer, so any PhpHighlightingLexer built on this thread in either phase has no HTML layer.
    Lexer lexer = computeWithDisableHtmlLayersOnPhpDocs(() -> {
      EditorHighlighter highlighter = HighlighterFactory.createHighlighter(project, virtualFile);

      return new DelegateLexer(new LexerEditorHighlighterLexer(highlighter, false)) {
        @Override
        public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
          runWithDisableHtmlLayersOnPhpDocs(() -> super.start(buffer, startOffset, endOffset, initialState));
        }
      };
    });

    return lexer;
  }

  /**
   * Merging adapter with an empty token set whose merge function joins runs of PhpDoc tokens into
   * one DOC_COMMENT_DATA token, the type the HTML layer is registered on.
   */
  private static class MyMergingPhpDocTokensIntoCommentDataLexer extends MergingLexerAdapter {
    private final MergeFunction myMergeFunction = (type, originalLexer) -> {
      // When this runs, the first token is already consumed and originalLexer sits on the one
      // after it. A run goes on until a tag name, a leading asterisk, whitespace with a newline,
      // the text public, protected or private, or the end; a single token that cannot be joined
      // keeps its type.
      if (applicableState(originalLexer.getState(), type) && canMergeTokenIntoCommentData(originalLexer)) {
        do {
          originalLexer.advance();
        }
        while (canMergeTokenIntoCommentData(originalLexer));

        return PhpDocTokenTypes.DOC_COMMENT_DATA;
      }
      else {
        return type;
      }
    };

    private MyMergingPhpDocTokensIntoCommentDataLexer(Lexer original) {
      super(original, TokenSet.EMPTY);
    }

    @Override
    public MergeFunction getMergeFunction() {
      return myMergeFunction;
    }

    /**
     * State 6 always allows merging; state 2 allows it unless the first token is a tag name; any
     * other state does not.
     */
    private static boolean applicableState(int state, IElementType tokenType) {
      if (state == 6) {
        return true;
      }
      else if (state == 2) {
        return tokenType != PhpDocTokenTypes.DOC_TAG_NAME;
      }
      else {
        return false;
      }
    }

    private static boolean canMergeTokenIntoCommentData(Lexer originalLexer) {
      IElementType tokenType = originalLexer.getTokenType();
      String tokenText = originalLexer.getTokenText();
      return tokenType != null
             && tokenType != PhpDocTokenTypes.DOC_TAG_NAME
             && tokenType != PhpDocTokenTypes.DOC_COMMENT_LEADING_ASTERISK
             && tokenType != PhpDocTokenTypes.DOC_LEADING_ASTERISK
             && (tokenType != PhpDocTokenTypes.DOC_WHITESPACE || tokenText.indexOf('\n') < 0)
             && !"public".equals(tokenText)
             && !"protected".equals(tokenText)
             && !"private".equals(tokenText);
    }
  }

  /**
   * A null baseLexer selects the default merging flex PHP lexer. The PHPDoc layer starts at
   * DOC_COMMENT and stops itself at DOC_COMMENT_END.
   */
  public PhpHighlightingLexer(Lexer baseLexer) {
    super(baseLexer != null ? baseLexer :
          new MergingLexerAdapter(new FlexAdapter(new _PhpLexer(true, true, true)), PhpLexer.ourTokensToMerge));

    LayeredLexer docLexer;
    // The flag is read on the same thread as below, so merging and the HTML layer are either both
    // present or both absent.
    docLexer = isOurHtmlLayerOnPhpDocEnabled()
               ? new LayeredLexer(new MyMergingPhpDocTokensIntoCommentDataLexer(new PhpDocLexer()))
               : new LayeredLexer(new PhpDocLexer());
    registerSelfStoppingLayer(docLexer, new IElementType[]{PhpDocStubElementTypes.DOC_COMMENT}, new IElementType[]{PhpDocTokenTypes.DOC_COMMENT_END});

    if (isOurHtmlLayerOnPhpDocEnabled()) {
      Lexer lexer = getHtmlHighlightingLexer();
      docLexer.registerLayer(lexer, PhpDocTokenTypes.DOC_COMMENT_DATA);
    }

    // Double-quoted and single-quoted literals each get their own string-literal sub-lexer.
    registerLayer(new PhpStringLiteralLexer(PhpTokenTypes.STRING_LITERAL, 2),
                  PhpTokenTypes.STRING_LITERAL);

    registerLayer(new PhpStringLiteralLexer(PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE, 1),
                  PhpTokenTypes.STRING_LITERAL_SINGLE_QUOTE);
  }

  private static boolean isOurHtmlLayerOnPhpDocEnabled() {
    return ourEnableHtmlLayerOnPhpDocs.get() == Boolean.TRUE;
  }

  private static Lexer getHtmlHighlightingLexer() {
    // The HTML highlighter is requested with no project or file.
    return SyntaxHighlighterFactory.getSyntaxHighlighter(StdFileTypes.HTML.getLanguage(), null, null).getHighlightingLexer();
  }

  @Override
  public IElementType getTokenType() {
    // PHPDoc identifiers and tag names are reported with their editor-specific token types
    IElementType tokenType = super.getTokenType();
    if (tokenType == PhpDocTokenTypes.DOC_IDENTIFIER) {
      tokenType = PhpDocTokenTypes.DOC_IDENTIFIER_FOR_EDITOR;
    }
    else if (tokenType == PhpDocTokenTypes.DOC_TAG_NAME) {
      tokenType = PhpDocTokenTypes.DOC_TAG_NAME_FOR_EDITOR;
    }
    return tokenType;
  }
}

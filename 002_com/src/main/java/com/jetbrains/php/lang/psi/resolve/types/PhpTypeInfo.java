/*
 * Computes the PHP type of a PSI element, first from a per-project cache, then from a typed stub,
 * and otherwise by running a type-analyser visitor followed by the registered type providers.
 * getType handles caching, stubs and recursion depth, and getTypeFromAST does the work under a
 * recursion guard. In getTypeFromAST, provider-4 and provider-3 results are merged into the
 * visitor's result, and provider-2 results are consulted only when neither of those produced
 * anything. inferTypeIgnoreInitialBackEdges swaps in a visitor that walks variable predecessors
 * differently but goes through the same cache keyed only by the element.
 */
package com.jetbrains.php.lang.psi.resolve.types;

import com.intellij.diagnostic.PluginException;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.RecursionGuard;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.PsiUtilCore;
import com.jetbrains.php.PhpCaches;
import com.jetbrains.php.codeInsight.PhpScopeHolder;
import com.jetbrains.php.codeInsight.controlFlow.PhpControlFlowUtil;
import com.jetbrains.php.codeInsight.controlFlow.instructions.PhpAccessVariableInstruction;
import com.jetbrains.php.codeInsight.typeInference.PhpTypeAnalyzerProcessor;
import com.jetbrains.php.codeInsight.typeInference.PhpVariableInferredTypeAnalyzerProcessor;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.stubs.PhpTypedStub;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhpTypeInfo {
    public static final Logger LOG = Logger.getInstance("#com.jetbrains.php.PhpTypeInfo");

    /**
     * One guard is shared by all type computations, so its stack holds every element currently
     * being typed, from any caller.
     */
    private static final RecursionGuard<PsiElement> RECURSION_GUARD = RecursionManager.createGuard("php.type.info");

    public static PhpType getType(@Nullable final PsiElement psi) {
        final PhpTypeAnalyserVisitor visitor = new PhpTypeAnalyserVisitor();
        return getType(psi, visitor);
    }

    /**
     * The result shares the cache with getType, so a type already cached for this variable is
     * returned without running this visitor, and a new result is stored for later plain calls.
     */
    public static PhpType inferTypeIgnoreInitialBackEdges(@NotNull Variable variable) {
        final PhpTypeAnalyserVisitor visitor = new PhpTypeAnalyserVisitor() {
            @NotNull
            protected PhpType inferVariableType(Variable variable, CharSequence variableName,
                                                PhpAccessVariableInstruction instruction, PhpScopeHolder declarationScopeHolder) {
                PhpTypeAnalyzerProcessor processor =
                        new PhpVariableInferredTypeAnalyzerProcessor(variable, variableName, declarationScopeHolder);

                // Predecessors are walked while skipping the initial back edges, which changes the
                // result for variables assigned inside loops.
                PhpControlFlowUtil.processPredecessorsIgnoreInitialBackEdges(instruction, false, processor);

                final PhpType type = processor.getType();
                return type;
            }
        };

        return getType(variable, visitor);
    }

    private static PhpType getType(@Nullable final PsiElement psi,
                                   PhpTypeAnalyserVisitor getTypeVisitor) {
        ProgressManager.checkCanceled();
        if (psi == null) {
            return PhpType.EMPTY;
        }

        Map<PsiElement, PhpType> typeCache = PhpCaches.getInstance(psi.getProject()).TYPE_CACHE;

        // The cache is keyed by the PSI element alone, whatever visitor the caller passed.
        PhpType type = typeCache.get(psi);

        // A type read from the green stub is returned without being written to the cache.
        if (type == null && psi instanceof StubBasedPsiElementBase) {
            StubElement stub = ((StubBasedPsiElementBase)psi).getGreenStub();
            if (stub instanceof PhpTypedStub) {
                type = ((PhpTypedStub)stub).getType();
            }
        }

        if (type == null) {
            final RecursionGuard.StackStamp mark = RecursionManager.markStack();

            final List<? extends PsiElement> currentStack = RECURSION_GUARD.currentStack();
            // Beyond 100 nested type computations, the element is not analysed; caching is
            // prohibited for it and the result falls back to EMPTY.
            if (currentStack.size() > 100) {
                final PsiElement top = currentStack.get(0);
                LOG.debug("RECURSION LIMIT for " + top +
                        " `" + top.getText() + "`:" + top.getTextOffset() +
                        " on "
                        + psi + " `" + StringUtil.trimLog(psi.getText(), 50) + "`:" + psi.getTextOffset() + "+" + psi.getTextLength() +
                        " in " + PsiUtilCore.getVirtualFile(psi)
                );
                RECURSION_GUARD.prohibitResultCaching(psi);
            } else {
                type = getTypeFromAST(psi, getTypeVisitor);
            }

            // Null here comes from the depth limit or from the guard refusing a re-entrant
            // computation for the same element; both end up as EMPTY.
            if (type == null) {
                type = PhpType.EMPTY;
            }
            // The cache is cleared as a whole once it passes 7000 entries, rather than evicting
            // single entries.
            if (typeCache.size() > 7000) {
                typeCache.clear();
            }
            // Results that depended on a computation cut short by recursion are not cached, so a
            // later call can compute the full type.
            if (mark.mayCacheNow()) {
                typeCache.put(psi, type);
            }
        }

        return type;
    }

    public static PhpType getTypeFromAST(@NotNull final PsiElement psi, final PhpTypeAnalyserVisitor typeAnalyser) {
        // If the same element is already being typed further up the stack, the guard returns null
        // instead of running the lambda.
        return RECURSION_GUARD.doPreventingRecursion(psi, true, () -> {
            final PhpType providedTypes = new PhpType();

            psi.accept(typeAnalyser);
            PhpType analysed = typeAnalyser.getType();

            // A visitor that reports it should stop keeps its own result, and no provider is
            // consulted.
            if (typeAnalyser.shouldStop()) {
                return analysed;
            }

            for (PhpTypeProvider4 provider : PhpTypeProvider4.EP_NAME.getExtensionList()) {
                try {
                    ProgressManager.checkCanceled();
                    final PhpType oldProvidedTypes = provider.getType(psi);
                    if (oldProvidedTypes != null && !oldProvidedTypes.isEmpty()) {
                        if (LOG.isTraceEnabled()) {
                            LOG.trace("TypeProvider4 " + provider.getClass() + " +'" + oldProvidedTypes + " @" + psi);
                        }
                    }
                    // Results accumulate in one collection so that the provider-3 check below also
                    // sees provider-4 types.
                    providedTypes.add(oldProvidedTypes);
                } catch (ProcessCanceledException e) {
                    // Cancellation is rethrown as is, so it propagates; any other failure is
                    // wrapped in a plugin error naming the provider class.
                    throw e;
                } catch (Throwable e) {
                    throw PluginException.createByClass(
                            "TypeProvider contract violation? by " + provider.getClass() + " on " + psi.getText(),
                            e,
                            provider.getClass()
                    );
                }
            }

            if (!providedTypes.isEmpty()) {
                analysed = analysed.add(providedTypes);
            }

            for (PhpTypeProvider3 provider : PhpTypeProvider3.EP_NAME.getExtensionList()) {
                try {
                    ProgressManager.checkCanceled();
                    final PhpType oldProvidedTypes = provider.getType(psi);
                    if (oldProvidedTypes != null && !oldProvidedTypes.isEmpty()) {
                        if (LOG.isTraceEnabled()) {
                            LOG.trace("TypeProvider3 " + provider.getClass() + " +'" + oldProvidedTypes + " @" + psi);
                        }
                    }
                    providedTypes.add(oldProvidedTypes);
                } catch (ProcessCanceledException e) {
                    throw e;
                } catch (Throwable e) {
                    throw PluginException.createByClass(
                            "TypeProvider contract violation? by " + provider.getClass() + " on " + psi.getText(),
                            e,
                            provider.getClass()
                    );
                }
            }

            // Provider-3 output is returned together with provider-4 output; once either produced
            // types, provider-2 is skipped.
            if (!providedTypes.isEmpty()) {
                return analysed.add(providedTypes);
            }

            for (PhpTypeProvider2 provider : PhpTypeProvider2.EP_NAME.getExtensionList()) {
                ProgressManager.checkCanceled();
                String s = provider.getType(psi);
                if (s != null) {
                    // A provider-2 result such as "A|B" becomes the signatures "#kA" and "#kB",
                    // where k is the provider's key.
                    StringUtil.split(s, "|").stream()
                            .map(s1 -> "#" + provider.getKey() + s1)
                            .forEach(providedTypes::add);
                }
            }

            if (!providedTypes.isEmpty()) {
                return analysed.add(providedTypes);
            }

            return analysed;
        });
    }
}

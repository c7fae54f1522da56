package io.moderne.trigrep.v3.shard.search;

import io.moderne.trigrep.internal.Ngram;
import io.moderne.trigrep.query.AbstractFilter;
import io.moderne.trigrep.query.And;
import io.moderne.trigrep.query.Branch;
import io.moderne.trigrep.query.Call;
import io.moderne.trigrep.query.CheapFileFilter;
import io.moderne.trigrep.query.CountLimit;
import io.moderne.trigrep.query.Extends;
import io.moderne.trigrep.query.File;
import io.moderne.trigrep.query.FinalFilter;
import io.moderne.trigrep.query.GlobPattern;
import io.moderne.trigrep.query.Implements;
import io.moderne.trigrep.query.Language;
import io.moderne.trigrep.query.NoOp;
import io.moderne.trigrep.query.Not;
import io.moderne.trigrep.query.Or;
import io.moderne.trigrep.query.ParseResult;
import io.moderne.trigrep.query.Query;
import io.moderne.trigrep.query.QueryLanguage;
import io.moderne.trigrep.query.QueryParser;
import io.moderne.trigrep.query.References;
import io.moderne.trigrep.query.Regexp;
import io.moderne.trigrep.query.Repo;
import io.moderne.trigrep.query.Returns;
import io.moderne.trigrep.query.SelectFile;
import io.moderne.trigrep.query.SourcegraphQueryParser;
import io.moderne.trigrep.query.StaticFilter;
import io.moderne.trigrep.query.Substring;
import io.moderne.trigrep.query.Symbol;
import io.moderne.trigrep.query.SymbolFilter;
import io.moderne.trigrep.query.Throws;
import io.moderne.trigrep.query.Visibility;
import io.moderne.trigrep.search.ContextLine;
import io.moderne.trigrep.search.FileMatch;
import io.moderne.trigrep.search.LineMatch;
import io.moderne.trigrep.search.RegexTrigramExtractor;
import io.moderne.trigrep.search.SearchOptions;
import io.moderne.trigrep.search.SearchResult;
import io.moderne.trigrep.search.TrigramQuery;
import io.moderne.trigrep.structural.StructuralMatcher;
import io.moderne.trigrep.structural.StructuralPattern;
import io.moderne.trigrep.v3.shard.BranchMask;
import io.moderne.trigrep.v3.shard.DocumentRank;
import io.moderne.trigrep.v3.shard.read.IndexData;
import io.moderne.trigrep.v3.shard.search.iterator.DistanceIterator;
import io.moderne.trigrep.v3.shard.search.iterator.FileAndIterator;
import io.moderne.trigrep.v3.shard.search.iterator.FileOrIterator;
import io.moderne.trigrep.v3.shard.search.iterator.HitIterator;
import io.moderne.trigrep.v3.shard.search.iterator.PostingIterator;
import io.moderne.trigrep.v3.shard.search.iterator.RuneFileMap;
import io.moderne.trigrep.v3.shard.search.iterator.UnionHitIterator;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import org.jspecify.annotations.Nullable;

/**
 * Searcher over one or more V3 {@link IndexData} shards.
 *
 * <p>Takes a parsed query AST and returns a list of {@link FileMatch} results
 * with line-level information and match fragments. Supports the full Sourcegraph
 * query language including boolean operators, symbol search, and file filters.</p>
 */
@SuppressWarnings("NullAway")
public final class Searcher {

    /**
     * Multiplier applied to {@code options.maxMatches} to size the candidate pool
     * for AND and OR queries. The pool must be larger than {@code maxMatches}
     * because candidates may be dropped during verification.
     */
    private static final int RANK_POOL_MULTIPLIER = 3;

    private final List<IndexData> shards;
    private final SearchOptions options;

    /**
     * Optional restriction to a set of file ids; files outside the set are
     * skipped. {@code null} means no restriction.
     */
    private final @Nullable BitSet fileIdRestriction;

    /**
     * Each instance has its own scoringContext and counter. The copies made by restrictedTo, the
     * unlimited searchers and the exhaustive path share neither.
     */
    private Searcher(List<IndexData> shards, SearchOptions options, @Nullable BitSet fileIdRestriction) {
        this.shards = shards;
        this.options = options;
        this.fileIdRestriction = fileIdRestriction;
    }

    private Searcher(List<IndexData> shards, SearchOptions options) {
        this(shards, options, null);
    }

    /**
     * Creates a copy of this searcher restricted to the given set of file ids.
     */
    Searcher restrictedTo(BitSet fileIdRestriction) {
        return new Searcher(shards, options, fileIdRestriction);
    }

    /**
     * Returns {@code true} iff the given file id is rejected by the current
     * restriction.
     */
    private boolean isRestrictedOut(int fileId) {
        // An id at or past the BitSet's length reads as clear, so it counts as restricted out.
        return fileIdRestriction != null && !fileIdRestriction.get(fileId);
    }

    /** Test-only accessor: direct single-shard call. */
    List<FileMatch> searchShardForTest(IndexData shard, Query query) {
        return searchShard(shard, query);
    }

    /** Test-only accessor: observe per-file scoring context after a search. */
    Map<String, double[]> scoringContextForTest() {
        return scoringContext;
    }

    /** Number of {@link #searchShardUnfiltered} invocations, for tests. */
    private final AtomicInteger searchShardUnfilteredCount = new AtomicInteger();

    int searchShardUnfilteredCountForTest() {
        return searchShardUnfilteredCount.get();
    }

    /**
     * Creates a new searcher for the given shard.
     *
     * @param shard the V3 shard to search
     */
    public static Searcher forShard(IndexData shard) {
        return new Searcher(Collections.singletonList(shard), SearchOptions.defaults());
    }

    /**
     * Creates a new searcher for the given shard with custom options.
     *
     * @param shard the V3 shard to search
     * @param options the options to use
     */
    public static Searcher forShard(IndexData shard, SearchOptions options) {
        return new Searcher(Collections.singletonList(shard), options);
    }

    /**
     * Creates a new searcher for multiple shards.
     *
     * @param shards the V3 shards to search
     */
    public static Searcher forShards(List<IndexData> shards) {
        return new Searcher(shards, SearchOptions.defaults());
    }

    /**
     * Creates a new searcher for multiple shards with custom options.
     *
     * @param shards the V3 shards to search
     * @param options the options to use
     */
    public static Searcher forShards(List<IndexData> shards, SearchOptions options) {
        return new Searcher(shards, options);
    }

    /**
     * Performs a simple substring search with default settings.
     *
     * @param pattern the pattern to search for (literal substring)
     * @return the search result
     */
    public SearchResult search(String pattern) {
        return search(Substring.of(pattern));
    }

    /**
     * Parses and searches using the specified query language.
     *
     * @param queryString the query string
     * @param language the query language
     * @return the search result
     */
    public SearchResult parseAndSearch(String queryString, QueryLanguage language) {
        Query query;
        // Every language other than SOURCEGRAPH goes through QueryParser; the Sourcegraph
        // ParseResult is reduced to its query.
        switch (language) {
            case SOURCEGRAPH:
                ParseResult result = SourcegraphQueryParser.parse(queryString);
                query = result.getQuery();
                break;
            default:
                query = QueryParser.parse(queryString);
                break;
        }
        return search(query);
    }

    /**
     * Searches using a parsed query AST.
     *
     * @param query the parsed query
     * @return the search result
     */
    public SearchResult search(Query query) {
        PeeledQuery pq = peel(query, options.getMaxMatches());
        // An exhaustive query reruns on a copy whose maxMatches is the total file count, so
        // per-shard loops bounded by maxMatches are not cut short. The copy has its own
        // scoringContext; this instance's context is left as it was.
        if (pq.exhaustive()) {
            // Bump the inner cap to the corpus file count.
            Searcher exhaustive = new Searcher(
                    shards,
                    options.withMaxMatches(totalDocCount()),
                    fileIdRestriction);
            return exhaustive.searchPeeled(pq);
        }
        return searchPeeled(pq);
    }

    private int totalDocCount() {
        long total = 0;
        for (IndexData shard : shards) {
            total += shard.numFiles();
        }
        // The sum is taken in long and clamped; for example, two shards of 1,500,000,000 files
        // give 2,147,483,647.
        return (int) Math.min(total, Integer.MAX_VALUE);
    }

    private SearchResult searchPeeled(PeeledQuery pq) {
        long startTime = System.currentTimeMillis();
        // A stale entry would change the ranking, because calculateScore prefers a context entry
        // over the plain match count. The context is therefore cleared before each search on this
        // instance.
        scoringContext.clear();

        List<FileMatch> allMatches;
        if (pq.projection() == Projection.FILE) {
            allMatches = searchFileProjection(pq.core(), pq.cap());
        } else {
            // Ranking happens before the cap below, so the cap keeps the highest scores. Only
            // shards searched before searchSequential reached the cap take part in that choice.
            allMatches = searchSequential(pq.core(), pq.cap());
            // Rank matches by score for better relevance ordering
            allMatches = rankMatches(allMatches);
        }

        // Apply max matches limit using the peeled cap
        if (allMatches.size() > pq.cap()) {
            allMatches = allMatches.subList(0, pq.cap());
        }

        long duration = System.currentTimeMillis() - startTime;
        return SearchResult.of(allMatches, shards.size(), duration);
    }

    /**
     * Determines how a peeled query's matches should be projected before
     * {@link SearchResult#of(List, int, long)} assembles the final result.
     */
    enum Projection {
        /** Emit {@link FileMatch}es with line details (standard behavior). */
        LINES,
        /** Emit one {@link FileMatch} per matching file with no line detail. */
        FILE
    }

    /** Tuple of (peeled core query, effective cap, projection mode, exhaustive flag). */
    static final class PeeledQuery {
        private final Query core;
        private final int cap;
        private final Projection projection;
        private final boolean exhaustive;

        PeeledQuery(Query core, int cap, Projection projection, boolean exhaustive) {
            this.core = core;
            this.cap = cap;
            this.projection = projection;
            this.exhaustive = exhaustive;
        }

        Query core() { return core; }
        int cap() { return cap; }
        Projection projection() { return projection; }
        /**
         * {@code true} when an enclosing {@link CountLimit} requested all
         * matches in scope. Triggers a cap bump up to the total doc count.
         */
        boolean exhaustive() { return exhaustive; }
    }

    /**
     * Per-term evidence captured by OR-arm merging and AND-child verification.
     *
     * <p>Stores only what {@link #computeAndScoring} and {@link #computeOrScoring}
     * need to reconstruct the weighted IDF score across a query's leaf
     * terms:</p>
     *
     * <ul>
     *   <li>The line-match <em>count</em> per {@code (file, term)} pair —
     *       contributes {@code log1p(matchCount)} to the final IDF score.</li>
     *   <li>A bounded sample of line numbers per pair — used to approximate
     *       the minimum inter-match distance ({@code minGap}) that drives the
     *       proximity boost.</li>
     * </ul>
     *
     * <p>Retaining each term's full {@code List<LineMatch>} would pin every
     * matching line plus its before/after context across all children for
     * every candidate file.</p>
     */
    static final class TermStats {

        /**
         * Hard cap on the line-number sample captured per term. {@code minGap}
         * is driven by the <em>closest</em> line-number pair across terms, so
         * a modest cap is enough to preserve the proximity-boost contribution
         * without holding every matching line in memory.
         */
        private static final int MAX_SAMPLE_LINES = 5;

        private final int matchCount;
        private final int[] sampleLineNumbers;

        TermStats(int matchCount, int[] sampleLineNumbers) {
            this.matchCount = matchCount;
            this.sampleLineNumbers = sampleLineNumbers;
        }

        int matchCount() { return matchCount; }
        int[] sampleLineNumbers() { return sampleLineNumbers; }

        /**
         * For example, 12 line matches give matchCount 12 and the first five line numbers in list
         * order.
         */
        static TermStats from(FileMatch match) {
            List<LineMatch> lineMatches = match.getLineMatches();
            int[] sampleLines = new int[Math.min(lineMatches.size(), MAX_SAMPLE_LINES)];
            for (int i = 0; i < sampleLines.length; i++) {
                sampleLines[i] = lineMatches.get(i).getLineNumber();
            }
            return new TermStats(lineMatches.size(), sampleLines);
        }
    }

    /**
     * Wrappers peel in any nesting order. Several finite CountLimits keep the smallest, and a
     * finite limit larger than options.maxMatches cannot raise the cap. An exhaustive limit sets
     * the cap to Integer.MAX_VALUE, and the limits are read outermost first. So count:10 wrapping
     * count:all yields MAX_VALUE, while count:all wrapping count:10 yields 10 and still marks the
     * query exhaustive.
     */
    private PeeledQuery peel(Query query, int maxMatches) {
        Query core = query;
        int cap = maxMatches;
        boolean exhaustive = false;
        Projection projection = Projection.LINES;
        while (core instanceof SelectFile || core instanceof CountLimit) {
            if (core instanceof SelectFile) {
                projection = Projection.FILE;
                core = ((SelectFile) core).getInner();
                continue;
            }
            CountLimit cl = (CountLimit) core;
            if (cl.isExhaustive()) {
                exhaustive = true;
                cap = Integer.MAX_VALUE;
            } else {
                cap = Math.min(cap, cl.getLimit());
            }
            core = cl.getInner();
        }
        return new PeeledQuery(core, cap, projection, exhaustive);
    }

    /**
     * Collects one bare {@link FileMatch} (no line detail) per file matching
     * the query, up to {@code cap}. This is the file-level projection path
     * used by {@code select:file}.
     */
    private List<FileMatch> searchFileProjection(Query core, int cap) {
        // Results are not ranked; they come in shard order, then ascending file id, with empty
        // branches, a null language and score 1.0.
        List<FileMatch> allMatches = new ArrayList<>();
        // Build FileMatches from the file-id machinery without line matches.
        for (IndexData shard : shards) {
            if (allMatches.size() >= cap) break;
            // searchFileIds applies no restriction, tombstone or supersede filter. The three
            // checks below must stay in step with searchShard and countMatchingFiles.
            BitSet ids = searchFileIds(shard, core);
            Set<String> tombstonedNames = tombstonedNames(shard);
            for (int id = ids.nextSetBit(0); id >= 0; id = ids.nextSetBit(id + 1)) {
                if (isRestrictedOut(id)) continue;
                String repository = shard.repositoryName(id);
                if (tombstonedNames.contains(repository)) continue;
                String fileName = shard.getFileName(id);
                if (shard.isFileSuperseded(fileName)) continue;
                allMatches.add(new FileMatch(fileName, repository,
                        Collections.<String>emptyList(), null,
                        Collections.<LineMatch>emptyList(), 1.0));
                if (allMatches.size() >= cap) break;
            }
        }
        return allMatches;
    }

    /**
     * Counts matching files for a query without materializing line detail.
     *
     * @param query core query (wrapper modifiers already peeled)
     * @return number of distinct tombstone-filtered, supersede-filtered files
     *         matching the query
     */
    public int countMatchingFiles(Query query) {
        // searchFileIds unwraps CountLimit and SelectFile, so a count: limit does not bound this
        // total, and neither does maxMatches.
        int total = 0;
        for (IndexData shard : shards) {
            BitSet ids = searchFileIds(shard, query);
            Set<String> tombstonedNames = tombstonedNames(shard);
            for (int id = ids.nextSetBit(0); id >= 0; id = ids.nextSetBit(id + 1)) {
                if (isRestrictedOut(id)) continue;
                if (tombstonedNames.contains(shard.repositoryName(id))) continue;
                if (shard.isFileSuperseded(shard.getFileName(id))) continue;
                total++;
            }
        }
        return total;
    }

    private List<FileMatch> searchSequential(Query query, int cap) {
        List<FileMatch> allMatches = new ArrayList<>();
        for (IndexData shard : shards) {
            // The cap is checked only between shards, so the list can exceed it by up to one
            // shard's results. searchPeeled trims it after ranking.
            if (allMatches.size() >= cap) break;
            List<FileMatch> shardMatches = searchShard(shard, query);
            allMatches.addAll(shardMatches);
        }
        return allMatches;
    }

    private Set<String> tombstonedNames(IndexData shard) {
        // The empty set returned here is shared; callers only read it.
        if (shard.tombstonedRepoIndices().isEmpty()) return Collections.emptySet();
        Set<String> names = new HashSet<>();
        List<IndexData.RepositoryMetadata> repos = shard.repoMetaData();
        for (int idx : shard.tombstonedRepoIndices()) {
            // Filtering is by repository name, so every file whose repository name equals a
            // tombstoned repository's name is dropped.
            names.add(repos.get(idx).Name);
        }
        return names;
    }

    private List<FileMatch> searchShard(IndexData shard, Query query) {
        // Results are filtered in place, so every path of searchShardUnfiltered must return a list
        // that supports removeIf. The shared empty list qualifies because it has nothing to
        // remove, and a subList view removes through to its backing list.
        List<FileMatch> results = searchShardUnfiltered(shard, query);
        // Filter out tombstoned repos
        Set<String> tombstonedNames = tombstonedNames(shard);
        if (!tombstonedNames.isEmpty()) {
            results.removeIf(m -> tombstonedNames.contains(m.getRepository()));
        }
        // Filter out superseded files
        results.removeIf(m -> shard.isFileSuperseded(m.getFileName()));
        return results;
    }

    private List<FileMatch> searchShardUnfiltered(IndexData shard, Query query) {
        // Recursion through SelectFile or CountLimit increments the counter once per level.
        searchShardUnfilteredCount.incrementAndGet();
        // Aggregation modifiers wrap an inner query; they peel off and
        // re-apply around the inner result.
        if (query instanceof SelectFile) {
            // Projection keeps branches, language and score and drops only the line matches.
            List<FileMatch> results = searchShardUnfiltered(shard, ((SelectFile) query).getInner());
            // Project each line-match-bearing FileMatch to a bare path.
            List<FileMatch> projected = new ArrayList<>(results.size());
            for (FileMatch m : results) {
                projected.add(new FileMatch(
                        m.getFileName(),
                        m.getRepository(),
                        m.getBranches(),
                        m.getLanguage(),
                        Collections.<LineMatch>emptyList(),
                        m.getScore()));
            }
            return projected;
        }
        if (query instanceof CountLimit) {
            CountLimit cl = (CountLimit) query;
            List<FileMatch> results = searchShardUnfiltered(shard, cl.getInner());
            // The limit applies per shard, not across shards, and a subList view of the shard's
            // list is returned.
            if (results.size() > cl.getLimit()) {
                return results.subList(0, cl.getLimit());
            }
            return results;
        }
        // The first matching instanceof wins, so a type that is also a subtype of an
        // earlier-tested type never reaches its own branch.
        if (query instanceof NoOp) {
            return getAllFiles(shard);
        } else if (query instanceof Substring) {
            return searchSubstring(shard, (Substring) query);
        } else if (query instanceof Regexp) {
            return searchRegexp(shard, (Regexp) query);
        } else if (query instanceof And) {
            return searchAnd(shard, (And) query);
        } else if (query instanceof Or) {
            return searchOr(shard, (Or) query);
        } else if (query instanceof Not) {
            return searchNot(shard, (Not) query);
        } else if (query instanceof Symbol) {
            return searchSymbol(shard, (Symbol) query);
        } else if (query instanceof File) {
            return searchFile(shard, (File) query);
        } else if (query instanceof Repo) {
            return searchRepo(shard, (Repo) query);
        } else if (query instanceof Language) {
            return searchLanguage(shard, (Language) query);
        } else if (query instanceof Branch) {
            return searchBranch(shard, (Branch) query);
        } else if (query instanceof Visibility) {
            return searchVisibility(shard, (Visibility) query);
        } else if (query instanceof StaticFilter) {
            return searchStaticFilter(shard, (StaticFilter) query);
        } else if (query instanceof FinalFilter) {
            return searchFinalFilter(shard, (FinalFilter) query);
        } else if (query instanceof AbstractFilter) {
            return searchAbstractFilter(shard, (AbstractFilter) query);
        } else if (query instanceof Extends) {
            return searchExtends(shard, (Extends) query);
        } else if (query instanceof Implements) {
            return searchImplements(shard, (Implements) query);
        } else if (query instanceof Returns) {
            return searchReturns(shard, (Returns) query);
        } else if (query instanceof Throws) {
            return searchThrows(shard, (Throws) query);
        } else if (query instanceof References) {
            return searchReferences(shard, (References) query);
        } else if (query instanceof Call) {
            return searchCall(shard, (Call) query);
        } else if (query instanceof StructuralPattern) {
            return searchStructural(shard, (StructuralPattern) query);
        } else {
            throw new IllegalArgumentException("Unknown query type: " + query.getClass());
        }
    }

    /**
     * File-level candidate-id dispatcher. Returns a {@link BitSet} whose set
     * bits are file ids in {@code shard} that match {@code query}. This mirrors
     * {@link #searchShard(IndexData, Query)} but stops short of line matching
     * and per-file filtering, which lets {@link #andFileIds} intersect file
     * sets before materializing {@link FileMatch} objects.
     */
    BitSet searchFileIds(IndexData shard, Query query) {
        // The first matching instanceof wins, and CheapFileFilter is tested first. Any query type
        // that implements it takes the per-file predicate path over every file, ahead of its own
        // type's branch. In the same way, Symbol is tested before SymbolFilter.
        if (query instanceof CheapFileFilter) {
            return cheapFilterFileIds(shard, (CheapFileFilter) query);
        } else if (query instanceof NoOp) {
            return allFileIds(shard);
        } else if (query instanceof Substring) {
            return substringFileIds(shard, (Substring) query);
        } else if (query instanceof Regexp) {
            return regexpFileIds(shard, (Regexp) query);
        } else if (query instanceof Symbol) {
            return symbolFileIds(shard, (Symbol) query);
        } else if (query instanceof SymbolFilter) {
            // Symbol-query filters (returns:, etc.). Narrow with the filter's
            // trigram seed when present so we don't scan symbols in every file.
            SymbolFilter q = (SymbolFilter) query;
            String narrowingPattern = q.trigramNarrowingPattern();
            int[] candidates = narrowingPattern != null
                    ? symbolTrigramCandidates(shard, narrowingPattern)
                    : null;
            // Without a narrowing pattern every file is scanned.
            return symbolPredicateFileIds(shard, q::matches, candidates);
        } else if (query instanceof And) {
            return andFileIds(shard, (And) query);
        } else if (query instanceof Or) {
            return orFileIds(shard, (Or) query);
        } else if (query instanceof Not) {
            return notFileIds(shard, (Not) query);
        } else if (query instanceof CountLimit) {
            // At the file-id level a CountLimit limits nothing; only its inner query is evaluated.
            return searchFileIds(shard, ((CountLimit) query).getInner());
        } else if (query instanceof SelectFile) {
            return searchFileIds(shard, ((SelectFile) query).getInner());
        } else if (query instanceof StructuralPattern) {
            return structuralFileIds(shard, (StructuralPattern) query);
        } else {
            throw new IllegalArgumentException("Unknown query type: " + query.getClass());
        }
    }

    private BitSet andFileIds(IndexData shard, And query) {
        BitSet result = null;
        List<Query> negativeChildren = new ArrayList<>();
        List<CheapFileFilter> cheapPositiveChildren = new ArrayList<>();
        for (Query child : query.getChildren()) {
            if (child instanceof Not) {
                negativeChildren.add(((Not) child).getChild());
            } else if (child instanceof CheapFileFilter) {
                // Defer as a per-file predicate applied to the surviving
                // candidate ids rather than a bitset op over all files.
                cheapPositiveChildren.add((CheapFileFilter) child);
            } else if (result == null) {
                // The bitset is cloned so that the in-place and() calls below never modify a
                // bitset returned by a child.
                result = (BitSet) searchFileIds(shard, child).clone();
            } else {
                result.and(searchFileIds(shard, child));
            }
        }
        // When every child is a NOT or a cheap filter, the walk starts from all files. For
        // example, "-foo lang:java" starts with all files, keeps the files the language predicate
        // accepts, then removes the files matching foo.
        if (result == null) {
            // No non-cheap positive clause — start from all files.
            result = allFileIds(shard);
        }
        // Cheap predicates run only on ids that survived the positive intersection. Clearing the
        // current bit during the nextSetBit walk is sound because the walk resumes at id + 1.
        if (!cheapPositiveChildren.isEmpty()) {
            for (CheapFileFilter cheapFilter : cheapPositiveChildren) {
                for (int id = result.nextSetBit(0); id >= 0; id = result.nextSetBit(id + 1)) {
                    if (!cheapFilter.matches(shard, id)) {
                        result.clear(id);
                    }
                }
            }
        }
        // NOT children are subtracted last, after every positive child has narrowed the set.
        for (Query negChild : negativeChildren) {
            result.andNot(searchFileIds(shard, negChild));
        }
        return result;
    }

    private BitSet orFileIds(IndexData shard, Or query) {
        // An OR with no children yields an empty set.
        BitSet result = new BitSet();
        for (Query child : query.getChildren()) {
            result.or(searchFileIds(shard, child));
        }
        return result;
    }

    private BitSet notFileIds(IndexData shard, Not query) {
        BitSet result = allFileIds(shard);
        result.andNot(searchFileIds(shard, query.getChild()));
        return result;
    }

    private static BitSet allFileIds(IndexData shard) {
        BitSet ids = new BitSet();
        // A shard with zero files yields an empty set.
        ids.set(0, shard.numFiles());
        return ids;
    }

    private BitSet structuralFileIds(IndexData shard, StructuralPattern query) {
        StructuralMatcher matcher = new StructuralMatcher();
        BitSet ids = new BitSet();

        List<String> indexableFragments = query.getIndexableFragments();
        if (!indexableFragments.isEmpty()) {
            Set<Integer> candidateFiles = findCandidateFilesForStructural(shard, indexableFragments);
            if (candidateFiles.isEmpty()) return ids;
            for (int fileId : candidateFiles) {
                if (matchesStructural(shard, matcher, query, fileId)) {
                    ids.set(fileId);
                }
            }
        } else {
            for (int fileId = 0; fileId < shard.numFiles(); fileId++) {
                if (matchesStructural(shard, matcher, query, fileId)) {
                    ids.set(fileId);
                }
            }
        }
        return ids;
    }

    private boolean matchesStructural(IndexData shard, StructuralMatcher matcher,
                                     StructuralPattern query, int fileId) {
        // Every call decodes the whole file and runs a fresh match.
        byte[] content = shard.readFileContent(fileId);
        String text = new String(content, StandardCharsets.UTF_8);
        List<StructuralMatcher.Match> matches = matcher.match(query, text);
        return !matches.isEmpty();
    }

    private BitSet cheapFilterFileIds(IndexData shard, CheapFileFilter filter) {
        BitSet ids = new BitSet();
        for (int i = 0; i < shard.numFiles(); i++) {
            if (filter.matches(shard, i)) ids.set(i);
        }
        return ids;
    }

    private BitSet substringFileIds(IndexData shard, Substring query) {
        // The file-name branch below lowercases names under the same rule as the pattern.
        String pattern = query.isCaseSensitive() ? query.getPattern() : query.getPattern().toLowerCase(Locale.ROOT);
        BitSet ids = new BitSet();

        if (query.isFileName()) {
            // file:PATTERN matches filename only, not content
            for (int i = 0; i < shard.numFiles(); i++) {
                String fileName = shard.getFileName(i);
                String searchIn = query.isCaseSensitive() ? fileName : fileName.toLowerCase(Locale.ROOT);
                if (searchIn.contains(pattern)) ids.set(i);
            }
            return ids;
        }

        // The threshold counts code points, not chars; for example, a single emoji is 2 chars but
        // 1 code point and takes the scan path.
        if (pattern.codePointCount(0, pattern.length()) >= Ngram.NGRAM_SIZE) {
            return trigramSearchFileIds(shard, pattern, query.isCaseSensitive());
        }

        // Short pattern: full file scan with optimized byte-level matching
        byte[] patternBytes = pattern.getBytes(StandardCharsets.UTF_8);
        // Byte search is used only when the search is case-sensitive or the pattern is ASCII.
        // Otherwise each file is decoded and lowercased whole.
        if (query.isCaseSensitive() || isAscii(patternBytes)) {
            ByteSearcher byteSearcher = new ByteSearcher(pattern, query.isCaseSensitive());
            for (int i = 0; i < shard.numFiles(); i++) {
                if (byteSearcher.containsIn(shard.readFileContent(i))) ids.set(i);
            }
        } else {
            for (int i = 0; i < shard.numFiles(); i++) {
                byte[] content = shard.readFileContent(i);
                String text = new String(content, StandardCharsets.UTF_8);
                if (text.toLowerCase(Locale.ROOT).indexOf(pattern) >= 0) ids.set(i);
            }
        }
        return ids;
    }

    private BitSet trigramSearchFileIds(IndexData shard, String pattern, boolean caseSensitive) {
        BitSet ids = new BitSet();
        int[] runes = pattern.codePoints().toArray();

        SlotChain chain = buildTrigramIterator(shard, runes, caseSensitive);
        if (chain == null) return ids;
        HitIterator iterator = chain.iterator;
        int rootOffset = chain.rootOffset;

        ByteSearcher byteSearcher = new ByteSearcher(pattern, caseSensitive);
        int rootByteOffset = patternByteOffsetOfCodepoint(pattern, rootOffset);
        boolean shardIsPureAscii = shard.isPureAscii();
        int numFiles = shard.numFiles();

        // Iterator protocol: first() reads the current position, next(pos) advances past it, and
        // Integer.MAX_VALUE means exhausted. Positions that map to no file are skipped.
        int pos = iterator.first();
        while (pos != Integer.MAX_VALUE) {
            int fileId = shard.findFileForRune(pos);
            if (fileId < 0 || fileId >= numFiles) {
                iterator.next(pos);
                pos = iterator.first();
                continue;
            }

            int fileEndRune = shard.getFileEndRune(fileId);
            int fileStartRune = shard.getFileStartRune(fileId);

            byte[] content = shard.readFileContent(fileId);
            // On a pure-ASCII shard every rune is one byte. For case-insensitive terms, an ASCII
            // file is also mapped by subtraction; every other case goes through
            // runeToFileByteOffset.
            boolean fileIsAscii = shardIsPureAscii || (!caseSensitive && isAscii(content));
            boolean confirmed = false;

            // All positions inside this file are drained even after a confirmed match, so the
            // outer loop resumes in a later file. Confirmation stops after the first hit.
            while (pos != Integer.MAX_VALUE && pos < fileEndRune) {
                if (!confirmed && confirmMatchAt(shard, content, fileId, fileStartRune, pos,
                        rootOffset, rootByteOffset, byteSearcher, fileIsAscii)) {
                    ids.set(fileId);
                    confirmed = true;
                }
                iterator.next(pos);
                pos = iterator.first();
            }
        }
        return ids;
    }

    private BitSet regexpFileIds(IndexData shard, Regexp query) {
        Pattern regex = query.getPattern();
        if (query.isFileName()) {
            return cheapFilterFileIds(shard, (s, id) -> regex.matcher(s.getFileName(id)).find());
        }
        TrigramQuery trigramQuery = RegexTrigramExtractor.extract(regex.pattern());

        TrigramQuery.PostingLookup lookup = regexPostingLookup(shard, query);
        // A null means the regex gave no trigram constraint, so every file is scanned. An empty
        // set means a required trigram is absent.
        Set<Integer> candidates = trigramQuery.resolve(lookup);
        BitSet ids = new BitSet();

        if (candidates == null) {
            for (int i = 0; i < shard.numFiles(); i++) {
                if (regexMatchesFile(shard, i, regex)) ids.set(i);
            }
            return ids;
        }
        if (candidates.isEmpty()) return ids;
        for (int fileId : candidates) {
            if (regexMatchesFile(shard, fileId, regex)) ids.set(fileId);
        }
        return ids;
    }

    /** Matches an inline flag group that turns case-insensitivity on, such as (?i) or (?si:. */
    private static final Pattern INLINE_CASE_INSENSITIVE = Pattern.compile("\\(\\?[a-zA-Z]*i");

    /**
     * Files holding a regex trigram. A regex that ignores case (case:no or an inline (?i)) looks
     * up every ASCII case variant of the trigram, as case-insensitive substrings do.
     */
    private TrigramQuery.PostingLookup regexPostingLookup(IndexData shard, Regexp query) {
        boolean anyCase = !query.isCaseSensitive()
                || INLINE_CASE_INSENSITIVE.matcher(query.getPattern().pattern()).find();
        return trigram -> {
            int[] r = Ngram.decode(trigram);
            Set<Integer> files = new HashSet<>();
            for (long variant : anyCase ? caseVariantTrigrams(r[0], r[1], r[2]) : new long[]{trigram}) {
                int idx = shard.findNgram(variant);
                if (idx >= 0) files.addAll(getFilesFromPostingList(shard, idx));
            }
            return files;
        };
    }

    private static boolean regexMatchesFile(IndexData shard, int fileId, Pattern regex) {
        byte[] content = shard.readFileContent(fileId);
        String text = new String(content, StandardCharsets.UTF_8);
        return regex.matcher(text).find();
    }

    /**
     * Symbol-level file id evaluator. Iterates every symbol in every tested
     * file and tests each via {@code predicate}. Used by filter queries
     * (Extends, Implements, Returns, Throws, ...) whose semantics are
     * "file contains at least one symbol for which the predicate is true".
     *
     * <p>When {@code candidateFiles} is non-null, only those file ids are
     * scanned — callers typically pass the result of a trigram narrowing
     * lookup ({@link #symbolTrigramCandidates}) to skip files that cannot
     * possibly match.</p>
     */
    private BitSet symbolPredicateFileIds(IndexData shard,
                                         Predicate<io.moderne.trigrep.v3.shard.Symbol> predicate,
                                         int @Nullable [] candidateFiles) {
        BitSet ids = new BitSet();
        // candidateFiles must hold valid file ids. The symbol loop stops at the first matching
        // symbol.
        int candidateCount = candidateFiles != null ? candidateFiles.length : shard.numFiles();
        for (int candIdx = 0; candIdx < candidateCount; candIdx++) {
            int fileId = candidateFiles != null ? candidateFiles[candIdx] : candIdx;
            for (io.moderne.trigrep.v3.shard.Symbol sym : shard.getSymbols(fileId)) {
                if (predicate.test(sym)) {
                    ids.set(fileId);
                    break;
                }
            }
        }
        return ids;
    }

    private BitSet symbolFileIds(IndexData shard, Symbol query) {
        String pattern = query.getPattern();
        String kind = query.getKind();

        // A kind unknown to this shard matches no file.
        if (kind != null && !kind.isEmpty()) {
            if (shard.getSymbolKindIndex(kind) < 0) return new BitSet();
        }

        // With an empty pattern, a kind selects files holding such a symbol. Without a kind, any
        // file with a symbol section qualifies.
        if (pattern == null || pattern.isEmpty()) {
            if (kind != null && !kind.isEmpty()) {
                return symbolPredicateFileIds(shard,
                        sym -> kind.equals(sym.getKind()), null);
            }
            return filesWithSymbolsFileIds(shard);
        }

        // Pre-compile the regex once for non-literal patterns so the
        // predicate doesn't recompile per symbol.
        boolean literalPattern = LITERAL_SYMBOL_PATTERN.matcher(pattern).matches();
        Pattern regexPattern = null;
        // Only literal patterns are narrowed by trigrams, since windows of regex source need not
        // appear in symbol names. A malformed regex falls back to literal and is narrowed too.
        if (!literalPattern) {
            try {
                regexPattern = Pattern.compile(pattern);
            } catch (Exception e) {
                // Malformed regex — fall back to literal interpretation.
                literalPattern = true;
            }
        }
        final Pattern compiledRegex = regexPattern;

        int[] candidateFiles = literalPattern
                ? symbolTrigramCandidates(shard, pattern)
                : null;

        final boolean exactMatch = query.isExactMatch();
        final String filterKind = (kind != null && !kind.isEmpty()) ? kind : null;
        return symbolPredicateFileIds(shard, sym -> {
            String symName = sym.getSym();
            if (symName == null || symName.isEmpty()) return false;
            // A named kind lets reference kinds match; without one they are skipped.
            if (filterKind != null) {
                if (!filterKind.equals(sym.getKind())) return false;
            } else if (isReferenceSymbolKind(sym.getKind())) {
                return false;
            }
            return exactMatch
                    ? symName.equals(pattern)
                    : matchSymbolName(pattern, compiledRegex, symName);
        }, candidateFiles);
    }

    /**
     * Returns true for symbol kinds that represent usage references rather than
     * declarations. These are excluded from {@code sym:pattern} queries without
     * a kind so they don't clutter results. Named-kind queries continue to
     * match these types.
     */
    private static boolean isReferenceSymbolKind(@Nullable String kind) {
        return "method-call".equals(kind)
                || "constructor-call".equals(kind)
                || "field-access".equals(kind)
                || "type-ref".equals(kind);
    }

    private BitSet filesWithSymbolsFileIds(IndexData shard) {
        BitSet ids = new BitSet();
        for (int fileId = 0; fileId < shard.numFiles(); fileId++) {
            if (!shard.getSymbolSections(fileId).isEmpty()) {
                ids.set(fileId);
            }
        }
        return ids;
    }

    private List<FileMatch> searchSubstring(IndexData shard, Substring query) {
        String pattern = query.isCaseSensitive() ? query.getPattern() : query.getPattern().toLowerCase(Locale.ROOT);

        if (query.isFileName()) {
            return searchFileNames(shard, pattern, query.isCaseSensitive());
        }

        if (pattern.codePointCount(0, pattern.length()) >= Ngram.NGRAM_SIZE) {
            return trigramSearch(shard, pattern, query.isCaseSensitive());
        }

        return linearSearch(shard, pattern, query.isCaseSensitive());
    }

    private List<FileMatch> searchFileNames(IndexData shard, String pattern, boolean caseSensitive) {
        List<FileMatch> matches = new ArrayList<>();

        // The pattern arrives lowercased when case-insensitive. searchFile passes it raw with
        // caseSensitive true. The match is reported as line 1 with the whole name as content, at
        // the first occurrence.
        for (int i = 0; i < shard.numFiles() && matches.size() < options.getMaxMatches(); i++) {
            if (isRestrictedOut(i)) continue;
            String fileName = shard.getFileName(i);
            String searchIn = caseSensitive ? fileName : fileName.toLowerCase(Locale.ROOT);

            if (searchIn.contains(pattern)) {
                LineMatch lineMatch = LineMatch.of(1, fileName, 0, fileName.length(),
                        Collections.singletonList(
                                new LineMatch.Fragment(searchIn.indexOf(pattern), pattern.length())
                        ));
                matches.add(FileMatch.single(fileName, shard.repositoryName(i), lineMatch));
            }
        }

        return matches;
    }

    private List<FileMatch> searchRegexp(IndexData shard, Regexp query) {
        Pattern regex = query.getPattern();
        if (query.isFileName()) {
            return searchFileNamesRegex(shard, regex);
        }

        // Extract literal trigrams from the regex to find candidate files
        TrigramQuery trigramQuery = RegexTrigramExtractor.extract(regex.pattern());

        TrigramQuery.PostingLookup lookup = regexPostingLookup(shard, query);

        Set<Integer> candidates = trigramQuery.resolve(lookup);

        // Degraded mode: no literal trigrams could be extracted — fall back to linear
        if (candidates == null) {
            return linearSearchRegex(shard, regex);
        }

        // No candidates means no files can match
        if (candidates.isEmpty()) {
            return Collections.emptyList();
        }

        // Verify regex only on candidate files
        return verifyRegexCandidates(shard, candidates, regex);
    }

    private List<FileMatch> verifyRegexCandidates(IndexData shard, Set<Integer> candidateFiles, Pattern regex) {
        List<FileMatch> matches = new ArrayList<>();

        // Files are visited in the set's iteration order, which is not guaranteed ascending, so
        // which files fit under maxMatches follows that order.
        for (int fileId : candidateFiles) {
            if (matches.size() >= options.getMaxMatches()) break;
            if (isRestrictedOut(fileId)) continue;

            byte[] content = shard.readFileContent(fileId);
            String text = new String(content, StandardCharsets.UTF_8);
            Matcher matcher = regex.matcher(text);
            List<LineMatch> lineMatches = new ArrayList<>();

            // Each regex hit becomes its own LineMatch, even when two hits share a line.
            while (matcher.find() && lineMatches.size() < options.getMaxMatchesPerFile()) {
                lineMatches.add(extractLineMatch(text, matcher.start(), matcher.end() - matcher.start()));
            }

            if (!lineMatches.isEmpty()) {
                String fileName = shard.getFileName(fileId);
                matches.add(new FileMatch(fileName, shard.repositoryName(fileId), Collections.<String>emptyList(), null, lineMatches, 1.0));
            }
        }

        return matches;
    }

    /**
     * Every position in the posting list is decoded, so the cost grows with occurrences, not
     * files. Positions that map to no file are dropped.
     */
    private Set<Integer> getFilesFromPostingList(IndexData shard, int ngramIdx) {
        Set<Integer> files = new HashSet<>();
        PostingIterator iter = new PostingIterator(shard.getPostingListSlice(ngramIdx));
        int runePos = iter.first();
        while (runePos != Integer.MAX_VALUE) {
            int fileId = shard.findFileForRune(runePos);
            if (fileId >= 0) files.add(fileId);
            iter.next(runePos);
            runePos = iter.first();
        }
        return files;
    }

    private List<FileMatch> linearSearchRegex(IndexData shard, Pattern regex) {
        List<FileMatch> matches = new ArrayList<>();

        for (int i = 0; i < shard.numFiles() && matches.size() < options.getMaxMatches(); i++) {
            if (isRestrictedOut(i)) continue;
            byte[] content = shard.readFileContent(i);
            String text = new String(content, StandardCharsets.UTF_8);
            Matcher matcher = regex.matcher(text);
            List<LineMatch> lineMatches = new ArrayList<>();

            while (matcher.find() && lineMatches.size() < options.getMaxMatchesPerFile()) {
                lineMatches.add(extractLineMatch(text, matcher.start(), matcher.end() - matcher.start()));
            }

            if (!lineMatches.isEmpty()) {
                String fileName = shard.getFileName(i);
                matches.add(new FileMatch(fileName, shard.repositoryName(i), Collections.<String>emptyList(), null, lineMatches, 1.0));
            }
        }

        return matches;
    }

    private List<FileMatch> searchAnd(IndexData shard, And query) {
        List<Query> positiveQueries = new ArrayList<>();
        List<Query> negativeQueries = new ArrayList<>();

        for (Query child : query.getChildren()) {
            if (child instanceof Not) {
                negativeQueries.add(((Not) child).getChild());
            } else {
                positiveQueries.add(child);
            }
        }

        // Separate symbol-based filters from other positive queries.
        // Symbol filters (sym:, returns:, extends:, etc.) can be intersected
        // at the symbol level before line extraction, which is far more
        // efficient than the general path that enumerates all lines per filter
        // and discards most immediately.
        List<Query> symbolFilters = new ArrayList<>();
        List<Query> otherFilters = new ArrayList<>();
        for (Query q : positiveQueries) {
            if (isSymbolFilter(q)) {
                symbolFilters.add(q);
            } else {
                otherFilters.add(q);
            }
        }

        // Child searches capped at maxMatches would drop files before the intersection. For
        // example, with maxMatches 50 a child matching 200 files keeps only 50, and those 50 may
        // share none with the next child. The copy raises the cap to this shard's file count and
        // keeps the same restriction.
        Searcher unlimitedSearcher = (options.getMaxMatches() < shard.numFiles())
                ? new Searcher(shards, options.withMaxMatches(shard.numFiles()), fileIdRestriction)
                : this;

        // When 2+ symbol filters are AND'd, a symbol matches only if it
        // satisfies every filter; files are selected from those symbols.
        // This is O(symbols_per_file) instead of O(lines_per_file × filters).
        if (symbolFilters.size() > 1) {
            // The intersection is per symbol: a single symbol must satisfy every filter. A file
            // with one symbol per filter, where no symbol satisfies them all, is not a match here.
            List<FileMatch> result = unlimitedSearcher.filterSymbolsByPredicate(shard, sym -> {
                for (Query filter : symbolFilters) {
                    if (!matchesSymbolFilter(filter, sym)) return false;
                }
                return true;
            });

            // Apply non-symbol filters (substring, regex, etc.)
            for (Query child : otherFilters) {
                // Non-symbol children narrow the result by file name only. Their line matches are
                // not merged in, and this path writes no scoringContext entry, so ranking falls
                // back to the match count.
                Set<String> childFiles = fileNamesMatching(shard, child);
                result.removeIf(m -> !childFiles.contains(m.getFileName()));
                if (result.isEmpty()) return Collections.emptyList();
            }

            for (Query negChild : negativeQueries) {
                Set<String> excludeFiles = fileNamesMatching(shard, negChild);
                result.removeIf(m -> excludeFiles.contains(m.getFileName()));
            }

            // Truncation keeps the order produced by filterSymbolsByPredicate.
            return truncateToMax(result);
        }

        // Single or no symbol filter — use the general path which populates
        // childTermStats (matchCount + sampleLineNumbers) for the IDF and
        // proximity scoring that computeAndScoring expects.
        return searchAndGeneral(shard, query, positiveQueries, unlimitedSearcher);
    }

    /** File names that a single sub-query matches, at the file-id level. */
    private Set<String> fileNamesMatching(IndexData shard, Query query) {
        // This applies no restriction, tombstone or supersede filter. It is used only to filter
        // lists that were already filtered.
        BitSet ids = searchFileIds(shard, query);
        Set<String> names = new HashSet<>();
        for (int id = ids.nextSetBit(0); id >= 0; id = ids.nextSetBit(id + 1)) {
            names.add(shard.getFileName(id));
        }
        return names;
    }

    List<FileMatch> searchAndGeneral(IndexData shard, And query, List<Query> positiveQueries, Searcher unlimitedSearcher) {
        // Bounded path: a file-id candidate pool of at most
        // {@code maxMatches * RANK_POOL_MULTIPLIER} files is selected first,
        // and only that pool is searched per child with line detail.
        BitSet pool;
        // The lazy path is taken only for a conjunction of trigram-eligible substrings plus cheap
        // filters, with no NOT child. An empty term list, where every child is a cheap filter,
        // falls through to the file-id path.
        List<Substring> lazyTerms = lazyEligibleTerms(query, positiveQueries);
        if (lazyTerms != null && !lazyTerms.isEmpty()) {
            // Lazy trigram-iterator path: walks files where every term's
            // trigram chain co-occurs and confirms each term's substring
            // before the file joins the pool.
            List<CheapFileFilter> cheapFilters = new ArrayList<>();
            for (Query q : positiveQueries) {
                if (q instanceof CheapFileFilter) cheapFilters.add((CheapFileFilter) q);
            }
            // For example, maxMatches 50 gives a pool of 150, bounded by the shard's file count.
            // The product is computed in long so that a very large maxMatches, such as the
            // exhaustive total, cannot overflow.
            int poolCap = (int) Math.min(shard.numFiles(), (long) options.getMaxMatches() * RANK_POOL_MULTIPLIER);
            pool = lazyAndPool(shard, lazyTerms, cheapFilters, poolCap);
            if (pool.isEmpty()) return Collections.emptyList();
        } else {
            // searchFileIds applies no restriction, so the restriction is intersected here. The
            // lazy path applies it inside lazyAndPool through isRestrictedOut.
            BitSet candidates = searchFileIds(shard, query);
            if (candidates.isEmpty()) return Collections.emptyList();
            if (fileIdRestriction != null) {
                candidates.and(fileIdRestriction);
                if (candidates.isEmpty()) return Collections.emptyList();
            }
            // Cap the candidates to a pool ranked by path heuristics.
            int poolCap = (int) Math.min(shard.numFiles(), (long) options.getMaxMatches() * RANK_POOL_MULTIPLIER);
            pool = selectPool(candidates, shard, poolCap);
        }
        // poolSearcher keeps unlimitedSearcher's options, so each child returns every pool file it
        // matches.
        Searcher poolSearcher = unlimitedSearcher.restrictedTo(pool);

        // Empty positive queries means pure negation (AND of all NOTs).
        // The pool is already the complement of the negated queries — return it
        // directly; per-child intersection has nothing to iterate.
        if (positiveQueries.isEmpty()) {
            // This is reached only when every child is a NOT; the pool is already their complement
            // within the candidate cap.
            return poolSearcher.getAllFiles(shard);
        }

        // Materialize each child's full FileMatch list against the pool, so
        // matches in the final result carry real line-level information.
        // Order positive queries so the seed has line matches (e.g., substring
        // over metadata queries like repo:, file:). If the first child has no
        // line info but a later one does, reorder so the line-bearing child
        // seeds the intersection — otherwise renderers cannot highlight matches.
        List<List<FileMatch>> childMatches = new ArrayList<>(positiveQueries.size());
        for (Query child : positiveQueries) {
            // Each child goes through searchShard, so tombstoned and superseded files are dropped
            // per child.
            childMatches.add(poolSearcher.searchShard(shard, child));
        }
        int seedIdx = 0;
        // The first child with any line match becomes the seed; if no child has one, child 0 stays
        // the seed. ordered and orderedMatches are moved together, so index i names the same child
        // in both. computeAndScoring relies on ordered.get(i + 1) pairing with
        // childTermStatsList.get(i).
        for (int i = 0; i < childMatches.size(); i++) {
            if (anyHasLineMatches(childMatches.get(i))) {
                seedIdx = i;
                break;
            }
        }
        List<Query> ordered = new ArrayList<>(positiveQueries);
        List<List<FileMatch>> orderedMatches = new ArrayList<>(childMatches);
        if (seedIdx > 0) {
            ordered.add(0, ordered.remove(seedIdx));
            orderedMatches.add(0, orderedMatches.remove(seedIdx));
        }

        List<FileMatch> result = new ArrayList<>(orderedMatches.get(0));
        // Keep only the sample line numbers + match count per (file, child)
        // so computeAndScoring can still produce its IDF + proximity maps
        // without holding the full List<LineMatch> of every child.
        List<Map<String, TermStats>> childTermStatsList = new ArrayList<>();
        // Stats are kept for every file a child returned, including files the intersection later
        // removes. Lookups go by the file names that survive.
        for (int i = 1; i < orderedMatches.size(); i++) {
            Set<String> childFiles = new HashSet<>();
            Map<String, TermStats> childStats = new HashMap<>();
            for (FileMatch m : orderedMatches.get(i)) {
                childFiles.add(m.getFileName());
                childStats.put(m.getFileName(), TermStats.from(m));
            }
            // The intersection keeps the seed's order.
            result.removeIf(m -> !childFiles.contains(m.getFileName()));
            childTermStatsList.add(childStats);
        }

        // Score from the seed's line matches plus the other children's stats.
        if (!childTermStatsList.isEmpty()) {
            // Scoring runs before the merge below on purpose. At this point each surviving seed
            // FileMatch holds only the seed child's own line matches, so termRarities[0] is
            // multiplied by log1p of the seed's own count. After the merge the list also holds the
            // other children's lines, and those children are already counted through their
            // TermStats.
            computeAndScoring(shard, ordered, result, childTermStatsList);
        }

        // Merge the other children's line matches into the result.
        if (orderedMatches.size() > 1) {
            // Build index by fileName for O(1) merge lookups
            Map<String, FileMatch> byFile = new LinkedHashMap<>();
            for (FileMatch m : result) {
                byFile.put(m.getFileName(), m);
            }
            for (int i = 1; i < orderedMatches.size(); i++) {
                for (FileMatch m : orderedMatches.get(i)) {
                    // computeIfPresent merges only into files that survived the intersection. The
                    // LinkedHashMap keeps the seed's order.
                    byFile.computeIfPresent(m.getFileName(),
                            (name, existing) -> mergeFileMatches(existing, m));
                }
            }
            result = new ArrayList<>(byFile.values());
        }

        // Nothing is truncated here; searchPeeled trims to the cap after ranking.
        return result;
    }

    private static boolean anyHasLineMatches(List<FileMatch> matches) {
        for (FileMatch m : matches) {
            if (!m.getLineMatches().isEmpty()) return true;
        }
        return false;
    }

    /**
     * Returns a candidate pool of at most {@code poolCap} file ids.
     *
     * <p>If the candidate set is already no larger than {@code poolCap} the
     * selection is a no-op. Otherwise candidates are ranked by a cheap path
     * score (shorter paths and non-test files float to the top); ties fall
     * back to the underlying file id order.</p>
     */
    private BitSet selectPool(BitSet candidates, IndexData shard, int poolCap) {
        // When the candidates already fit, the input BitSet itself is returned, not a copy.
        int candidateCount = candidates.cardinality();
        int poolSize = Math.min(candidateCount, poolCap);
        if (candidateCount <= poolSize) return candidates;

        // Rank all candidates by cheap path score; keep the top `poolSize`.
        List<Integer> ranked = new ArrayList<>(candidateCount);
        for (int id = candidates.nextSetBit(0); id >= 0; id = candidates.nextSetBit(id + 1)) {
            ranked.add(id);
        }
        // The sort is stable and ids are added in ascending order, so ties keep the lower id
        // first. For example, "src/main/Foo.java" has 2 slashes and 17 chars, scoring -0.2 - 0.085
        // + 0.2 = -0.085 before any test or vendor penalty.
        ranked.sort(Comparator.<Integer>comparingDouble(
                candidate -> pathHeuristicScore(shard.getFileName(candidate))).reversed());

        BitSet pool = new BitSet();
        for (int i = 0; i < poolSize; i++) {
            pool.set(ranked.get(i));
        }
        return pool;
    }

    /**
     * Returns the list of substring leaves eligible for the lazy AND path, or
     * null when the query isn't a conjunction of trigram-eligible substrings
     * and cheap file filters. Any NOT child disqualifies the query. The
     * returned list may be empty when all positive children are cheap filters.
     */
    private static @Nullable List<Substring> lazyEligibleTerms(And query, List<Query> positiveQueries) {
        for (Query child : query.getChildren()) {
            // Any NOT child disqualifies the whole query from the lazy path.
            if (child instanceof Not) return null;
        }
        List<Substring> terms = new ArrayList<>();
        for (Query q : positiveQueries) {
            // Cheap filters are skipped here; lazyAndPool applies them per file.
            if (q instanceof CheapFileFilter) continue;
            if (!(q instanceof Substring)) return null;
            Substring s = (Substring) q;
            if (!isTrigramEligible(s)) return null;
            terms.add(s);
        }
        return terms;
    }

    /**
     * Adapts {@link IndexData} to the iterator package's narrow
     * {@link RuneFileMap} seam, so the hit iterators stay free of any
     * {@code shard.*} dependency.
     */
    private static RuneFileMap runeFileMap(IndexData shard) {
        int numFiles = shard.numFiles();
        // The file count is read once, when the map is built.
        return new RuneFileMap() {
            @Override
            public int fileForRune(int rune) {
                return shard.findFileForRune(rune);
            }

            @Override
            public int fileStartRune(int fileId) {
                return shard.getFileStartRune(fileId);
            }

            @Override
            public int fileEndRune(int fileId) {
                return shard.getFileEndRune(fileId);
            }

            @Override
            public int fileCount() {
                return numFiles;
            }
        };
    }

    /**
     * Per-term context for the lazy trigram-iterator AND/OR paths: the
     * searchable form of a {@link Substring} plus a freshly built
     * {@link HitIterator} over its rune postings and the pieces needed to
     * confirm a candidate. Built once per term per query and reused across
     * every file the driving iterator yields.
     */
    private static final class LazyTermContext {
        final String pattern;
        final boolean caseSensitive;
        final HitIterator iterator;
        final int rootOffset;
        final int rootByteOffset;
        final ByteSearcher byteSearcher;

        LazyTermContext(String pattern, boolean caseSensitive, HitIterator iterator,
                       int rootOffset, int rootByteOffset, ByteSearcher byteSearcher) {
            this.pattern = pattern;
            this.caseSensitive = caseSensitive;
            this.iterator = iterator;
            this.rootOffset = rootOffset;
            this.rootByteOffset = rootByteOffset;
            this.byteSearcher = byteSearcher;
        }
    }

    /**
     * Builds the lazy context for one substring term, or {@code null}
     * when a required trigram is absent from the shard (the term then matches
     * nothing). Mirrors {@link #trigramSearchFileIds}'s setup.
     */
    private @Nullable LazyTermContext buildTermContext(IndexData shard, Substring term) {
        // Case-insensitive patterns are lowercased. The case-variant trigrams find postings in
        // other cases, and the ByteSearcher compares with the same flag.
        boolean caseSensitive = term.isCaseSensitive();
        String pattern = caseSensitive ? term.getPattern() : term.getPattern().toLowerCase(Locale.ROOT);
        int[] runes = pattern.codePoints().toArray();
        SlotChain chain = buildTrigramIterator(shard, runes, caseSensitive);
        if (chain == null) return null;
        return new LazyTermContext(pattern, caseSensitive, chain.iterator,
                chain.rootOffset, patternByteOffsetOfCodepoint(pattern, chain.rootOffset),
                new ByteSearcher(pattern, caseSensitive));
    }

    /**
     * Lazy trigram-iterator AND path: {@link FileAndIterator} yields files in
     * which every term has candidate positions, and each yielded file is read
     * at most once before every term is confirmed against its content.
     *
     * <p>The driver is the term with the lowest posting-byte estimate and is
     * placed first in the iterator array.</p>
     *
     * <p>{@link #confirmMatchAt} re-verifies each substring contiguously, so
     * coincidental trigram co-occurrence does not admit a file.</p>
     */
    private BitSet lazyAndPool(IndexData shard, List<Substring> terms,
                              List<CheapFileFilter> cheapFilters, int poolCap) {
        BitSet pool = new BitSet();
        LazyTermContext[] ctxs = new LazyTermContext[terms.size()];
        // The driver is the term with the smallest estimate. A strict less-than keeps the earliest
        // term on ties.
        long bestBytes = Long.MAX_VALUE;
        int driverIdx = 0;
        boolean anyCaseInsensitive = false;

        for (int t = 0; t < terms.size(); t++) {
            Substring substring = terms.get(t);
            anyCaseInsensitive |= !substring.isCaseSensitive();
            LazyTermContext ctx = buildTermContext(shard, substring);
            // One absent term makes the whole AND empty, so the walk is skipped.
            if (ctx == null) return pool; // a required trigram absent → empty AND
            ctxs[t] = ctx;
            int[] runes = ctx.pattern.codePoints().toArray();
            long bytes = estimateTermPostingBytes(shard, runes, ctx.caseSensitive);
            if (bytes < bestBytes) {
                bestBytes = bytes;
                driverIdx = t;
            }
        }

        // Position the driver term first in the iterator array. Track which
        // context lives in each slot for per-term position lookup at
        // confirmation time.
        HitIterator[] iterators = new HitIterator[ctxs.length];
        // positions(t) and positionCount(t) are indexed by iterator slot, not by the term's order
        // in the query. termOf maps each slot back to its term.
        LazyTermContext[] termOf = new LazyTermContext[ctxs.length];
        iterators[0] = ctxs[driverIdx].iterator;
        termOf[0] = ctxs[driverIdx];
        int slot = 1;
        for (int t = 0; t < ctxs.length; t++) {
            if (t == driverIdx) continue;
            iterators[slot] = ctxs[t].iterator;
            termOf[slot] = ctxs[t];
            slot++;
        }

        FileAndIterator coOccurrences = new FileAndIterator(iterators, runeFileMap(shard));
        boolean shardIsPureAscii = shard.isPureAscii();
        int matched = 0;
        // Only confirmed files count toward poolCap. Restricted, filtered-out and unconfirmed
        // files do not use up the cap.
        while (matched < poolCap && coOccurrences.advance()) {
            int fileId = coOccurrences.fileId();
            // The restriction and cheap filters are checked before the file content is read, so
            // rejected files cost no read.
            if (isRestrictedOut(fileId)) continue;
            if (!cheapFiltersMatch(cheapFilters, shard, fileId)) continue;

            byte[] content = shard.readFileContent(fileId);
            int fileStartRune = shard.getFileStartRune(fileId);
            // The ASCII scan runs only when it can change the mapping: never on a pure-ASCII
            // shard, and never when every term is case-sensitive.
            boolean fileIsActuallyAscii = !shardIsPureAscii && anyCaseInsensitive
                    && isAscii(content);

            boolean allConfirmed = true;
            for (int t = 0; t < termOf.length; t++) {
                LazyTermContext ctx = termOf[t];
                // A case-sensitive term in a shard that is not pure ASCII always maps runes to
                // bytes through runeToFileByteOffset.
                boolean fileIsAscii = shardIsPureAscii
                        || (!ctx.caseSensitive && fileIsActuallyAscii);
                if (!confirmTermAt(shard, content, fileId, fileStartRune, ctx,
                        coOccurrences.positions(t), coOccurrences.positionCount(t), fileIsAscii)) {
                    allConfirmed = false;
                    break;
                }
            }
            if (allConfirmed) {
                pool.set(fileId);
                matched++;
            }
        }
        return pool;
    }

    /**
     * Confirms one term has at least one genuine substring match in the
     * file. Each candidate position is tested as the term's root-trigram
     * position via {@link #confirmMatchAt}.
     */
    private static boolean confirmTermAt(IndexData shard, byte[] content, int fileId,
                                        int fileStartRune, LazyTermContext ctx,
                                        int[] positions, int posCount,
                                        boolean fileIsAscii) {
        for (int i = 0; i < posCount; i++) {
            if (confirmMatchAt(shard, content, fileId, fileStartRune, positions[i],
                    ctx.rootOffset, ctx.rootByteOffset, ctx.byteSearcher, fileIsAscii)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the pattern matches contiguously in {@code content} when
     * its root trigram sits at rune {@code pos}. ASCII files map runes to
     * bytes by subtraction; other files go through
     * {@link IndexData#runeToFileByteOffset}.
     */
    private static boolean confirmMatchAt(IndexData shard, byte[] content, int fileId, int fileStartRune,
                                         int pos, int rootOffset, int rootByteOffset,
                                         ByteSearcher byteSearcher, boolean fileIsAscii) {
        int byteOffset;
        if (fileIsAscii) {
            // Rune and byte offsets coincide here. For example, fileStartRune 1000, pos 1012 and
            // rootOffset 2 put the pattern's first byte at offset 10 in content.
            byteOffset = pos - fileStartRune - rootOffset;
        } else {
            int rootRuneByte = shard.runeToFileByteOffset(content, fileId, pos);
            // runeToFileByteOffset gives the root trigram's byte offset in the file, and
            // subtracting the root's byte offset within the pattern gives the pattern start. A
            // negative result from the lookup rejects the position.
            byteOffset = rootRuneByte < 0 ? -1 : rootRuneByte - rootByteOffset;
        }
        // The bounds check comes first so that matchesAt is never asked to read outside content.
        return byteOffset >= 0 && byteOffset < content.length && byteSearcher.matchesAt(content, byteOffset);
    }

    /**
     * Estimates a term's selectivity: for each distinct pattern trigram, sums
     * the posting-list bytes of its present variants (up to 8 case variants
     * for case-insensitive terms) and returns the smallest such sum.
     */
    private static long estimateTermPostingBytes(IndexData shard, int[] runes, boolean caseSensitive) {
        long best = Long.MAX_VALUE;
        Set<Long> seenCanonical = new HashSet<>();
        // Pattern trigrams are deduplicated, and the smallest per-trigram sum is kept. For
        // example, a case-insensitive "abc" sums the present postings of its 8 case variants.
        for (int i = 0; i + 2 < runes.length; i++) {
            long canonical = Ngram.encode(runes[i], runes[i + 1], runes[i + 2]);
            if (!seenCanonical.add(canonical)) continue;
            long[] variants = caseSensitive
                    ? new long[]{canonical}
                    : caseVariantTrigrams(runes[i], runes[i + 1], runes[i + 2]);
            long total = 0;
            for (long v : variants) {
                int idx = shard.findNgram(v);
                if (idx >= 0) {
                    total += shard.getPostingListSlice(idx).remaining();
                }
            }
            if (total < best) best = total;
        }
        // The result is Long.MAX_VALUE when the pattern has fewer than 3 runes.
        return best;
    }

    /**
     * Returns {@code true} iff every cheap filter accepts the file. Per-file
     * predicates compose via AND; no filters short-circuit to {@code true}.
     */
    private static boolean cheapFiltersMatch(List<CheapFileFilter> filters, IndexData shard, int fileId) {
        for (CheapFileFilter filter : filters) {
            if (!filter.matches(shard, fileId)) return false;
        }
        return true;
    }

    /** Truncates a result list to {@code options.getMaxMatches()}, preserving order. */
    private List<FileMatch> truncateToMax(List<FileMatch> result) {
        int max = options.getMaxMatches();
        if (result.size() <= max) return result;
        // The range is copied, so the result is not a view of the input list.
        return new ArrayList<>(result.subList(0, max));
    }

    /**
     * True when a query can be evaluated against a single symbol: {@code sym:}
     * queries and {@link SymbolFilter} nodes other than {@link AbstractFilter}.
     * AND of two or more such queries takes the symbol-level intersection path.
     */
    private boolean isSymbolFilter(Query q) {
        // AbstractFilter is excluded and goes through the general AND path.
        return q instanceof Symbol
                || (q instanceof SymbolFilter && !(q instanceof AbstractFilter));
    }

    /**
     * Matches a single symbol against one symbol-query filter node.
     *
     * <p>{@code Symbol} wraps the name + kind check; every other symbol-filter
     * subtype delegates to its {@code matches(Symbol)} predicate.</p>
     */
    private boolean matchesSymbolFilter(Query filter, io.moderne.trigrep.v3.shard.Symbol sym) {
        if (filter instanceof Symbol) {
            Symbol symQuery = (Symbol) filter;
            String symName = sym.getSym();
            // Empty names never match. A non-literal pattern is compiled on every call, which here
            // means once per symbol per filter.
            if (symName == null || symName.isEmpty()) return false;
            if (symQuery.getKind() != null && !symQuery.getKind().isEmpty()) {
                if (!symQuery.getKind().equals(sym.getKind())) return false;
            }
            String pattern = symQuery.getPattern();
            if (pattern == null || pattern.isEmpty()) return true;
            if (symQuery.isExactMatch()) return symName.equals(pattern);
            return matchSymbolName(pattern, symName);
        } else if (filter instanceof Returns) {
            return ((Returns) filter).matches(sym);
        } else if (filter instanceof Visibility) {
            return ((Visibility) filter).matches(sym);
        } else if (filter instanceof StaticFilter) {
            return ((StaticFilter) filter).matches(sym);
        } else if (filter instanceof FinalFilter) {
            return ((FinalFilter) filter).matches(sym);
        } else if (filter instanceof Extends) {
            return ((Extends) filter).matches(sym);
        } else if (filter instanceof Implements) {
            return ((Implements) filter).matches(sym);
        } else if (filter instanceof Throws) {
            return ((Throws) filter).matches(sym);
        } else if (filter instanceof References) {
            return ((References) filter).matches(sym);
        } else if (filter instanceof Call) {
            return ((Call) filter).matches(sym);
        }
        return false;
    }

    /**
     * Exclusion is by file name at the file-id level. The surviving files carry no line matches.
     */
    private List<FileMatch> searchNot(IndexData shard, Not query) {
        // Get all files, uncapped as in searchAnd, then exclude matches of the inner query
        List<FileMatch> allFiles = (options.getMaxMatches() < shard.numFiles()
                ? new Searcher(shards, options.withMaxMatches(shard.numFiles()), fileIdRestriction)
                : this).getAllFiles(shard);

        // Build set of file names to exclude
        Set<String> excludeFiles = fileNamesMatching(shard, query.getChild());

        // Filter out excluded files
        allFiles.removeIf(m -> excludeFiles.contains(m.getFileName()));

        return truncateToMax(allFiles);
    }

    private List<FileMatch> getAllFiles(IndexData shard) {
        List<FileMatch> files = new ArrayList<>();
        // Files are taken in ascending id order, skipping restricted ids, until maxMatches.
        for (int i = 0; i < shard.numFiles() && files.size() < options.getMaxMatches(); i++) {
            if (isRestrictedOut(i)) continue;
            String fileName = shard.getFileName(i);
            files.add(new FileMatch(fileName, shard.repositoryName(i), Collections.<String>emptyList(), null, Collections.<LineMatch>emptyList(), 1.0));
        }
        return files;
    }

    private List<FileMatch> searchOr(IndexData shard, Or query) {
        // Uncapped for the same reason as in searchAnd: every child must see every pool file.
        Searcher unlimitedSearcher = options.getMaxMatches() < shard.numFiles()
                ? new Searcher(shards, options.withMaxMatches(shard.numFiles()), fileIdRestriction)
                : this;

        // Lazy trigram-iterator OR path: union hits across terms and confirm
        // each yielded file once. orFileIds is the fallback when the lazy
        // path declines (non-substring child, too-short pattern).
        List<Substring> lazyTerms = lazyOrEligibleTerms(query);
        int poolCap = (int) Math.min(shard.numFiles(),
                (long) options.getMaxMatches() * RANK_POOL_MULTIPLIER);
        BitSet pool;
        if (lazyTerms != null) {
            pool = lazyOrPool(shard, lazyTerms, poolCap);
            if (pool.isEmpty()) return Collections.emptyList();
        } else {
            // orFileIds applies no restriction, so the restriction is intersected here.
            BitSet candidates = orFileIds(shard, query);
            if (candidates.isEmpty()) return Collections.emptyList();
            if (fileIdRestriction != null) {
                candidates.and(fileIdRestriction);
                if (candidates.isEmpty()) return Collections.emptyList();
            }
            pool = selectPool(candidates, shard, poolCap);
        }

        Searcher poolSearcher = unlimitedSearcher.restrictedTo(pool);
        OrMergeResult merged = poolSearcher.mergeOrChildren(shard, query);
        // Scores are written into this instance's scoringContext, not poolSearcher's. rankMatches
        // reads the context of the instance that ran searchPeeled, so scoring done on a restricted
        // or unlimited copy would never reach the ranking.
        computeOrScoring(shard, query, merged.matches(), merged.childTermStatsList());

        return merged.matches();
    }

    /**
     * Returns the substring leaves eligible for the lazy OR path, or
     * {@code null} when any child is not a trigram-eligible substring or
     * there are no children. Case-insensitive and case-sensitive terms both
     * qualify.
     */
    private static @Nullable List<Substring> lazyOrEligibleTerms(Or query) {
        List<Substring> terms = new ArrayList<>();
        for (Query child : query.getChildren()) {
            if (!(child instanceof Substring)) return null;
            Substring s = (Substring) child;
            if (!isTrigramEligible(s)) return null;
            terms.add(s);
        }
        // An OR with no children returns null, so orFileIds handles it and yields no files.
        return terms.isEmpty() ? null : terms;
    }

    private static boolean isTrigramEligible(Substring s) {
        // This counts the code points of the raw pattern, before any lowercasing.
        return !s.isFileName() && s.getPattern().codePointCount(0, s.getPattern().length()) >= Ngram.NGRAM_SIZE;
    }

    /**
     * Lazy OR driver: builds a {@link FileOrIterator} over the union, walks
     * every yielded file once, and confirms a term against the file content
     * only when {@link FileOrIterator#positionCount} reports candidates for
     * that term. Any one confirmed term admits the file. Terms whose trigrams
     * are absent get an empty iterator; if no term is indexed the pool is
     * empty.
     */
    private BitSet lazyOrPool(IndexData shard, List<Substring> terms, int poolCap) {
        BitSet pool = new BitSet();
        LazyTermContext[] ctxs = new LazyTermContext[terms.size()];
        boolean anyCaseInsensitive = false;
        boolean anyIndexed = false;
        for (int t = 0; t < terms.size(); t++) {
            Substring substring = terms.get(t);
            anyCaseInsensitive |= !substring.isCaseSensitive();
            LazyTermContext ctx = buildTermContext(shard, substring);
            // An absent term gets a placeholder with an empty iterator, so slot t still refers to
            // term t.
            anyIndexed |= ctx != null;
            ctxs[t] = ctx != null ? ctx : new LazyTermContext(
                    substring.isCaseSensitive() ? substring.getPattern() : substring.getPattern().toLowerCase(Locale.ROOT),
                    substring.isCaseSensitive(), HitIterator.empty(), 0, 0,
                    new ByteSearcher(substring.isCaseSensitive() ? substring.getPattern() : substring.getPattern().toLowerCase(Locale.ROOT),
                            substring.isCaseSensitive()));
        }
        // If no term is indexed, the pool is empty.
        if (!anyIndexed) return pool;

        HitIterator[] iterators = new HitIterator[ctxs.length];
        for (int t = 0; t < ctxs.length; t++) iterators[t] = ctxs[t].iterator;

        FileOrIterator unionFiles = new FileOrIterator(iterators, runeFileMap(shard));
        boolean shardIsPureAscii = shard.isPureAscii();
        int matched = 0;
        while (matched < poolCap && unionFiles.advance()) {
            int fileId = unionFiles.fileId();
            if (isRestrictedOut(fileId)) continue;

            byte[] content = shard.readFileContent(fileId);
            int fileStartRune = shard.getFileStartRune(fileId);
            boolean fileIsActuallyAscii = !shardIsPureAscii && anyCaseInsensitive
                    && isAscii(content);
            boolean anyConfirmed = false;
            for (int t = 0; t < ctxs.length; t++) {
                // Terms with no candidate position in this file are not confirmed.
                if (unionFiles.positionCount(t) == 0) continue;
                LazyTermContext ctx = ctxs[t];
                boolean fileIsAscii = shardIsPureAscii
                        || (!ctx.caseSensitive && fileIsActuallyAscii);
                if (confirmTermAt(shard, content, fileId, fileStartRune, ctx,
                        unionFiles.positions(t), unionFiles.positionCount(t), fileIsAscii)) {
                    anyConfirmed = true;
                    // One confirmed term is enough to admit the file.
                    break;
                }
            }
            if (anyConfirmed) {
                pool.set(fileId);
                matched++;
            }
        }
        return pool;
    }

    private static final class OrMergeResult {
        private final List<FileMatch> matches;
        private final List<Map<String, TermStats>> childTermStatsList;

        OrMergeResult(List<FileMatch> matches, List<Map<String, TermStats>> childTermStatsList) {
            this.matches = matches;
            this.childTermStatsList = childTermStatsList;
        }

        List<FileMatch> matches() { return matches; }
        List<Map<String, TermStats>> childTermStatsList() { return childTermStatsList; }
    }

    private OrMergeResult mergeOrChildren(IndexData shard, Or query) {
        // Use LinkedHashMap keyed by fileName to merge matches across OR branches
        Map<String, FileMatch> results = new LinkedHashMap<>();
        List<Map<String, TermStats>> childTermStatsList = new ArrayList<>();

        for (Query child : query.getChildren()) {
            Map<String, TermStats> childStats = new HashMap<>();
            for (FileMatch match : searchShard(shard, child)) {
                // When two children match the same file, the first-seen FileMatch keeps its
                // repository, branches, language and score.
                results.merge(match.getFileName(), match, Searcher::mergeFileMatches);
                // Stats come from the child's own match, before merging, so each term counts only
                // its own lines.
                childStats.put(match.getFileName(), TermStats.from(match));
            }
            // One map is added per child even when it is empty, so index i stays paired with child
            // i in computeOrScoring.
            childTermStatsList.add(childStats);
        }
        return new OrMergeResult(new ArrayList<>(results.values()), childTermStatsList);
    }

    /**
     * Merges two FileMatch objects for the same file by combining their line matches,
     * deduplicating by line number + first fragment offset, and sorting by line number.
     */
    private static FileMatch mergeFileMatches(FileMatch first, FileMatch next) {
        List<LineMatch> merged = new ArrayList<>(first.getLineMatches());
        Set<Long> seen = new HashSet<>();
        for (LineMatch lm : first.getLineMatches()) {
            seen.add(lineMatchKey(lm));
        }
        for (LineMatch lm : next.getLineMatches()) {
            if (seen.add(lineMatchKey(lm))) {
                merged.add(lm);
            }
        }
        merged.sort(Comparator.comparingInt(LineMatch::getLineNumber)
                .thenComparingInt(Searcher::firstFragmentOffset));
        return new FileMatch(first.getFileName(), first.getRepository(), first.getBranches(), first.getLanguage(), merged, first.getScore());
    }

    /** Returns a dedup key encoding line number + first fragment offset. */
    private static long lineMatchKey(LineMatch lm) {
        // For example, line 7 at offset 12 gives (7 << 32) | 12. The mask keeps a -1 offset from
        // sign-extending into the line bits.
        return ((long) lm.getLineNumber() << 32) | (firstFragmentOffset(lm) & 0xFFFFFFFFL);
    }

    private static int firstFragmentOffset(LineMatch lm) {
        List<LineMatch.Fragment> fragments = lm.getFragments();
        // A LineMatch without fragments gets -1, which sorts before every real offset on the same
        // line.
        return (fragments != null && !fragments.isEmpty()) ? fragments.get(0).getLineOffset() : -1;
    }

    private void computeOrScoring(IndexData shard, Or query, List<FileMatch> result, List<Map<String, TermStats>> childTermStatsList) {
        // For OR only the IDF slot [0] is written, and the proximity slot stays 0. A file gains
        // from every child that matched it. For example, rarity 2.0 with 3 line matches adds 2.0 *
        // log1p(3), about 2.77.
        if (result.isEmpty()) return;
        List<Query> children = query.getChildren();
        for (int i = 0; i < children.size(); i++) {
            double termRarity = computeTermRarity(shard, children.get(i));
            Map<String, TermStats> childStats = childTermStatsList.get(i);
            for (Map.Entry<String, TermStats> entry : childStats.entrySet()) {
                double[] scoring = scoringContext.computeIfAbsent(entry.getKey(), k -> new double[2]);
                // IDF contribution: rarer terms contribute more, with log dampening
                scoring[0] += termRarity * Math.log1p(entry.getValue().matchCount());
            }
        }
    }

    private List<FileMatch> searchSymbol(IndexData shard, Symbol query) {
        String pattern = query.getPattern();
        boolean exactMatch = query.isExactMatch();
        String kind = query.getKind();

        // A kind unknown to this shard cannot match anything.
        if (kind != null && !kind.isEmpty()) {
            if (shard.getSymbolKindIndex(kind) < 0) {
                return Collections.emptyList();
            }
        }

        if (pattern == null || pattern.isEmpty()) {
            return searchFilesWithSymbols(shard, kind);
        }

        boolean literalPattern = LITERAL_SYMBOL_PATTERN.matcher(pattern).matches();
        Pattern regexPattern = null;
        if (!literalPattern) {
            try {
                regexPattern = Pattern.compile(pattern);
            } catch (Exception e) {
                literalPattern = true;
            }
        }

        // Regex patterns get no candidate narrowing, so every file's symbols are tested.
        int[] candidateFiles = literalPattern
                ? symbolTrigramCandidates(shard, pattern)
                : null;

        final Pattern compiledRegex = regexPattern;
        return filterSymbolsByPredicate(shard, sym -> {
            String symName = sym.getSym();
            if (symName == null || symName.isEmpty()) return false;
            // Reference kinds are usage-site annotations rather than
            // declarations; the scan without a kind skips them to keep
            // {@code sym:pattern} focused on declarations. A named kind
            // disables the filter so callers can still find every
            // invocation site.
            if (kind != null && !kind.isEmpty()) {
                if (!kind.equals(sym.getKind())) return false;
            } else if (isReferenceSymbolKind(sym.getKind())) {
                return false;
            }
            return exactMatch
                    ? symName.equals(pattern)
                    : matchSymbolName(pattern, compiledRegex, symName);
        }, candidateFiles);
    }

    /**
     * Extracts the short (simple) name from a possibly-fully-qualified symbol name.
     * Splits on both '.' (Java FQCN separator) and '$' (inner-class separator).
     * Returns the segment after the last separator, or the full name if no
     * separator is present.
     */
    private static String extractSimpleName(String fqn) {
        if (fqn == null) return "";
        int lastDot = fqn.lastIndexOf('.');
        int lastDollar = fqn.lastIndexOf('$');
        // For example, "com.foo.Outer$Inner" gives "Inner".
        int lastSep = Math.max(lastDot, lastDollar);
        return lastSep >= 0 ? fqn.substring(lastSep + 1) : fqn;
    }

    /**
     * Names matching {@code ^[\w$.-]*$} are treated as literal substring matches.
     * {@code $} is included because nested-class separators in FQCNs are '$'
     * (matching JVM binary names and the form {@code extractSimpleName} splits
     * on); users searching for inner-class symbols like
     * {@code Outer$Inner} should not need to escape it.
     */
    private static final Pattern LITERAL_SYMBOL_PATTERN = Pattern.compile("[A-Za-z0-9_$.\\-]*");

    /**
     * Matches a symbol name against a search pattern. If the pattern contains a dot,
     * matches against the full stored name (FQCN); otherwise extracts the simple name
     * from the FQCN before matching.
     *
     * <p>Uses a pre-compiled regex if provided, avoiding recompilation per symbol.</p>
     *
     * @param pattern the search pattern (literal or regex)
     * @param regex pre-compiled regex (may be null for literal patterns)
     * @param symName the symbol name as stored in the index
     * @return true if the symbol matches the pattern
     */
    private static boolean matchSymbolName(String pattern, @Nullable Pattern regex, String symName) {
        // Any '.' in the pattern, including a regex wildcard, switches matching to the full stored
        // name. For example, "Inner" matches "com.foo.Outer$Inner" through its simple name, while
        // "foo.Outer" matches through the full name.
        String target = (pattern.indexOf('.') >= 0) ? symName : extractSimpleName(symName);
        // Literal patterns match as case-sensitive substrings, and regexes with an unanchored
        // find.
        return regex != null ? regex.matcher(target).find() : target.contains(pattern);
    }

    /**
     * Convenience overload for callers that have a raw pattern string.
     * Patterns made only of literal symbol characters are literal substring
     * matches; anything else is compiled as a regex, falling back to a literal
     * match when the regex is malformed.
     */
    private static boolean matchSymbolName(String pattern, String symName) {
        if (LITERAL_SYMBOL_PATTERN.matcher(pattern).matches()) {
            return matchSymbolName(pattern, null, symName);
        }
        try {
            return matchSymbolName(pattern, Pattern.compile(pattern), symName);
        } catch (PatternSyntaxException e) {
            return matchSymbolName(pattern, null, symName);
        }
    }

    private List<FileMatch> searchFilesWithSymbols(IndexData shard, @Nullable String kind) {
        List<FileMatch> results = new ArrayList<>();

        // These results carry no line matches, so ranking sees a match count of zero.
        for (int fileId = 0; fileId < shard.numFiles() && results.size() < options.getMaxMatches(); fileId++) {
            if (isRestrictedOut(fileId)) continue;
            // Check if this file has any symbols matching the kind
            if (!fileContainsSymbol(shard, fileId, kind)) {
                continue;
            }

            // No line matches — file had a matching symbol kind
            String fileName = shard.getFileName(fileId);
            results.add(new FileMatch(
                    fileName,
                    shard.repositoryName(fileId),
                    Collections.<String>emptyList(),
                    null,
                    Collections.<LineMatch>emptyList(),
                    1.0
            ));
        }

        return results;
    }

    private static boolean fileContainsSymbol(IndexData shard, int fileId, @Nullable String kind) {
        if (kind != null && !kind.isEmpty()) {
            for (io.moderne.trigrep.v3.shard.Symbol sym : shard.getSymbols(fileId)) {
                if (kind.equals(sym.getKind())) return true;
            }
            return false;
        }
        return !shard.getSymbolSections(fileId).isEmpty();
    }

    private List<FileMatch> searchFile(IndexData shard, File query) {
        String pattern = query.getPattern();

        if (query.isRegex()) {
            // file:/regex/ - use regex matching. An invalid pattern throws PatternSyntaxException
            // out of this search.
            return searchFileNamesRegex(shard, Pattern.compile(pattern));
        }

        // Check if pattern contains glob characters (* or ?)
        if (pattern.contains("*") || pattern.contains("?")) {
            // Convert glob to regex
            String regexPattern = GlobPattern.globToRegex(pattern);
            // Only '*' and '?' make the pattern a glob. Other patterns are plain case-sensitive
            // substrings.
            return searchFileNamesRegex(shard, Pattern.compile(regexPattern));
        }

        // file:PATTERN - substring match on filename
        return searchFileNames(shard, pattern, true);
    }

    private List<FileMatch> searchFileNamesRegex(IndexData shard, Pattern regex) {
        List<FileMatch> matches = new ArrayList<>();

        for (int i = 0; i < shard.numFiles() && matches.size() < options.getMaxMatches(); i++) {
            if (isRestrictedOut(i)) continue;
            String fileName = shard.getFileName(i);
            Matcher matcher = regex.matcher(fileName);

            // The match is unanchored, and the fragment marks the first match in the name.
            if (matcher.find()) {
                LineMatch lineMatch = LineMatch.of(1, fileName, 0, fileName.length(),
                        Collections.singletonList(
                                new LineMatch.Fragment(matcher.start(), matcher.end() - matcher.start())
                        ));
                matches.add(FileMatch.single(fileName, shard.repositoryName(i), lineMatch));
            }
        }

        return matches;
    }

    private List<FileMatch> searchRepo(IndexData shard, Repo query) {
        // Regex mode uses an unanchored find; otherwise the repository name is matched as a
        // case-sensitive substring.
        Pattern regexPattern = query.isRegex() ? Pattern.compile(query.getPattern()) : null;
        List<FileMatch> fileMatches = new ArrayList<>();
        for (int i = 0; i < shard.numFiles() && fileMatches.size() < options.getMaxMatches(); i++) {
            if (isRestrictedOut(i)) continue;
            String repoName = shard.repositoryName(i);
            boolean repoMatches = regexPattern != null
                    ? regexPattern.matcher(repoName).find()
                    : repoName.contains(query.getPattern());
            if (repoMatches) {
                String fileName = shard.getFileName(i);
                fileMatches.add(new FileMatch(fileName, repoName,
                        Collections.<String>emptyList(), null, Collections.<LineMatch>emptyList(), 1.0));
            }
        }
        if (!fileMatches.isEmpty()) {
            return fileMatches;
        }
        return Collections.emptyList();
    }

    private List<FileMatch> searchLanguage(IndexData shard, Language query) {
        String targetLang = query.getLanguage().toLowerCase();
        List<FileMatch> matches = new ArrayList<>();
        for (int i = 0; i < shard.numFiles() && matches.size() < options.getMaxMatches(); i++) {
            if (isRestrictedOut(i)) continue;
            // Files with a null language never match, and the comparison ignores case.
            String fileLang = shard.getFileLanguage(i);
            if (fileLang != null && fileLang.equalsIgnoreCase(targetLang)) {
                String fileName = shard.getFileName(i);
                matches.add(new FileMatch(fileName, shard.repositoryName(i),
                        Collections.<String>emptyList(), null, Collections.<LineMatch>emptyList(), 1.0));
            }
        }
        return matches;
    }

    private List<FileMatch> searchBranch(IndexData shard, Branch query) {
        String branchName = query.getBranchName();
        List<String> branchList = shard.branches();

        // Resolve branch name to a mask of matching branches
        BranchMask matchingMask = BranchMask.ZERO;
        if (!query.isRegex()) {
            // Only the first 128 branches are considered. An exact name stops at the first equal
            // branch.
            for (int i = 0; i < branchList.size() && i < 128; i++) {
                if (branchList.get(i).equals(branchName)) {
                    matchingMask = matchingMask.setBit(i);
                    break;
                }
            }
        } else {
            Pattern pattern = Pattern.compile(branchName);
            // A regex collects every branch it finds a match in, unanchored.
            for (int i = 0; i < branchList.size() && i < 128; i++) {
                if (pattern.matcher(branchList.get(i)).find()) {
                    matchingMask = matchingMask.setBit(i);
                }
            }
        }

        // When no branch matches, the file scan is skipped.
        if (matchingMask.isZero()) return Collections.emptyList();

        // Filter files whose branch mask intersects the matching mask
        List<FileMatch> matches = new ArrayList<>();
        for (int i = 0; i < shard.numFiles() && matches.size() < options.getMaxMatches(); i++) {
            if (isRestrictedOut(i)) continue;
            BranchMask fileMask = shard.getBranchMask(i);
            if (fileMask.intersects(matchingMask)) {
                String fileName = shard.getFileName(i);
                matches.add(new FileMatch(fileName, shard.repositoryName(i),
                        Collections.<String>emptyList(), null, Collections.<LineMatch>emptyList(), 1.0));
            }
        }
        return matches;
    }

    private List<FileMatch> searchVisibility(IndexData shard, Visibility query) {
        return filterSymbolsByPredicate(shard, sym -> query.matches(sym));
    }

    private List<FileMatch> searchStaticFilter(IndexData shard, StaticFilter query) {
        return filterSymbolsByPredicate(shard, sym -> query.matches(sym));
    }

    private List<FileMatch> searchFinalFilter(IndexData shard, FinalFilter query) {
        return filterSymbolsByPredicate(shard, sym -> query.matches(sym));
    }

    private List<FileMatch> searchAbstractFilter(IndexData shard, AbstractFilter query) {
        return filterSymbolsByPredicate(shard, sym -> query.matches(sym));
    }

    private List<FileMatch> searchExtends(IndexData shard, Extends query) {
        // Regex patterns skip narrowing, because trigrams of regex source need not appear in
        // names.
        int[] candidates = symbolTrigramCandidates(shard, query.trigramNarrowingPattern());
        return filterSymbolsByPredicate(shard, sym -> query.matches(sym), candidates);
    }

    private List<FileMatch> searchImplements(IndexData shard, Implements query) {
        int[] candidates = symbolTrigramCandidates(shard, query.trigramNarrowingPattern());
        return filterSymbolsByPredicate(shard, sym -> query.matches(sym), candidates);
    }

    private List<FileMatch> searchReturns(IndexData shard, Returns query) {
        int[] candidates = symbolTrigramCandidates(shard, query.trigramNarrowingPattern());
        return filterSymbolsByPredicate(shard, sym -> query.matches(sym), candidates);
    }

    private List<FileMatch> searchThrows(IndexData shard, Throws query) {
        int[] candidates = symbolTrigramCandidates(shard, query.trigramNarrowingPattern());
        return filterSymbolsByPredicate(shard, sym -> query.matches(sym), candidates);
    }

    private List<FileMatch> searchReferences(IndexData shard, References query) {
        // A null narrowing pattern means every file is scanned.
        String narrowing = query.trigramNarrowingPattern();
        int[] candidates = narrowing != null ? symbolTrigramCandidates(shard, narrowing) : null;
        return filterSymbolsByPredicate(shard, sym -> query.matches(sym), candidates);
    }

    private List<FileMatch> searchCall(IndexData shard, Call query) {
        String narrowing = query.trigramNarrowingPattern();
        int[] candidates = narrowing != null ? symbolTrigramCandidates(shard, narrowing) : null;
        return filterSymbolsByPredicate(shard, sym -> query.matches(sym), candidates);
    }

    /**
     * Filters symbols in one shard using the given predicate, adding files with
     * matching symbols to the results. This consolidates the common pattern used
     * by all symbol filter sub-queries (Visibility, StaticFilter, Extends,
     * Returns, Throws, Call, etc.).
     *
     * @param predicate a test applied to each symbol to determine if it matches
     * @return list of FileMatch objects for files containing matching symbols
     */
    private List<FileMatch> filterSymbolsByPredicate(IndexData shard,
                                                      Predicate<io.moderne.trigrep.v3.shard.Symbol> predicate) {
        return filterSymbolsByPredicate(shard, predicate, null);
    }

    /**
     * Filters symbols using the given predicate, restricted to candidate file ids
     * when provided. Callers that have a trigram narrowing pattern compute the
     * candidate list upstream via {@link #symbolTrigramCandidates(IndexData, String)}.
     * The predicate is still applied to every symbol of each candidate file.
     */
    private List<FileMatch> filterSymbolsByPredicate(IndexData shard,
                                                      Predicate<io.moderne.trigrep.v3.shard.Symbol> predicate,
                                                      int @Nullable [] candidateFiles) {
        List<FileMatch> results = new ArrayList<>();

        // Without candidates, every file id from 0 is scanned.
        int candidateCount = candidateFiles != null ? candidateFiles.length : shard.numFiles();
        for (int candIdx = 0; candIdx < candidateCount && results.size() < options.getMaxMatches(); candIdx++) {
            int fileId = candidateFiles != null ? candidateFiles[candIdx] : candIdx;
            if (isRestrictedOut(fileId)) continue;
            List<io.moderne.trigrep.v3.shard.Symbol> symbols = shard.getSymbols(fileId);
            List<int[]> sections = shard.getSymbolSections(fileId);
            if (symbols.isEmpty()) continue;

            byte[] content = shard.readFileContent(fileId);
            String text = new String(content, StandardCharsets.UTF_8);
            String fileName = shard.getFileName(fileId);
            List<LineMatch> lineMatches = new ArrayList<>();
            Set<Long> seenLineKeys = new HashSet<>();
            for (int i = 0; i < symbols.size() && lineMatches.size() < options.getMaxMatchesPerFile(); i++) {
                io.moderne.trigrep.v3.shard.Symbol sym = symbols.get(i);
                // symbols and sections are parallel by index. A symbol with no section cannot be
                // located and is skipped even when the predicate accepts it.
                if (predicate.test(sym) && i < sections.size()) {
                    int[] section = sections.get(i);
                    // Convert byte offsets to character offsets for line matching
                    if (section[0] >= 0 && section[1] <= content.length) {
                        // Symbol sections hold byte offsets, and extractLineMatch needs char
                        // offsets. For example, in "é=1" byte 2 is char 1.
                        int charStart = byteOffsetToCharOffset(content, section[0]);
                        int charEnd = byteOffsetToCharOffset(content, section[1]);
                        if (charEnd <= text.length()) {
                            LineMatch lm = extractLineMatch(text, charStart, charEnd - charStart);
                            // Two symbols at the same line and offset produce a single LineMatch.
                            if (seenLineKeys.add(lineMatchKey(lm))) {
                                lineMatches.add(lm);
                            }
                        }
                    }
                }
            }
            // A file whose matching symbols all lack usable sections is left out of the results.
            if (!lineMatches.isEmpty()) {
                results.add(new FileMatch(fileName, shard.repositoryName(fileId),
                        Collections.<String>emptyList(), null, lineMatches, 1.0));
            }
        }

        return results;
    }

    /**
     * Extracts trigrams (as encoded long values) from a pattern.
     *
     * @param pattern the search pattern
     * @return array of unique trigram values found in the pattern
     */
    private long[] extractTrigrams(String pattern) {
        int[] runes = pattern.codePoints().toArray();
        // Fewer than 3 runes give no trigrams. Duplicates are dropped in first-seen order, and
        // case is kept as given; for example, "aaaa" yields one trigram.
        if (runes.length < Ngram.NGRAM_SIZE) return new long[0];

        Set<Long> trigrams = new LinkedHashSet<>();
        for (int i = 0; i <= runes.length - Ngram.NGRAM_SIZE; i++) {
            trigrams.add(Ngram.encode(runes[i], runes[i + 1], runes[i + 2]));
        }

        return trigrams.stream().mapToLong(Long::longValue).toArray();
    }

    /**
     * Narrows symbol search to files whose symbol trigram index contains every
     * 3-rune window of the lowercased {@code pattern}. Returns the sorted
     * candidate file ids (possibly empty), or {@code null} when the pattern is
     * null or shorter than 3 runes, signalling the caller to scan all files.
     */
    private int @Nullable [] symbolTrigramCandidates(IndexData shard, String pattern) {
        if (pattern == null) return null;
        // The pattern is lowercased before encoding, so the symbol trigram index is queried with
        // lowercase windows.
        int[] runes = pattern.toLowerCase().codePoints().toArray();
        if (runes.length < Ngram.NGRAM_SIZE) return null;
        Set<Long> seen = new HashSet<>();
        int[] running = null;
        for (int i = 0; i + 2 < runes.length; i++) {
            long ngram = Ngram.encode(runes[i], runes[i + 1], runes[i + 2]);
            if (!seen.add(ngram)) continue;
            int ngramIdx = shard.findSymNgram(ngram);
            // An empty array means no candidates and a null means scan all, so the two must stay
            // distinct.
            if (ngramIdx < 0) return new int[0]; // no file has this trigram → empty intersection
            int[] files = shard.getSymbolFilesForNgram(ngramIdx);
            if (files.length == 0) return new int[0];
            // intersectSorted requires both arrays ascending, so getSymbolFilesForNgram must
            // return sorted file ids.
            running = running == null ? files : intersectSorted(running, files);
            if (running.length == 0) return running;
        }
        return running;
    }

    private static int[] intersectSorted(int[] a, int[] b) {
        int i = 0, j = 0, k = 0;
        // For example, [1,3,5,7] and [3,4,5] give [3,5]. The output is sized for the shorter input
        // and trimmed when fewer ids match.
        int[] out = new int[Math.min(a.length, b.length)];
        while (i < a.length && j < b.length) {
            int x = a[i], y = b[j];
            if (x < y) i++;
            else if (x > y) j++;
            else { out[k++] = x; i++; j++; }
        }
        return k == out.length ? out : Arrays.copyOf(out, k);
    }

    /**
     * A trigram hit iterator plus the rune offset, within the pattern, of the
     * trigram whose positions it reports.
     */
    private static final class SlotChain {
        final HitIterator iterator;
        final int rootOffset;

        SlotChain(HitIterator iterator, int rootOffset) {
            this.iterator = iterator;
            this.rootOffset = rootOffset;
        }
    }

    /**
     * Builds a {@link HitIterator} over the trigram postings of {@code runes}
     * and reports where the candidate's root sits inside the pattern. The
     * iterator returns rune positions of the root trigram in the underlying
     * index; callers subtract {@code rootOffset} to derive the pattern's first
     * rune and then contiguous-match via {@link ByteSearcher#matchesAt}.
     *
     * <p>Each distinct pattern trigram becomes a slot of the form
     * {@code [offsetInPattern, ngramIdx_0, ngramIdx_1, ...]}. For
     * case-insensitive queries the slot holds every case variant present in
     * the shard. Slots are sorted by total posting size; the most selective
     * one is the root, optionally chained with a complementary slot through
     * a {@link DistanceIterator}.</p>
     *
     * <p>Returns {@code null} when {@code runes.length < 3} or when some
     * pattern trigram has no variant present in the shard.</p>
     */
    private SlotChain buildTrigramIterator(IndexData shard, int[] runes, boolean caseSensitive) {
        if (runes.length < Ngram.NGRAM_SIZE) return null;
        List<int[]> slots = new ArrayList<>();
        Set<Long> seenCanonical = new HashSet<>();
        for (int i = 0; i + 2 < runes.length; i++) {
            long canonical = Ngram.encode(runes[i], runes[i + 1], runes[i + 2]);
            if (!seenCanonical.add(canonical)) continue; // dedup pattern trigrams
            // Case-insensitive: union over (up to 8) case-variant trigrams.
            // Case-sensitive: single-element list.
            long[] variants = caseSensitive
                    ? new long[]{canonical}
                    : caseVariantTrigrams(runes[i], runes[i + 1], runes[i + 2]);
            int[] present = new int[variants.length];
            int presentCount = 0;
            for (long v : variants) {
                int idx = shard.findNgram(v);
                if (idx >= 0) present[presentCount++] = idx;
            }
            // A trigram with no variant in the shard means the pattern cannot occur, so the caller
            // sees null.
            if (presentCount == 0) {
                // A pattern trigram is absent from the shard → no match.
                return null;
            }
            // Slot shape: [rootOffset, idx_0, idx_1, ...]
            int[] slot = new int[1 + presentCount];
            // slot[0] is the trigram's rune offset in the pattern; the remaining entries are ngram
            // indices.
            slot[0] = i;
            System.arraycopy(present, 0, slot, 1, presentCount);
            slots.add(slot);
        }
        if (slots.isEmpty()) return null;
        // Slots are sorted ascending by the summed posting bytes of their present variants, so
        // slot 0 is the most selective and becomes the root.
        slots.sort(Comparator.comparingInt((int[] candidateSlot) -> {
            int total = 0;
            for (int j = 1; j < candidateSlot.length; j++) {
                total += shard.getPostingListSlice(candidateSlot[j]).remaining();
            }
            return total;
        }));
        int[] firstSlot = slots.get(0);
        int rootOffset = firstSlot[0];
        HitIterator iterator = buildSlotIterator(shard, firstSlot);
        if (slots.size() >= 2) {
            // For example, with pattern "foobar" the trigrams sit at offsets 0 to 3. If "oba" at
            // offset 2 is the rarest, no other offset is 3 or more away, so the second-rarest slot
            // is chained.
            int[] secondSlot = pickComplementarySlot(slots, firstSlot);
            // The distance is negative when the complementary trigram comes before the root in the
            // pattern.
            int distance = secondSlot[0] - rootOffset;
            HitIterator right = buildSlotIterator(shard, secondSlot);
            iterator = new DistanceIterator(iterator, right, distance);
        }
        return new SlotChain(iterator, rootOffset);
    }

    private List<FileMatch> trigramSearch(IndexData shard, String pattern, boolean caseSensitive) {
        int[] runes = pattern.codePoints().toArray();

        SlotChain chain = buildTrigramIterator(shard, runes, caseSensitive);
        if (chain == null) {
            // A pattern trigram is absent from the shard — nothing can match.
            return Collections.emptyList();
        }
        HitIterator iterator = chain.iterator;
        int rootOffset = chain.rootOffset;

        // Rune-count root offset → byte offset, for indexing the file's
        // byte buffer at a candidate rune position. Cheap: encodes only
        // the codepoints between the pattern's first char and the root.
        ByteSearcher byteSearcher = new ByteSearcher(pattern, caseSensitive);
        int patternCharLen = pattern.length();
        int rootByteOffset = patternByteOffsetOfCodepoint(pattern, rootOffset);
        boolean shardIsPureAscii = shard.isPureAscii();

        List<FileMatch> matches = new ArrayList<>();
        int numFiles = shard.numFiles();
        // The position buffer starts at 16 entries and doubles whenever it fills.
        int[] filePositions = new int[16];
        int pos = iterator.first();
        while (pos != Integer.MAX_VALUE) {
            int fileId = shard.findFileForRune(pos);
            if (fileId < 0 || fileId >= numFiles) {
                // Skip positions that do not map to a file.
                iterator.next(pos);
                pos = iterator.first();
                continue;
            }

            int fileEndRune = shard.getFileEndRune(fileId);
            int fileStartRune = shard.getFileStartRune(fileId);

            // Positions in a restricted file are drained without reading the file.
            if (isRestrictedOut(fileId)) {
                // Skip every iterator position that falls in this file.
                while (pos != Integer.MAX_VALUE && pos < fileEndRune) {
                    iterator.next(pos);
                    pos = iterator.first();
                }
                continue;
            }

            // Collect every candidate position that falls in this file.
            int filePosCount = 0;
            while (pos != Integer.MAX_VALUE && pos < fileEndRune) {
                if (filePosCount == filePositions.length) {
                    filePositions = Arrays.copyOf(filePositions, filePositions.length << 1);
                }
                filePositions[filePosCount++] = pos;
                iterator.next(pos);
                pos = iterator.first();
            }

            byte[] content = shard.readFileContent(fileId);
            // Any all-ASCII file maps rune offsets to bytes by subtraction, whatever the case
            // setting.
            boolean fileIsAscii = shardIsPureAscii || isAscii(content);
            int[] newlines = shard.readNewlines(fileId);
            List<LineMatch> lineMatches = verifyCandidates(shard, content, newlines, fileId, filePositions,
                    filePosCount, fileStartRune, rootOffset, rootByteOffset, byteSearcher, patternCharLen,
                    options.getMaxMatchesPerFile(), fileIsAscii);

            // Positions for this file are already consumed, so skipping a file with no confirmed
            // match loses nothing.
            if (lineMatches.isEmpty()) continue;

            if (options.getContextLines() > 0) {
                // verifyCandidates stores byte offsets in lineStart and lineEnd, which is what
                // addContextFromBytes expects.
                lineMatches = addContextFromBytes(lineMatches, content);
            }

            matches.add(new FileMatch(shard.getFileName(fileId), shard.repositoryName(fileId), Collections.<String>emptyList(), null, lineMatches, 1.0));

            if (matches.size() >= options.getMaxMatches()) {
                break;
            }
        }

        return matches;
    }

    /**
     * Verifies each candidate root-trigram position against the file bytes and
     * returns one {@link LineMatch} per confirmed match, up to
     * {@code maxMatchesPerFile}.
     */
    private static List<LineMatch> verifyCandidates(IndexData shard, byte[] content, int[] newlines, int fileId,
                                                    int[] positions, int posCount, int fileStartRune,
                                                    int rootOffset, int rootByteOffset, ByteSearcher byteSearcher,
                                                    int patternCharLen, int maxMatchesPerFile, boolean fileIsAscii) {
        // When there are no positions, the shared empty list is returned without any allocation.
        if (posCount == 0) return Collections.emptyList();
        List<LineMatch> result = null;
        for (int i = 0; i < posCount; i++) {
            int byteOffset;
            if (fileIsAscii) {
                byteOffset = positions[i] - fileStartRune - rootOffset;
            } else {
                int rootRuneByte = shard.runeToFileByteOffset(content, fileId, positions[i]);
                if (rootRuneByte < 0) continue;
                byteOffset = rootRuneByte - rootByteOffset;
            }
            if (byteOffset < 0 || byteOffset >= content.length
                    || !byteSearcher.matchesAt(content, byteOffset)) {
                continue;
            }
            // newlines holds the byte offsets of '\n' in ascending order. For example, with
            // newlines [5, 11] and byteOffset 8, binarySearch returns -2, so nlIdx is 1, the line
            // is 2, and it spans bytes 6 to 11. A match starting on a '\n' byte belongs to the
            // line that newline ends.
            int nlIdx = Arrays.binarySearch(newlines, byteOffset);
            if (nlIdx < 0) nlIdx = -nlIdx - 1;
            int lineNumber = nlIdx + 1;
            int lineStart = nlIdx == 0 ? 0 : newlines[nlIdx - 1] + 1;
            int lineEnd = nlIdx >= newlines.length ? content.length : newlines[nlIdx];
            String lineContent = new String(content, lineStart, lineEnd - lineStart, StandardCharsets.UTF_8);
            // The fragment offset is in chars, and its length is the char length of the pattern as
            // searched (lowercased when case-insensitive).
            int charPos = fileIsAscii
                    ? byteOffset - lineStart
                    : ByteSearcher.byteCountToCharCount(content, lineStart, byteOffset - lineStart);
            if (result == null) result = new ArrayList<>();
            result.add(LineMatch.of(lineNumber, lineContent, lineStart, lineEnd,
                    Collections.singletonList(new LineMatch.Fragment(charPos, patternCharLen))));
            if (result.size() >= maxMatchesPerFile) {
                break;
            }
        }
        return result == null ? Collections.emptyList() : result;
    }

    /**
     * Pick the slot whose root trigram is far enough from the first slot's
     * root to contribute real intersection signal. Adjacent roots produce a
     * near-identical posting iterator; we walk the sorted list until we find
     * one at {@code |root_j - root_0| >= 3}, and fall back to the
     * second-most-selective slot if none exists (very short patterns).
     */
    private static int[] pickComplementarySlot(List<int[]> slots, int[] firstSlot) {
        int firstPos = firstSlot[0];
        for (int i = 1; i < slots.size(); i++) {
            int[] slot = slots.get(i);
            if (Math.abs(slot[0] - firstPos) >= Ngram.NGRAM_SIZE) return slot;
        }
        return slots.get(1);
    }

    /**
     * Returns the byte offset (in {@code pattern}'s UTF-8 encoding) at which
     * the rune at {@code codepointIdx} starts. Used to translate
     * {@link SlotChain#rootOffset} (rune-count offset from the
     * pattern's first character) into a byte offset for indexing into a
     * file's byte buffer at a candidate position. Walks the pattern's
     * codepoints accumulating UTF-8 byte lengths until reaching the target;
     * patterns are typically short, so this is bounded and cheap.
     */
    private static int patternByteOffsetOfCodepoint(String pattern, int codepointIdx) {
        // For example, in "héllo" rootOffset 2 covers 'h' (1 byte) and 'é' (2 bytes), giving 3. An
        // index past the pattern's end stops at its full length.
        int byteOffset = 0;
        int charIdx = 0;
        int cpCount = 0;
        while (charIdx < pattern.length() && cpCount < codepointIdx) {
            int cp = pattern.codePointAt(charIdx);
            charIdx += Character.charCount(cp);
            cpCount++;
            if (cp < 0x80) byteOffset += 1;
            else if (cp < 0x800) byteOffset += 2;
            else if (cp < 0x10000) byteOffset += 3;
            else byteOffset += 4;
        }
        return byteOffset;
    }

    /**
     * Builds the {@link HitIterator} for a single slot. Single-trigram
     * slots resolve to a {@link PostingIterator} directly; multi-variant
     * (case-insensitive) slots compose the variants through
     * {@link UnionHitIterator}.
     */
    private static HitIterator buildSlotIterator(IndexData shard, int[] slot) {
        // A two-entry slot holds the offset plus one ngram index, so no union is needed.
        if (slot.length == 2) {
            return new PostingIterator(shard.getPostingListSlice(slot[1]));
        }
        // Multi-variant slot: build a union of PostingIterator children.
        HitIterator[] children = new HitIterator[slot.length - 1];
        for (int i = 1; i < slot.length; i++) {
            children[i - 1] = new PostingIterator(shard.getPostingListSlice(slot[i]));
        }
        return UnionHitIterator.of(children);
    }

    /**
     * Returns every encoded case variant of one pattern trigram. Each rune
     * contributes 1 variant for non-letters and non-ASCII codepoints and 2
     * variants for ASCII letters, so the Cartesian product per trigram is at
     * most 8 variants.
     */
    private static long[] caseVariantTrigrams(int r0, int r1, int r2) {
        // For example, "a1B" gives 2 * 1 * 2 = 4 variants.
        int[] c0 = caseVariants(r0);
        int[] c1 = caseVariants(r1);
        int[] c2 = caseVariants(r2);
        long[] result = new long[c0.length * c1.length * c2.length];
        int idx = 0;
        for (int v0 : c0) for (int v1 : c1) for (int v2 : c2) {
            result[idx++] = Ngram.encode(v0, v1, v2);
        }
        return result;
    }

    /** Case variants of each ASCII codepoint: both cases for A-Z / a-z,
     *  the codepoint alone otherwise. Precomputed once so the trigram-search
     *  hot loop does no allocation for ASCII runes. */
    private static final int[][] ASCII_CASE_VARIANTS = buildAsciiCaseVariants();

    private static int[][] buildAsciiCaseVariants() {
        int[][] table = new int[128][];
        for (int i = 0; i < 128; i++) {
            if (i >= 'A' && i <= 'Z') table[i] = new int[]{i, i + ('a' - 'A')};
            else if (i >= 'a' && i <= 'z') table[i] = new int[]{i, i - ('a' - 'A')};
            else table[i] = new int[]{i};
        }
        return table;
    }

    private static int[] caseVariants(int rune) {
        // The table's arrays are shared across calls, so callers must never modify what is
        // returned.
        if (rune < 0x80) return ASCII_CASE_VARIANTS[rune];
        // Non-ASCII runes contribute only themselves.
        return new int[]{rune};
    }

    /**
     * This expects byte offsets in getLineStart and getLineEnd, as produced by verifyCandidates.
     * Line matches from extractLineMatch hold char offsets and must use the String-based helpers
     * instead.
     */
    private List<LineMatch> addContextFromBytes(List<LineMatch> lineMatches, byte[] content) {
        int count = options.getContextLines();
        List<LineMatch> enriched = new ArrayList<>(lineMatches.size());
        for (LineMatch lm : lineMatches) {
            // Extract before-context lines by scanning backwards from line start
            List<ContextLine> before = new ArrayList<>(count);
            int pos = lm.getLineStart();
            for (int i = 0; i < count && pos > 0; i++) {
                int prevLineEnd = pos - 1; // the '\n' before this line
                int prevLineStart = prevLineEnd;
                while (prevLineStart > 0 && content[prevLineStart - 1] != '\n') {
                    prevLineStart--;
                }
                before.add(new ContextLine(lm.getLineNumber() - i - 1,
                        new String(content, prevLineStart, prevLineEnd - prevLineStart, StandardCharsets.UTF_8)));
                pos = prevLineStart;
            }
            // The lines were collected walking backwards, so they are reversed into file order.
            Collections.reverse(before);

            // Extract after-context lines by scanning forwards from line end
            List<ContextLine> after = new ArrayList<>(count);
            pos = lm.getLineEnd(); // position of '\n' or end-of-content
            for (int i = 0; i < count && pos < content.length; i++) {
                int nextLineStart = pos + 1;
                // A trailing newline at the end of content yields no empty after-context line.
                if (nextLineStart >= content.length) break;
                int nextLineEnd = nextLineStart;
                while (nextLineEnd < content.length && content[nextLineEnd] != '\n') {
                    nextLineEnd++;
                }
                after.add(new ContextLine(lm.getLineNumber() + i + 1,
                        new String(content, nextLineStart, nextLineEnd - nextLineStart, StandardCharsets.UTF_8)));
                pos = nextLineEnd;
            }

            enriched.add(new LineMatch(lm.getLineNumber(), lm.getLineContent(),
                    lm.getLineStart(), lm.getLineEnd(), lm.getFragments(), before, after));
        }
        return enriched;
    }

    private List<FileMatch> linearSearch(IndexData shard, String pattern, boolean caseSensitive) {
        // Use byte-level search for case-sensitive or ASCII-only patterns
        byte[] patternBytes = pattern.getBytes(StandardCharsets.UTF_8);
        boolean canByteSearch = caseSensitive || isAscii(patternBytes);

        if (canByteSearch) {
            return linearSearchBytes(shard, pattern, caseSensitive);
        }

        // Fallback for non-ASCII case-insensitive search
        List<FileMatch> matches = new ArrayList<>();

        for (int i = 0; i < shard.numFiles() && matches.size() < options.getMaxMatches(); i++) {
            if (isRestrictedOut(i)) continue;
            byte[] content = shard.readFileContent(i);
            String text = new String(content, StandardCharsets.UTF_8);
            // Match offsets found in the lowercased text are used as positions in the original
            // text.
            String searchIn = text.toLowerCase(Locale.ROOT);
            List<LineMatch> lineMatches = new ArrayList<>();

            int pos = 0;
            while ((pos = searchIn.indexOf(pattern, pos)) >= 0 && lineMatches.size() < options.getMaxMatchesPerFile()) {
                lineMatches.add(extractLineMatch(text, pos, pattern.length()));
                // Matches do not overlap; for example, "aa" in "aaaa" matches at 0 and 2 only.
                pos += pattern.length();
            }

            if (!lineMatches.isEmpty()) {
                String fileName = shard.getFileName(i);
                matches.add(new FileMatch(fileName, shard.repositoryName(i), Collections.<String>emptyList(), null, lineMatches, 1.0));
            }
        }

        return matches;
    }

    private List<FileMatch> linearSearchBytes(IndexData shard, String pattern, boolean caseSensitive) {
        ByteSearcher byteSearcher = new ByteSearcher(pattern, caseSensitive);
        List<FileMatch> matches = new ArrayList<>();

        for (int i = 0; i < shard.numFiles() && matches.size() < options.getMaxMatches(); i++) {
            if (isRestrictedOut(i)) continue;
            byte[] content = shard.readFileContent(i);
            List<LineMatch> lineMatches = byteSearcher.search(content, options.getMaxMatchesPerFile());

            if (!lineMatches.isEmpty()) {
                if (options.getContextLines() > 0) {
                    lineMatches = addContextFromBytes(lineMatches, content);
                }
                String fileName = shard.getFileName(i);
                matches.add(new FileMatch(fileName, shard.repositoryName(i), Collections.<String>emptyList(), null, lineMatches, 1.0));
            }
        }

        return matches;
    }

    private List<FileMatch> searchStructural(IndexData shard, StructuralPattern query) {
        StructuralMatcher matcher = new StructuralMatcher();

        // Use trigram index to find candidate files
        List<String> indexableFragments = query.getIndexableFragments();
        Set<Integer> candidateFiles;

        if (!indexableFragments.isEmpty()) {
            // Find files containing all trigrams from indexable fragments (AND)
            candidateFiles = findCandidateFilesForStructural(shard, indexableFragments);
            if (candidateFiles.isEmpty()) {
                return Collections.emptyList();
            }
        } else {
            // No indexable fragments - scan all files
            candidateFiles = new HashSet<>();
            for (int i = 0; i < shard.numFiles(); i++) {
                candidateFiles.add(i);
            }
        }

        // Verify structural matching only on candidate files
        List<FileMatch> matches = new ArrayList<>();

        // Candidates are visited in the set's iteration order, and maxMatches stops the loop.
        for (int fileId : candidateFiles) {
            if (matches.size() >= options.getMaxMatches()) break;
            if (isRestrictedOut(fileId)) continue;

            byte[] content = shard.readFileContent(fileId);
            String text = new String(content, StandardCharsets.UTF_8);
            List<StructuralMatcher.Match> structuralMatches = matcher.match(query, text);

            if (structuralMatches.isEmpty()) continue;

            List<LineMatch> lineMatches = new ArrayList<>();
            for (StructuralMatcher.Match m : structuralMatches) {
                if (lineMatches.size() >= options.getMaxMatchesPerFile()) break;
                lineMatches.add(extractLineMatch(text, m.getStartPosition(), m.length()));
            }

            if (!lineMatches.isEmpty()) {
                String fileName = shard.getFileName(fileId);
                matches.add(new FileMatch(fileName, shard.repositoryName(fileId), Collections.<String>emptyList(), null, lineMatches, 1.0));
            }
        }

        return matches;
    }

    /**
     * Finds candidate files containing all trigrams from indexable fragments.
     * Intersects trigram postings across all fragments and trigrams.
     */
    private Set<Integer> findCandidateFilesForStructural(IndexData shard, List<String> fragments) {
        Set<Integer> candidates = null;

        // Process each fragment
        for (String fragment : fragments) {
            // Fragments shorter than 3 chars are skipped; this counts chars, not code points.
            if (fragment.length() < Ngram.NGRAM_SIZE) continue;

            long[] trigrams = extractTrigrams(fragment);
            if (trigrams.length == 0) continue;

            // Get files containing ALL trigrams in this fragment
            Set<Integer> filesForFragment = null;
            for (long trigram : trigrams) {
                // The lookup uses the fragment's exact case.
                int idx = shard.findNgram(trigram);
                if (idx < 0) {
                    // Trigram not found - no files match
                    return Collections.emptySet();
                }

                Set<Integer> filesWithTrigram = getFilesFromPostingList(shard, idx);
                if (filesForFragment == null) {
                    filesForFragment = new HashSet<>(filesWithTrigram);
                } else {
                    filesForFragment.retainAll(filesWithTrigram);
                }

                if (filesForFragment.isEmpty()) {
                    return Collections.emptySet();
                }
            }

            // Intersect with candidates from previous fragments
            if (filesForFragment != null) {
                if (candidates == null) {
                    candidates = filesForFragment;
                } else {
                    candidates.retainAll(filesForFragment);
                }

                if (candidates.isEmpty()) {
                    return Collections.emptySet();
                }
            }
        }

        // No fragment gave a trigram, so nothing narrows the search: every file is a candidate.
        if (candidates == null) {
            candidates = new HashSet<>();
            for (int i = 0; i < shard.numFiles(); i++) {
                candidates.add(i);
            }
        }
        return candidates;
    }

    private static boolean isAscii(byte[] bytes) {
        for (byte b : bytes) {
            // A negative byte has its high bit set, which marks a multi-byte UTF-8 sequence.
            if (b < 0) return false;
        }
        return true;
    }

    private LineMatch extractLineMatch(String text, int matchStart, int matchLength) {
        // A match at 0 searches from -1, finds nothing, and so starts the line at 0.
        int lineStart = text.lastIndexOf('\n', matchStart - 1) + 1;
        int lineEnd = text.indexOf('\n', matchStart);
        if (lineEnd < 0) lineEnd = text.length();

        int lineNumber = 1;
        // The line number is counted by scanning the whole prefix, so the cost grows with the
        // match position.
        for (int i = 0; i < lineStart; i++) {
            if (text.charAt(i) == '\n') lineNumber++;
        }

        String lineContent = text.substring(lineStart, lineEnd);
        int fragmentOffset = matchStart - lineStart;
        // A match running past the line end is clipped to the line. For example, in "ab\ncd" a
        // match at 3 of length 2 is line 2 with fragment (0, 2).
        int fragmentLength = Math.min(matchLength, lineEnd - matchStart);

        List<LineMatch.Fragment> fragments = Collections.singletonList(
                new LineMatch.Fragment(fragmentOffset, fragmentLength)
        );

        int contextLines = options.getContextLines();
        if (contextLines <= 0) {
            return LineMatch.of(lineNumber, lineContent, lineStart, lineEnd, fragments);
        }

        // Extract context lines before the match
        List<ContextLine> before = extractBeforeContext(text, lineStart, lineNumber, contextLines);
        // Extract context lines after the match
        List<ContextLine> after = extractAfterContext(text, lineEnd, lineNumber, contextLines);

        return new LineMatch(lineNumber, lineContent, lineStart, lineEnd, fragments, before, after);
    }

    private List<ContextLine> extractBeforeContext(String text, int lineStart, int matchLineNumber, int count) {
        List<ContextLine> lines = new ArrayList<>(count);
        int pos = lineStart;
        for (int i = 0; i < count && pos > 0; i++) {
            int prevLineEnd = pos - 1; // the '\n' before this line
            int prevLineStart = text.lastIndexOf('\n', prevLineEnd - 1) + 1;
            lines.add(new ContextLine(matchLineNumber - i - 1, text.substring(prevLineStart, prevLineEnd)));
            pos = prevLineStart;
        }
        Collections.reverse(lines);
        return lines;
    }

    private List<ContextLine> extractAfterContext(String text, int lineEnd, int matchLineNumber, int count) {
        List<ContextLine> lines = new ArrayList<>(count);
        int pos = lineEnd; // position of '\n' or end-of-text
        for (int i = 0; i < count && pos < text.length(); i++) {
            int nextLineStart = pos + 1; // skip '\n'
            if (nextLineStart >= text.length()) break;
            int nextLineEnd = text.indexOf('\n', nextLineStart);
            if (nextLineEnd < 0) nextLineEnd = text.length();
            lines.add(new ContextLine(matchLineNumber + i + 1, text.substring(nextLineStart, nextLineEnd)));
            pos = nextLineEnd;
        }
        return lines;
    }

    /**
     * Converts a byte offset in the file content to a character offset in the decoded string.
     * Required because symbol sections store byte offsets but {@code extractLineMatch} works
     * with character positions.
     */
    private static int byteOffsetToCharOffset(byte[] content, int byteOffset) {
        // For example, in "é=1" byte offset 2 is char offset 1. An offset past the end gives the
        // whole text's length.
        if (byteOffset <= 0) return 0;
        if (byteOffset >= content.length) {
            return new String(content, StandardCharsets.UTF_8).length();
        }
        return new String(content, 0, byteOffset, StandardCharsets.UTF_8).length();
    }

    /** Per-file scoring context for IDF weighting and match proximity. */
    private final Map<String, double[]> scoringContext = new ConcurrentHashMap<>();

    // ========== Ranking Methods ==========

    /**
     * Computes weighted IDF score and proximity boost for AND-search results.
     *
     * <p>For each positive query child, computes a term rarity multiplier based on how few
     * trigram posting list bytes it requires. Rare terms contribute more to the AND score,
     * following the information-theoretic principle that rarer terms are more surprising
     * (informative) when they match.</p>
     *
     * <p>Also computes a proximity boost based on the minimum line distance between the
     * seed child's matches and the other children's sampled match lines in the same file.</p>
     *
     * <p>Writes to {@link #scoringContext}: [idfScore, proximityScore] per file.
     * Formula: {@code idfScore = sum(termRarity_i * log1p(matchCount_i))}</p>
     *
     * @param childTermStatsList per-file evidence (line-match count + bounded sample
     *        of line numbers) for each child after the seed, in the order of
     *        {@code positiveQueries} starting at index 1
     */
    private void computeAndScoring(IndexData shard, List<Query> positiveQueries,
                                    List<FileMatch> result,
                                    List<Map<String, TermStats>> childTermStatsList) {
        // Phase 1: Compute term rarity for each positive query child
        double[] termRarities = new double[positiveQueries.size()];
        for (int i = 0; i < positiveQueries.size(); i++) {
            termRarities[i] = computeTermRarity(shard, positiveQueries.get(i));
        }

        // Phase 2: Compute IDF score and proximity for each result file
        for (FileMatch fm : result) {
            // The seed's term uses only the seed's own line count, because the merge has not
            // happened yet.
            double idfScore = termRarities[0] * Math.log1p(fm.getLineMatches().size());
            int minGap = Integer.MAX_VALUE;

            for (int i = 0; i < childTermStatsList.size(); i++) {
                TermStats ts = childTermStatsList.get(i).get(fm.getFileName());
                if (ts == null) continue;
                idfScore += termRarities[i + 1] * Math.log1p(ts.matchCount());

                // Compute minimum line distance between this child's matches and the seed child's
                for (LineMatch lm : fm.getLineMatches()) {
                    for (int sampleLine : ts.sampleLineNumbers()) {
                        int gap = Math.abs(lm.getLineNumber() - sampleLine);
                        // Matches on the same line (gap 0) are ignored. If every gap is 0, minGap
                        // stays MAX_VALUE and the boost is 0. Only the first five lines of each
                        // child are sampled, so minGap is approximate.
                        if (gap > 0) {
                            minGap = Math.min(minGap, gap);
                        }
                    }
                }
            }

            // For example, seed lines {10, 40} and a child sample {12} give minGap 2, so the boost
            // is 0.5 / (1 + ln 2), about 0.295.
            double proximityScore = proximityBoost(minGap);
            scoringContext.put(fm.getFileName(), new double[]{idfScore, proximityScore});
        }
    }

    /**
     * Computes a term rarity multiplier for a query. Lower posting list size = rarer term = higher multiplier.
     *
     * <p>Finds the smallest posting list among the pattern's trigrams and returns
     * {@code log1p(numFiles / minPostingBytes) + 1.0}. A trigram missing from the
     * shard yields 10.0.</p>
     *
     * <p>For queries without a usable pattern (symbol, structural, etc.) or patterns
     * shorter than 3 runes, returns a baseline of 1.0.</p>
     */
    private double computeTermRarity(IndexData shard, Query query) {
        String pattern = extractPattern(query);
        if (pattern == null) return 1.0;

        int[] runes = pattern.codePoints().toArray();
        if (runes.length < Ngram.NGRAM_SIZE) return 1.0;

        int minPostingBytes = Integer.MAX_VALUE;
        Set<Long> seen = new HashSet<>();
        for (int i = 0; i + 2 < runes.length; i++) {
            long ngram = Ngram.encode(runes[i], runes[i + 1], runes[i + 2]);
            if (!seen.add(ngram)) continue;
            int idx = shard.findNgram(ngram);
            // A missing trigram returns 10.0 right away, before any other trigram is looked at.
            if (idx < 0) return 10.0; // Missing trigram = very rare = high multiplier
            int bytes = shard.getPostingListSlice(idx).remaining();
            minPostingBytes = Math.min(minPostingBytes, bytes);
        }
        if (minPostingBytes == Integer.MAX_VALUE) return 1.0;

        // For example, 1000 files and a smallest posting of 250 bytes give log1p(4) + 1, about
        // 2.61.
        int numFiles = shard.numFiles();
        if (numFiles == 0) return 1.0;

        // Higher rarity multiplier for smaller posting lists
        return Math.log1p((double) numFiles / minPostingBytes) + 1.0;
    }

    /**
     * Extracts the raw search pattern from a query, if it has one.
     */
    private static @Nullable String extractPattern(Query query) {
        if (query instanceof Substring) {
            Substring sub = (Substring) query;
            if (sub.isFileName()) return null;
            return sub.getPattern();
        }
        if (query instanceof Regexp) {
            Regexp re = (Regexp) query;
            if (re.isFileName()) return null;
            return re.getPattern().pattern();
        }
        if (query instanceof And) {
            for (Query child : ((And) query).getChildren()) {
                String p = extractPattern(child);
                if (p != null) return p;
            }
        }
        return null;
    }

    /**
     * Converts a minimum line gap to a proximity boost multiplier.
     *
     * <p>Closer matches score higher, decaying logarithmically with the minimum
     * line distance between any two matching terms in the same file.</p>
     *
     * @param minGap the minimum line distance between terms (Integer.MAX_VALUE if no gap data)
     * @return boost in range [0.0, 0.5]
     */
    private static double proximityBoost(int minGap) {
        // For example, minGap 1 gives 0.5, minGap 10 gives about 0.15, and 0 or MAX_VALUE gives 0.
        if (minGap <= 0 || minGap == Integer.MAX_VALUE) return 0.0;
        return 0.5 / (1.0 + Math.log(minGap));
    }

    /**
     * Ranks matches by relevance score (highest first).
     *
     * <p>Scoring factors:
     * <ol>
     *   <li>Match count or IDF/proximity context - more relevant matches = higher score</li>
     *   <li>Path heuristics - shorter paths, fewer separators, preferred extensions</li>
     *   <li>Penalties - test files, vendor/generated code</li>
     * </ol>
     * </p>
     *
     * @param matches the matches to rank
     * @return a new list sorted by relevance (highest score first)
     */
    private List<FileMatch> rankMatches(List<FileMatch> matches) {
        // The stream is ordered and its sort is stable, so equal scores keep discovery order.
        return matches.stream()
                .map(this::withScore)
                .sorted(Comparator.comparingDouble(FileMatch::getScore).reversed())
                .collect(Collectors.toList());
    }

    /**
     * Creates a new FileMatch with computed relevance score.
     */
    private FileMatch withScore(FileMatch match) {
        double score = calculateScore(match);
        return new FileMatch(
                match.getFileName(),
                match.getRepository(),
                match.getBranches(),
                match.getLanguage(),
                match.getLineMatches(),
                score
        );
    }

    /**
     * Calculates a relevance score for a match.
     * Higher scores indicate more relevant results.
     *
     * <p>When weighted IDF scoring context is available (from {@link #computeAndScoring}
     * or {@link #computeOrScoring}), uses it directly as the primary signal. Otherwise
     * falls back to simple match count.</p>
     */
    private double calculateScore(FileMatch match) {
        double score = 1.0;

        // IDF-weighted scoring: use weighted score + proximity if available
        double[] context = scoringContext.get(match.getFileName());
        // For example, idf 2.77 with proximity 0.295 adds 1.385 + 0.295 to the base 1.0. In the
        // fallback below, 3 line matches add log1p(3) * 0.5, about 0.69.
        if (context != null) {
            // context[0]: weighted IDF score, context[1]: proximity boost
            score += context[0] * 0.5; // Weighted score (dominant signal)
            score += context[1];        // Proximity bonus
        } else {
            // Fallback: Match count factor
            int matchCount = match.getLineMatches().size();
            if (matchCount > 0) {
                score += Math.log1p(matchCount) * 0.5;
            }
        }

        String path = match.getFileName();

        // Path heuristics
        score += pathHeuristicScore(path);

        // Boost if match is near the top of the file
        if (!match.getLineMatches().isEmpty()) {
            int firstLineNum = match.getLineMatches().get(0).getLineNumber();
            // The bonus uses the first LineMatch in list order.
            if (firstLineNum <= 10) {
                score += 0.3;
            } else if (firstLineNum <= 50) {
                score += 0.1;
            }
        }

        // Ensure score is non-negative
        return Math.max(0.0, score);
    }

    /**
     * Computes path-based heuristic score components.
     * Used by both {@link #calculateScore} and {@link #selectPool}.
     */
    private double pathHeuristicScore(String path) {
        double score = 0.0;

        // Penalize deep nesting
        int depth = countSlashes(path);
        // Only '/' counts as depth. For example, "a/b/C.go" is depth 2 and scores -0.2 - 0.04 +
        // 0.2 = -0.04 before any test or vendor penalty.
        score -= depth * 0.1;

        // Penalize long paths
        score -= path.length() * 0.005;

        // Penalize test files
        if (DocumentRank.isTestFile(path)) {
            score -= 0.5;
        }

        // Penalize vendor/generated code
        if (DocumentRank.isVendorOrGenerated(path)) {
            score -= 1.0;
        }

        // Boost common source extensions
        if (isPreferredExtension(path)) {
            score += 0.2;
        }

        return score;
    }

    private static int countSlashes(String path) {
        int count = 0;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/') count++;
        }
        return count;
    }

    /**
     * Returns true for common source code extensions that should be boosted.
     */
    private static boolean isPreferredExtension(String path) {
        // Suffixes are compared case-sensitively.
        return path.endsWith(".java")
                || path.endsWith(".go")
                || path.endsWith(".py")
                || path.endsWith(".ts")
                || path.endsWith(".rs")
                || path.endsWith(".kt");
    }

}

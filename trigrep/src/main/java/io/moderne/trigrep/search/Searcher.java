/*
 * Runs parsed queries against one or more index shards and returns file matches ranked by score.
 * Each shard is searched on its own by dispatching on the query node type. Plain substrings use
 * trigram posting lists and then check the file bytes. Regexes are first narrowed by the trigrams
 * they require. Symbol and metadata filters scan per-file symbol lists, names, languages or branch
 * masks, and And, Or and Not combine child results by file name. Per-shard results are
 * concatenated, matches from tombstoned repositories are dropped, and then every match is scored
 * and sorted before truncation. The scoringContext map is shared by every search on one instance
 * and is cleared at the start of each, so two searches running at once on one instance overwrite
 * each other's scores.
 */
package io.moderne.trigrep.search;

import io.moderne.trigrep.BranchMask;
import io.moderne.trigrep.internal.Ngram;
import io.moderne.trigrep.query.AbstractFilter;
import io.moderne.trigrep.query.And;
import io.moderne.trigrep.query.Branch;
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
import io.moderne.trigrep.query.Regexp;
import io.moderne.trigrep.query.Repo;
import io.moderne.trigrep.query.Returns;
import io.moderne.trigrep.query.SourcegraphQueryParser;
import io.moderne.trigrep.query.StaticFilter;
import io.moderne.trigrep.query.Substring;
import io.moderne.trigrep.query.Symbol;
import io.moderne.trigrep.query.Throws;
import io.moderne.trigrep.query.Visibility;
import io.moderne.trigrep.read.IndexData;
import io.moderne.trigrep.search.iterator.DistanceIterator;
import io.moderne.trigrep.search.iterator.HitIterator;
import io.moderne.trigrep.search.iterator.PostingIterator;
import io.moderne.trigrep.search.iterator.UnionHitIterator;
import io.moderne.trigrep.structural.StructuralMatcher;
import io.moderne.trigrep.structural.StructuralPattern;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.jspecify.annotations.Nullable;

/**
 * Lombok generates a private constructor over the two final fields that have no initializer,
 * shards and options, so instances come only from the static factories below or from the widened
 * copies that searchAnd builds.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public final class Searcher {
    /**
     * Shards are searched in list order on the sequential path, and the size of this list is
     * reported in every SearchResult.
     */
    private final List<IndexData> shards;
    private final SearchOptions options;

    // Scoring context: fileName -> {idfScore, proximityBoost}
    // Populated per-shard during search, consumed in calculateScore()
    private final Map<String, double[]> scoringContext = new ConcurrentHashMap<>();

    /**
     * A single shard is wrapped in an immutable singleton list so the multi-shard code paths need
     * no special case.
     */
    public static Searcher forShard(IndexData shard) {
        return new Searcher(Collections.singletonList(shard), SearchOptions.defaults());
    }

    public static Searcher forShard(IndexData shard, SearchOptions options) {
        return new Searcher(Collections.singletonList(shard), options);
    }

    public static Searcher forShards(List<IndexData> shards) {
        return new Searcher(shards, SearchOptions.defaults());
    }

    public static Searcher forShards(List<IndexData> shards, SearchOptions options) {
        return new Searcher(shards, options);
    }

    /**
     * The raw text becomes a Substring query, so it is matched literally rather than parsed.
     */
    public SearchResult search(String pattern) {
        return search(Substring.of(pattern));
    }

    public SearchResult parseAndSearch(String queryString, QueryLanguage language) {
        return parseAndSearch(queryString, language, false);
    }

    /**
     * The SOURCEGRAPH dialect is handled by SourcegraphQueryParser, and only the query is taken
     * from its ParseResult. Every other language value falls through to QueryParser.
     */
    public SearchResult parseAndSearch(String queryString, QueryLanguage language, boolean parallel) {
        Query query;

        switch (language) {
            case SOURCEGRAPH:
                ParseResult result = SourcegraphQueryParser.parse(queryString);
                query = result.getQuery();
                break;
            default:
                query = QueryParser.parse(queryString);
                break;
        }

        return search(query, parallel);
    }

    public SearchResult search(Query query) {
        return search(query, false);
    }

    /**
     * Steps run in a fixed order: clear the shared scores, gather matches from every shard, score
     * and sort them, then cut the list to maxMatches. Because truncation happens after ranking,
     * the kept matches are the highest scored ones rather than the first found. The reported
     * duration covers ranking too.
     */
    public SearchResult search(Query query, boolean parallel) {
        long startTime = System.currentTimeMillis();

        // Clear scoring context for this search (will be populated during shard searches)
        scoringContext.clear();

        List<FileMatch> allMatches;

        // Parallel mode is only used when there are at least two shards, because a thread pool
        // gives nothing for a single shard.
        if (parallel && shards.size() > 1) {
            allMatches = searchParallel(query);
        } else {
            allMatches = searchSequential(query);
        }

        // Rank matches using TF-IDF + path-based boosting
        allMatches = rankMatches(allMatches);

        // Limit results
        if (allMatches.size() > options.getMaxMatches()) {
            // subList returns a view of the ranked list, and that view is passed straight to
            // SearchResult.
            allMatches = allMatches.subList(0, options.getMaxMatches());
        }

        long duration = System.currentTimeMillis() - startTime;
        // Elapsed time is in milliseconds from the wall clock.
        return SearchResult.of(allMatches, shards.size(), duration);
    }

    /**
     * The early break is checked only before each shard starts, so one shard can push the total
     * past maxMatches and search() trims the excess later. Shards after the break point are never
     * searched, even if their matches would have ranked higher.
     */
    private List<FileMatch> searchSequential(Query query) {
        List<FileMatch> allMatches = new ArrayList<>();

        for (IndexData shard : shards) {
            if (allMatches.size() >= options.getMaxMatches()) {
                break;
            }

            List<FileMatch> shardMatches = searchShard(shard, query);
            allMatches.addAll(shardMatches);
        }

        return allMatches;
    }

    /**
     * Every shard gets its own task on a fixed pool sized to the available processors, and a new
     * pool is created on each call. Futures are drained in submission order, so the combined list
     * follows shard order just as the sequential path does. Unlike the sequential path, there is
     * no early stop at maxMatches.
     */
    private List<FileMatch> searchParallel(Query query) {
        List<FileMatch> allMatches = Collections.synchronizedList(new ArrayList<>());
        ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

        try {
            List<Future<List<FileMatch>>> futures = new ArrayList<>();

            for (IndexData shard : shards) {
                futures.add(executor.submit(() -> searchShard(shard, query)));
            }

            for (Future<List<FileMatch>> future : futures) {
                try {
                    // get() blocks until that shard's task finishes, so later shards may already
                    // be done while an earlier one is being waited on.
                    List<FileMatch> shardMatches = future.get();
                    allMatches.addAll(shardMatches);
                } catch (Exception e) {
                    // A failing shard only logs to stderr and contributes nothing, so the search
                    // still returns the results of the other shards.
                    System.err.println("Error searching shard: " + e.getMessage());
                }
            }
        } finally {
            // shutdown in finally releases the pool's threads even when collecting a result
            // throws.
            executor.shutdown();
        }

        // The synchronized wrapper is copied into a plain list before it is returned, for the
        // ranking that follows.
        return new ArrayList<>(allMatches);
    }

    /**
     * Tombstoned repositories are removed after the search rather than before it. The tombstoned
     * indices are mapped to repository names, and any match whose repository name equals one of
     * them is dropped, whichever repository it came from.
     */
    private List<FileMatch> searchShard(IndexData shard, Query query) {
        List<FileMatch> results = searchShardUnfiltered(shard, query);

        // Filter out tombstoned repos
        if (!shard.tombstonedRepoIndices().isEmpty()) {
            // Build set of tombstoned repo names for fast lookup
            Set<String> tombstonedNames = new HashSet<>();
            List<IndexData.RepositoryMetadata> repos = shard.repoMetaData();
            for (int idx : shard.tombstonedRepoIndices()) {
                // Each tombstoned index is used directly as a position into repoMetaData, so the
                // indices must be valid positions in that list.
                tombstonedNames.add(repos.get(idx).Name);
            }
            results.removeIf(m -> tombstonedNames.contains(m.getRepository()));
        }

        return results;
    }

    /**
     * Dispatch on the query node's concrete type, with each branch handing off to one search
     * routine. A node type not listed here makes the search fail with IllegalArgumentException.
     */
    private List<FileMatch> searchShardUnfiltered(IndexData shard, Query query) {
        if (query instanceof CountLimit) {
            // CountLimit cuts results per shard, not across shards, so three shards with limit 10
            // can still yield 30 matches before the maxMatches cut in search().
            CountLimit cl = (CountLimit) query;
            List<FileMatch> results = searchShardUnfiltered(shard, cl.getInner());
            if (results.size() > cl.getLimit()) {
                return results.subList(0, cl.getLimit());
            }
            return results;
        } else if (query instanceof NoOp) {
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
        } else if (query instanceof StructuralPattern) {
            return searchStructural(shard, (StructuralPattern) query);
        }

        throw new IllegalArgumentException("Unknown query type: " + query.getClass());
    }

    /**
     * The pattern is lowercased up front for case-insensitive queries, so every later path
     * compares it against lowercased or case-folded text. Scope decides the path first: file
     * names, then symbol sections. Only an unscoped pattern of at least NGRAM_SIZE code points
     * uses the index. For example, "ab" is scanned linearly and "abc" goes through trigramSearch.
     */
    private List<FileMatch> searchSubstring(IndexData shard, Substring query) {
        String pattern = query.isCaseSensitive() ? query.getPattern() : query.getPattern().toLowerCase(Locale.ROOT);

        // If file-scoped, search only filenames
        if (query.isFileName()) {
            return searchFileNames(shard, pattern, query.isCaseSensitive());
        }

        // If symbol-scoped, search only in code sections
        if (query.isSymbolOnly()) {
            return linearSearchInSymbols(shard, pattern, query.isCaseSensitive());
        }

        // Use the trigram index when the pattern has at least 3 code points
        if (pattern.codePointCount(0, pattern.length()) >= Ngram.NGRAM_SIZE) {
            return trigramSearch(shard, pattern, query.isCaseSensitive());
        }

        // Pattern too short for trigrams, use linear search
        return linearSearch(shard, pattern, query.isCaseSensitive());
    }

    /**
     * Each file name is checked with contains, and only its first occurrence is reported, as a
     * single pseudo-line numbered 1 that holds the whole name. For example, the case-insensitive
     * pattern "util" against "src/Util.java" gives a fragment at offset 4 with length 4.
     */
    private List<FileMatch> searchFileNames(IndexData shard, String pattern, boolean caseSensitive) {
        List<FileMatch> matches = new ArrayList<>();

        for (int i = 0; i < shard.numFiles() && matches.size() < options.getMaxMatches(); i++) {
            String fileName = shard.getFileName(i);
            String searchIn = caseSensitive ? fileName : fileName.toLowerCase(Locale.ROOT);

            if (searchIn.contains(pattern)) {
                LineMatch lineMatch = LineMatch.of(1, fileName, 0, fileName.length(),
                        Collections.singletonList(
                                new LineMatch.Fragment(searchIn.indexOf(pattern), pattern.length())));
                matches.add(FileMatch.single(fileName, shard.repositoryName(i), lineMatch));
            }
        }

        return matches;
    }

    /** Matches an inline flag group that turns case-insensitivity on, such as (?i) or (?si:. */
    private static final Pattern INLINE_CASE_INSENSITIVE = Pattern.compile("\\(\\?[a-zA-Z]*i");

    /**
     * The regex is narrowed in three stages: extract the trigrams it requires, resolve them to
     * candidate file ids through the shard, then run the real regex only on those files. A null
     * from resolve means no trigram constraint could be derived, while an empty set proves no file
     * can match.
     */
    private List<FileMatch> searchRegexp(IndexData shard, Regexp query) {
        Pattern regex = query.getPattern();
        if (query.isFileName()) {
            return searchFileNamesRegex(shard, regex);
        }

        // Extract trigram requirements from regex pattern
        TrigramQuery trigramQuery = RegexTrigramExtractor.extract(regex.pattern());

        // A case-insensitive regex (flag or inline "(?i") looks each trigram up in all its case variants
        boolean caseInsensitive = (regex.flags() & Pattern.CASE_INSENSITIVE) != 0
                || INLINE_CASE_INSENSITIVE.matcher(regex.pattern()).find();

        // Create PostingLookup adapter for IndexData
        TrigramQuery.PostingLookup lookup = new TrigramQuery.PostingLookup() {
            // The lookup decodes the trigram back into its three runes so it can enumerate case
            // variants, then unions the file sets of every variant present in the shard. Variants
            // that are absent add nothing, and they do not make the result empty.
            @Override
            public Set<Integer> filesForTrigram(long trigram) {
                int[] r = Ngram.decode(trigram);
                Set<Integer> files = new HashSet<>();
                for (long variant : caseInsensitive ? caseVariantTrigrams(r[0], r[1], r[2]) : new long[]{trigram}) {
                    int idx = shard.findNgram(variant);
                    if (idx >= 0) {
                        files.addAll(getFilesFromPostingList(shard, idx));
                    }
                }
                return files;
            }
        };

        // Resolve to candidate files
        Set<Integer> candidates = trigramQuery.resolve(lookup);

        // If no trigram optimization possible, fall back to linear search
        if (candidates == null) {
            return linearSearchRegex(shard, regex);
        }

        // If trigram query proves impossible, return empty
        if (candidates.isEmpty()) {
            return Collections.emptyList();
        }

        // Verify candidates by running the regex
        return verifyRegexCandidates(shard, candidates, regex);
    }

    /**
     * Verify candidate files by running the regex and extracting line matches.
     */
    private List<FileMatch> verifyRegexCandidates(IndexData shard, Set<Integer> candidateFiles, Pattern regex) {
        // Candidates come from a HashSet, so files are visited in no fixed order, and when
        // maxMatches cuts the loop short the kept files are an arbitrary subset of the candidates.
        // Each regex hit becomes the line that contains its start, and a hit spanning lines keeps
        // its full length as the fragment. The score of 1.0 is replaced during ranking.
        List<FileMatch> matches = new ArrayList<>();

        for (int fileId : candidateFiles) {
            if (matches.size() >= options.getMaxMatches()) {
                break;
            }

            // Read file content
            byte[] content = shard.readFileContent(fileId);
            // The bytes are decoded to a String so matcher offsets are char indexes, which is what
            // extractLineMatch works with.
            String text = new String(content, StandardCharsets.UTF_8);

            // Find all matches in the file
            Matcher matcher = regex.matcher(text);
            List<LineMatch> lineMatches = new ArrayList<>();
            while (matcher.find() && lineMatches.size() < options.getMaxMatchesPerFile()) {
                lineMatches.add(extractLineMatch(text, matcher.start(), matcher.end() - matcher.start()));
            }

            if (!lineMatches.isEmpty()) {
                String fileName = shard.getFileName(fileId);
                matches.add(new FileMatch(fileName, shard.repositoryName(fileId),
                        Collections.emptyList(), null, lineMatches, 1.0));
            }
        }

        return matches;
    }

    /**
     * Get all file IDs that contain a trigram at a given posting list index.
     */
    private Set<Integer> getFilesFromPostingList(IndexData shard, int ngramIdx) {
        // PostingIterator works as a cursor: first() yields the current rune position and
        // next(pos) moves past it, with Integer.MAX_VALUE marking the end. Every posting is mapped
        // to its file through findFileForRune, so the cost grows with the posting count, not the
        // file count. The set removes duplicate file ids.
        Set<Integer> files = new HashSet<>();
        PostingIterator iter = new PostingIterator(shard.getPostingListSlice(ngramIdx));
        int runePos = iter.first();
        while (runePos != Integer.MAX_VALUE) {
            // A negative id means the rune position lies in no file, and that position is skipped.
            int fileId = shard.findFileForRune(runePos);
            if (fileId >= 0) {
                files.add(fileId);
            }
            iter.next(runePos);
            runePos = iter.first();
        }
        return files;
    }

    /**
     * Fall back to linear regex search when trigram optimization isn't possible.
     */
    private List<FileMatch> linearSearchRegex(IndexData shard, Pattern regex) {
        // Without an index prefilter every file is decoded and scanned, in file id order, until
        // maxMatches files have hits.
        List<FileMatch> matches = new ArrayList<>();

        for (int i = 0; i < shard.numFiles() && matches.size() < options.getMaxMatches(); i++) {
            byte[] content = shard.readFileContent(i);
            String text = new String(content, StandardCharsets.UTF_8);

            Matcher matcher = regex.matcher(text);
            List<LineMatch> lineMatches = new ArrayList<>();
            while (matcher.find() && lineMatches.size() < options.getMaxMatchesPerFile()) {
                lineMatches.add(extractLineMatch(text, matcher.start(), matcher.end() - matcher.start()));
            }

            if (!lineMatches.isEmpty()) {
                String fileName = shard.getFileName(i);
                matches.add(new FileMatch(fileName, shard.repositoryName(i),
                        Collections.emptyList(), null, lineMatches, 1.0));
            }
        }

        return matches;
    }

    /**
     * Not children become exclusions, and the remaining children are split into symbol-level
     * filters and the rest. With two or more symbol filters, one symbol must satisfy all of them.
     * For example, a name filter and a return-type filter must match the same method, not two
     * different symbols in one file. Otherwise children are intersected by file name, and the
     * first positive child's line matches are the ones kept.
     */
    private List<FileMatch> searchAnd(IndexData shard, And query) {
        // Separate Not queries and symbol filters from positive queries
        List<Query> positiveQueries = new ArrayList<>();
        List<Query> negativeQueries = new ArrayList<>();

        for (Query child : query.getChildren()) {
            if (child instanceof Not) {
                negativeQueries.add(((Not) child).getChild());
            } else {
                positiveQueries.add(child);
            }
        }

        // Split symbol filters from other filters so symbol filters
        // can be intersected at the symbol level
        List<Query> symbolFilters = new ArrayList<>();
        List<Query> otherFilters = new ArrayList<>();
        for (Query q : positiveQueries) {
            if (isSymbolFilter(q)) {
                symbolFilters.add(q);
            } else {
                otherFilters.add(q);
            }
        }

        // When 2+ symbol filters exist, intersect at the symbol level:
        // a symbol must satisfy every symbol filter, then other filters narrow the files
        if (symbolFilters.size() > 1) {
            // Intersection needs complete child results, so when maxMatches is below the file
            // count a copy is made with the cap raised to the shard's file count. The copy has its
            // own empty scoringContext, so scores written during child searches run on the copy do
            // not reach this instance.
            Searcher unlimitedSearcher = options.getMaxMatches() < shard.numFiles()
                    ? new Searcher(shards, options.withMaxMatches(shard.numFiles()))
                    : this;
            // Collect symbols matching all symbol filters
            List<FileMatch> result = unlimitedSearcher.filterSymbolsByPredicate(shard, sym -> {
                for (Query filter : symbolFilters) {
                    if (!matchesSymbolFilter(filter, sym)) {
                        return false;
                    }
                }
                return true;
            });
            // Apply other filters
            for (Query child : otherFilters) {
                Set<String> childFiles = new HashSet<>();
                // Each non-symbol child only narrows the symbol result to files present in its own
                // result. The symbol line matches are kept and the child's own line matches are
                // discarded.
                for (FileMatch m : unlimitedSearcher.searchShard(shard, child)) {
                    childFiles.add(m.getFileName());
                }
                result.removeIf(candidate -> !childFiles.contains(candidate.getFileName()));
                if (result.isEmpty()) {
                    return Collections.emptyList();
                }
            }
            // Apply negative filters
            for (Query negChild : negativeQueries) {
                Set<String> excludeFiles = new HashSet<>();
                for (FileMatch m : unlimitedSearcher.searchShard(shard, negChild)) {
                    excludeFiles.add(m.getFileName());
                }
                result.removeIf(candidate -> excludeFiles.contains(candidate.getFileName()));
            }
            return result;
        }

        // Remains null until the first positive child runs, which tells the negative-only case
        // apart from an empty intersection.
        List<FileMatch> result = null;

        // Compute matches unlimited so sub-results don't get pre-truncated.
        // Truncation happens once in search() after combining and ranking all matches.
        Searcher unlimitedSearcher = options.getMaxMatches() < shard.numFiles()
                ? new Searcher(shards, options.withMaxMatches(shard.numFiles()))
                : this;

        List<Map<String, TermStats>> childTermStatsList = new ArrayList<>();

        for (Query child : positiveQueries) {
            if (result == null) {
                // The first positive child seeds the result and is copied into a fresh list,
                // because removeIf must not run on a child's list, which may be a subList view or
                // an immutable list.
                result = new ArrayList<>(unlimitedSearcher.searchShard(shard, child));
            } else {
                Set<String> childFiles = new HashSet<>();
                Map<String, TermStats> childStats = new HashMap<>();
                // Later children record TermStats per file name, so scoring can use their match
                // counts and line numbers after the intersection.
                for (FileMatch m : unlimitedSearcher.searchShard(shard, child)) {
                    childFiles.add(m.getFileName());
                    childStats.put(m.getFileName(), TermStats.from(m));
                }
                result.removeIf(candidate -> !childFiles.contains(candidate.getFileName()));
                // Entry k in childTermStatsList belongs to positiveQueries entry k + 1, because
                // the seeding child records no stats.
                childTermStatsList.add(childStats);
            }
            // Once the intersection is empty no later child can restore files, so the search stops
            // before running the remaining children or exclusions.
            if (result.isEmpty()) {
                return Collections.emptyList();
            }
        }

        // Compute TF-IDF scores from child match data
        if (!childTermStatsList.isEmpty() && result != null) {
            computeAndScoring(shard, positiveQueries, result, childTermStatsList);
        }

        // If only negative queries, return all files minus excluded
        if (result == null) {
            // An And made only of Not children starts from every file in the shard, which is how
            // searchNot returns everything except the excluded files.
            result = unlimitedSearcher.getAllFiles(shard);
        }

        // Apply negative filters
        for (Query negChild : negativeQueries) {
            Set<String> excludeFiles = new HashSet<>();
            for (FileMatch m : unlimitedSearcher.searchShard(shard, negChild)) {
                excludeFiles.add(m.getFileName());
            }
            result.removeIf(candidate -> excludeFiles.contains(candidate.getFileName()));
        }

        return result;
    }

    /**
     * Lists the node types that are tested per symbol inside searchAnd. AbstractFilter is not in
     * the list, so it is intersected at file level like the other filters.
     */
    private boolean isSymbolFilter(Query q) {
        return q instanceof Symbol || q instanceof Returns
                || q instanceof Visibility || q instanceof StaticFilter
                || q instanceof FinalFilter || q instanceof Extends
                || q instanceof Implements || q instanceof Throws;
    }

    /**
     * Tests one indexed symbol against one filter node. For Symbol, a symbol without a name never
     * matches, a non-empty kind must equal the symbol's kind, and an empty pattern accepts any
     * named symbol. The remaining types delegate to their own matches method, and an unlisted type
     * returns false.
     */
    private boolean matchesSymbolFilter(Query filter, io.moderne.trigrep.Symbol sym) {
        if (filter instanceof Symbol) {
            Symbol symQuery = (Symbol) filter;
            String symName = sym.getSym();
            if (symName == null || symName.isEmpty()) return false;
            if (symQuery.getKind() != null && !symQuery.getKind().isEmpty() &&
                !symQuery.getKind().equals(sym.getKind())) return false;
            String pattern = symQuery.getPattern();
            if (pattern != null && !pattern.isEmpty()) {
                if (symQuery.isExactMatch()) {
                    return symName.equals(pattern);
                } else if (symQuery.isRegex()) {
                    // The regex is compiled again on every call, once per symbol per filter.
                    return java.util.regex.Pattern.compile(pattern).matcher(symName).find();
                } else {
                    return symName.contains(pattern);
                }
            }
            return true;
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
        }
        return false;
    }

    /**
     * A lone Not runs as an And whose only child is that Not, giving all files minus those that
     * match the inner query.
     */
    private List<FileMatch> searchNot(IndexData shard, Not query) {
        return searchAnd(shard, And.of(query));
    }

    /**
     * Returns one match per file in id order, with no line matches, capped at maxMatches.
     * Combinators use it as the universe of files.
     */
    private List<FileMatch> getAllFiles(IndexData shard) {
        List<FileMatch> files = new ArrayList<>();
        for (int i = 0; i < shard.numFiles() && files.size() < options.getMaxMatches(); i++) {
            String fileName = shard.getFileName(i);
            files.add(new FileMatch(fileName, shard.repositoryName(i),
                    Collections.emptyList(), null, Collections.emptyList(), 1.0));
        }
        return files;
    }

    /**
     * Results are unioned by file name. A file found by several children keeps the FileMatch of
     * the first child that returned it, and LinkedHashMap keeps first-seen order. Children run on
     * this instance, so each child result is already capped at maxMatches. Rarity is computed
     * before the child runs and does not depend on its result.
     */
    private List<FileMatch> searchOr(IndexData shard, Or query) {
        Map<String, FileMatch> results = new LinkedHashMap<>();

        for (Query child : query.getChildren()) {
            double termRarity = computeTermRarity(shard, child);
            List<FileMatch> childMatches = searchShard(shard, child);
            for (FileMatch match : childMatches) {
                String fileName = match.getFileName();
                results.putIfAbsent(fileName, match);
                // Each matching child adds its rarity times ln(1 + line matches). Example: rarity
                // 2.0 with 3 lines adds 2.0 * ln 4 ≈ 2.77. The merge adds atomically, as shards
                // searched in parallel may score the same file name.
                scoringContext.merge(fileName, new double[]{termRarity * Math.log1p(match.getLineMatches().size()), 0},
                        (scoring, add) -> { scoring[0] += add[0]; return scoring; });
            }
        }

        return new ArrayList<>(results.values());
    }

    /**
     * Matches symbols by name per file. The symbol names only decide whether a file qualifies; the
     * reported lines come from the symbol sections whose text contains a matching simple name, or,
     * failing that, from whole-word occurrences of those names in the file. The early kind lookup
     * returns nothing at once when the shard has no symbols of that kind.
     */
    private List<FileMatch> searchSymbol(IndexData shard, Symbol query) {
        String pattern = query.getPattern();
        boolean exactMatch = query.isExactMatch();
        boolean isRegex = query.isRegex();
        String kind = query.getKind();

        if (kind != null && !kind.isEmpty()) {
            int kindIdx = shard.getSymbolKindIndex(kind);
            if (kindIdx < 0) return Collections.emptyList();
        }

        // An empty pattern matches all files that have symbols, of the kind if one is given
        if (pattern == null || pattern.isEmpty()) {
            // With a kind but no pattern, the generic predicate path reports each symbol of that
            // kind through its own section.
            return kind == null || kind.isEmpty() ? searchFilesWithSymbols(shard)
                    : filterSymbolsByPredicate(shard, sym -> kind.equals(sym.getKind()));
        }

        // Precompile regex once for the entire shard search
        Pattern regexPattern = null;
        if (isRegex) {
            try {
                // A pattern that fails to compile is matched literally with contains instead, so
                // an invalid regex still returns results rather than an error.
                regexPattern = Pattern.compile(pattern);
            } catch (Exception e) {
                // Invalid regex - treat as literal substring
                isRegex = false;
            }
        }

        List<FileMatch> results = new ArrayList<>();

        for (int fileId = 0; fileId < shard.numFiles() && results.size() < options.getMaxMatches(); fileId++) {
            List<io.moderne.trigrep.Symbol> fileSymbols = shard.getSymbols(fileId);
            if (fileSymbols.isEmpty()) continue;

            // The set removes repeated names, for example overloads that share one simple name.
            Set<String> matchingSimpleNames = new HashSet<>();
            for (io.moderne.trigrep.Symbol sym : fileSymbols) {
                String symName = sym.getSym();
                if (symName == null || symName.isEmpty()) continue;

                if (kind != null && !kind.isEmpty()) {
                    if (!kind.equals(sym.getKind())) continue;
                }

                boolean matches;
                if (exactMatch) {
                    matches = symName.equals(pattern);
                } else if (isRegex && regexPattern != null) {
                    matches = regexPattern.matcher(symName).find();
                } else {
                    matches = symName.contains(pattern);
                }

                if (matches) {
                    // The simple name is stored rather than the full name because the file text
                    // holds the declared name, not the qualified one.
                    matchingSimpleNames.add(extractSimpleName(symName));
                }
            }

            if (!matchingSimpleNames.isEmpty()) {
                byte[] content = shard.readFileContent(fileId);
                String text = new String(content, StandardCharsets.UTF_8);
                String fileName = shard.getFileName(fileId);

                List<LineMatch> lineMatches = new ArrayList<>();
                // Each section is a byte range [start, end) into the file content, parallel to the
                // symbol list.
                List<int[]> sections = shard.getSymbolSections(fileId);

                // First, try to find matches within code sections
                boolean foundInSections = false;
                for (int[] section : sections) {
                    if (lineMatches.size() >= options.getMaxMatchesPerFile()) break;
                    // Empty, inverted or out-of-bounds sections are skipped rather than reported.
                    if (section[0] >= section[1] || section[1] > content.length) continue;

                    // The byte offsets are converted to char indexes by counting from the start of
                    // the file, so each section costs time in proportion to its end offset.
                    int charStart = ByteSearcher.byteCountToCharCount(content, 0, section[0]);
                    int charEnd = ByteSearcher.byteCountToCharCount(content, 0, section[1]);
                    if (charStart < 0 || charEnd > text.length() || charStart >= charEnd) continue;

                    String symbolText = text.substring(charStart, charEnd);
                    for (String simpleName : matchingSimpleNames) {
                        if (symbolText.contains(simpleName)) {
                            // The whole section becomes one match that starts on the section's
                            // first line, so the fragment length can run past that line's end.
                            lineMatches.add(extractLineMatch(text, charStart, charEnd - charStart));
                            foundInSections = true;
                            break; // One match per section is enough
                        }
                    }
                }

                // Fallback: If no matches found via sections, search for simple name in file
                if (!foundInSections && !matchingSimpleNames.isEmpty()) {
                    // The whole-word check rejects a hit that is touching identifier characters on
                    // either side. For example, with name "Foo" in "FooBar Foo()", offset 0 fails
                    // because 'B' follows, and offset 7 passes because '(' follows.
                    for (String simpleName : matchingSimpleNames) {
                        int pos = 0;
                        while ((pos = text.indexOf(simpleName, pos)) >= 0 &&
                               lineMatches.size() < options.getMaxMatchesPerFile()) {
                            // Simple word boundary check - ensure match is not part of larger identifier
                            boolean validStart = (pos == 0) || !Character.isJavaIdentifierPart(text.charAt(pos - 1));
                            boolean validEnd = (pos + simpleName.length() >= text.length()) ||
                                              !Character.isJavaIdentifierPart(text.charAt(pos + simpleName.length()));
                            if (validStart && validEnd) {
                                lineMatches.add(extractLineMatch(text, pos, simpleName.length()));
                            }
                            // The scan moves past each hit, so overlapping occurrences are never
                            // reported.
                            pos += simpleName.length();
                        }
                    }
                }

                if (!lineMatches.isEmpty()) {
                    results.add(new FileMatch(fileName, shard.repositoryName(fileId),
                            Collections.emptyList(), null, lineMatches, 1.0));
                }
            }
        }

        return results;
    }

    /**
     * Extract the simple name from a qualified name: the part after the last dot or dollar.
     */
    private String extractSimpleName(String fqn) {
        // Whichever of '.' and '$' comes last is used as the separator. For example,
        // "a.b.Outer$Inner" has lastDot 3 and lastDollar 9, giving "Inner". A name with neither
        // separator is returned unchanged.
        if (fqn == null) return "";
        int lastDot = fqn.lastIndexOf('.');
        int lastDollar = fqn.lastIndexOf('$');
        int lastSep = Math.max(lastDot, lastDollar);
        return lastSep >= 0 ? fqn.substring(lastSep + 1) : fqn;
    }

    /**
     * Match all files that have symbols.
     */
    private List<FileMatch> searchFilesWithSymbols(IndexData shard) {
        // A file counts as soon as it has any symbol section, without the symbols themselves being
        // examined.
        List<FileMatch> results = new ArrayList<>();
        for (int fileId = 0; fileId < shard.numFiles() && results.size() < options.getMaxMatches(); fileId++) {
            List<int[]> sections = shard.getSymbolSections(fileId);
            if (!sections.isEmpty()) {
                String fileName = shard.getFileName(fileId);
                results.add(new FileMatch(fileName, shard.repositoryName(fileId),
                        Collections.emptyList(), null, Collections.emptyList(), 1.0));
            }
        }
        return results;
    }

    /**
     * The regex flag wins. Otherwise a '*' or '?' in the pattern turns it into a glob that is
     * translated to a regex, and anything else is a case-sensitive substring test on the name. For
     * example, "*.java" goes the glob route and "Main" goes the substring route.
     */
    private List<FileMatch> searchFile(IndexData shard, File query) {
        String pattern = query.getPattern();

        if (query.isRegex()) {
            return searchFileNamesRegex(shard, Pattern.compile(pattern));
        }

        // Support glob patterns: convert * and ? to regex
        if (pattern.contains("*") || pattern.contains("?")) {
            String regexPattern = GlobPattern.globToRegex(pattern);
            return searchFileNamesRegex(shard, Pattern.compile(regexPattern));
        }

        return searchFileNames(shard, pattern, true);
    }

    /**
     * find() lets the regex match anywhere in the path unless it is anchored, and the fragment
     * marks only the first match in the name.
     */
    private List<FileMatch> searchFileNamesRegex(IndexData shard, Pattern regex) {
        List<FileMatch> matches = new ArrayList<>();

        for (int i = 0; i < shard.numFiles() && matches.size() < options.getMaxMatches(); i++) {
            String fileName = shard.getFileName(i);
            java.util.regex.Matcher matcher = regex.matcher(fileName);
            if (matcher.find()) {
                LineMatch lineMatch = LineMatch.of(1, fileName, 0, fileName.length(),
                        Collections.singletonList(
                                new LineMatch.Fragment(matcher.start(), matcher.end() - matcher.start())));
                matches.add(FileMatch.single(fileName, shard.repositoryName(i), lineMatch));
            }
        }

        return matches;
    }

    /**
     * The repository name is tested separately for each file, so every file of a matching
     * repository is listed, up to maxMatches. A regex pattern uses find, so it matches anywhere in
     * the name unless anchored, while a plain pattern uses contains.
     */
    private List<FileMatch> searchRepo(IndexData shard, Repo query) {
        Pattern regexPattern = query.isRegex() ? Pattern.compile(query.getPattern()) : null;
        List<FileMatch> fileMatches = new ArrayList<>();

        // Collect all matching files first
        for (int i = 0; i < shard.numFiles() && fileMatches.size() < options.getMaxMatches(); i++) {
            String repoName = shard.repositoryName(i);

            boolean repoMatches = regexPattern != null ?
                    regexPattern.matcher(repoName).find() :
                    repoName.contains(query.getPattern());

            if (repoMatches) {
                String fileName = shard.getFileName(i);
                fileMatches.add(new FileMatch(fileName, repoName,
                        Collections.emptyList(), null, Collections.emptyList(), 1.0));
            }
        }

        // If no files matched, return empty
        if (!fileMatches.isEmpty()) {
            return fileMatches;
        }

        return Collections.emptyList();
    }

    /**
     * A file matches when its stored language equals the query's language, ignoring case. Files
     * with no recorded language never match.
     */
    private List<FileMatch> searchLanguage(IndexData shard, Language query) {
        String targetLang = query.getLanguage().toLowerCase();
        List<FileMatch> matches = new ArrayList<>();

        for (int i = 0; i < shard.numFiles() && matches.size() < options.getMaxMatches(); i++) {
            // Read language from file metadata stored during indexing
            String fileLang = shard.getFileLanguage(i);
            if (fileLang != null && fileLang.equalsIgnoreCase(targetLang)) {
                String fileName = shard.getFileName(i);
                matches.add(new FileMatch(fileName, shard.repositoryName(i),
                        Collections.emptyList(), null, Collections.emptyList(), 1.0));
            }
        }

        return matches;
    }

    /**
     * Matching branch names are turned into a bit mask, and a file matches when its own mask
     * shares at least one bit with it. An exact name sets only its first equal entry, while a
     * regex sets every branch it finds. For example, with branches [main, dev, release-1] and
     * regex "^rel", bit 2 is set, and a file whose mask holds bits 0 and 2 matches.
     */
    private List<FileMatch> searchBranch(IndexData shard, Branch query) {
        String branchName = query.getBranchName();

        // Get branches from IndexData
        List<String> branchList = shard.branches();

        // Find branch indices that match the query
        BranchMask matchingMask = BranchMask.ZERO;

        if (!query.isRegex()) {
            // Only the first 128 branch entries are examined, so a branch at a later index can
            // never match.
            for (int i = 0; i < branchList.size() && i < 128; i++) {
                if (branchList.get(i).equals(branchName)) {
                    matchingMask = matchingMask.setBit(i);
                    break;
                }
            }
        } else {
            Pattern pattern = Pattern.compile(branchName);
            for (int i = 0; i < branchList.size() && i < 128; i++) {
                if (pattern.matcher(branchList.get(i)).find()) {
                    matchingMask = matchingMask.setBit(i);
                }
            }
        }

        // When no branch name matches, files are not scanned at all.
        if (matchingMask.isZero()) {
            return Collections.emptyList();
        }

        // Find files on any matching branch
        List<FileMatch> matches = new ArrayList<>();
        for (int i = 0; i < shard.numFiles() && matches.size() < options.getMaxMatches(); i++) {
            BranchMask fileMask = shard.getBranchMask(i);
            if (fileMask.intersects(matchingMask)) {
                String fileName = shard.getFileName(i);
                matches.add(new FileMatch(fileName, shard.repositoryName(i),
                        Collections.emptyList(), null, Collections.emptyList(), 1.0));
            }
        }

        return matches;
    }

    /**
     * Each of these single-filter searches defers to the query's own matches test through
     * filterSymbolsByPredicate, so all of them report the section of every accepted symbol.
     */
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
        return filterSymbolsByPredicate(shard, sym -> query.matches(sym));
    }

    private List<FileMatch> searchImplements(IndexData shard, Implements query) {
        return filterSymbolsByPredicate(shard, sym -> query.matches(sym));
    }

    private List<FileMatch> searchReturns(IndexData shard, Returns query) {
        return filterSymbolsByPredicate(shard, sym -> query.matches(sym));
    }

    private List<FileMatch> searchThrows(IndexData shard, Throws query) {
        return filterSymbolsByPredicate(shard, sym -> query.matches(sym));
    }

    /**
     * Generic filter method for symbol predicates.
     * Finds symbols matching the predicate, then extracts line matches from symbol sections.
     */
    private List<FileMatch> filterSymbolsByPredicate(IndexData shard, Predicate<io.moderne.trigrep.Symbol> predicate) {
        // A file's content is read only if it has symbols. Each symbol that passes the predicate
        // is reported through the section at the same index, so a matching symbol without a usable
        // section adds no line, and a file whose matching symbols all lack sections is not
        // returned.
        List<FileMatch> results = new ArrayList<>();

        for (int fileId = 0; fileId < shard.numFiles() && results.size() < options.getMaxMatches(); fileId++) {
            List<io.moderne.trigrep.Symbol> symbols = shard.getSymbols(fileId);
            List<int[]> sections = shard.getSymbolSections(fileId);

            if (symbols.isEmpty()) {
                continue;
            }

            byte[] content = shard.readFileContent(fileId);
            String text = new String(content, StandardCharsets.UTF_8);
            String fileName = shard.getFileName(fileId);

            List<LineMatch> lineMatches = new ArrayList<>();

            // Iterate through symbols and their sections in parallel
            // Symbols and sections are parallel arrays - one section per symbol
            for (int i = 0; i < symbols.size() && lineMatches.size() < options.getMaxMatchesPerFile(); i++) {
                io.moderne.trigrep.Symbol sym = symbols.get(i);

                if (!predicate.test(sym)) {
                    continue;
                }

                // Get the corresponding section (if available)
                if (i < sections.size()) {
                    int[] section = sections.get(i);
                    // The bounds check keeps the conversion from reading past the content when a
                    // section's end lies beyond it.
                    if (section[0] >= 0 && section[1] <= content.length) {
                        int charStart = ByteSearcher.byteCountToCharCount(content, 0, section[0]);
                        int charEnd = ByteSearcher.byteCountToCharCount(content, 0, section[1]);

                        if (charEnd <= text.length()) {
                            lineMatches.add(extractLineMatch(text, charStart, charEnd - charStart));
                        }
                    }
                }
            }

            if (!lineMatches.isEmpty()) {
                results.add(new FileMatch(fileName, shard.repositoryName(fileId),
                        Collections.emptyList(), null, lineMatches, 1.0));
            }
        }

        return results;
    }

    /**
     * Extract all unique trigrams from a pattern, in order of first occurrence.
     */
    private long[] extractTrigrams(String pattern) {
        // Duplicates are dropped while first-occurrence order is kept. For example, "abab" yields
        // the trigrams "aba" and "bab", and "aaaa" yields "aaa" once.
        int[] runes = pattern.codePoints().toArray();
        if (runes.length < Ngram.NGRAM_SIZE) {
            return new long[0];
        }

        Set<Long> trigrams = new LinkedHashSet<>();
        for (int i = 0; i <= runes.length - Ngram.NGRAM_SIZE; i++) {
            trigrams.add(Ngram.encode(runes[i], runes[i + 1], runes[i + 2]));
        }
        return trigrams.stream().mapToLong(Long::longValue).toArray();
    }

    /**
     * Select all found trigrams from the shard. Returns null if any is missing.
     */
    private @Nullable List<int[]> selectTrigrams(IndexData shard, int[] runes) {
        // Each entry pairs the shard's n-gram index with the rune position of the trigram's first
        // occurrence. A single trigram missing from the shard, or a pattern too short to have any
        // trigram, gives null.
        List<int[]> result = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (int i = 0; i + 2 < runes.length; i++) {
            long ngram = Ngram.encode(runes[i], runes[i + 1], runes[i + 2]);
            if (seen.add(ngram)) {
                int idx = shard.findNgram(ngram);
                if (idx < 0) return null;
                result.add(new int[]{idx, i});
            }
        }
        return result.isEmpty() ? null : result;
    }

    /**
     * N-gram search with positional intersection. For case-insensitive ASCII search,
     * each trigram position is looked up in all of its case variants.
     *
     * <p>The trigram position with the smallest posting lists leads; a second position,
     * preferably at least 3 runes away, is intersected with it at the matching distance.
     * Candidate hits are then verified against the file bytes.
     */
    private List<FileMatch> trigramSearch(IndexData shard, String pattern, boolean caseSensitive) {
        // The search runs in stages: build one slot per distinct trigram, choose the cheapest slot
        // as the anchor, combine it with one more slot by distance, then drain the hits file by
        // file and check the bytes of each hit.
        int[] runes = pattern.codePoints().toArray();
        if (runes.length < Ngram.NGRAM_SIZE) {
            return Collections.emptyList();
        }

        // Build one slot per distinct canonical trigram. Each slot holds the index entries
        // of the encodings that could match at that position: up to 8 case permutations for
        // ASCII case-insensitive search, otherwise just the direct encoding.
        //
        // Slot entry [0] is the rune position of the trigram in the pattern;
        // entries [1..] are the index positions of the encodings present in the shard.
        List<int[]> slots = new ArrayList<>();
        // A repeated trigram keeps only its first position, so "aaaa" gives one slot at position
        // 0.
        Set<Long> seenCanonical = new HashSet<>();
        for (int i = 0; i + 2 < runes.length; i++) {
            long canonical = Ngram.encode(runes[i], runes[i + 1], runes[i + 2]);
            if (!seenCanonical.add(canonical)) {
                continue;
            }
            // In case-insensitive mode, "aB1" expands to 2 × 2 × 1 = 4 encodings. Only encodings
            // found in the shard are kept in the slot.
            long[] variants = caseSensitive
                    ? new long[]{canonical}
                    : caseVariantTrigrams(runes[i], runes[i + 1], runes[i + 2]);
            int[] present = new int[variants.length];
            int presentCount = 0;
            for (long v : variants) {
                int idx = shard.findNgram(v);
                if (idx >= 0) {
                    present[presentCount++] = idx;
                }
            }
            if (presentCount == 0) {
                // Pattern can never match - no encoding of this trigram exists in the index.
                return Collections.emptyList();
            }
            int[] slot = new int[1 + presentCount];
            slot[0] = i;
            System.arraycopy(present, 0, slot, 1, presentCount);
            slots.add(slot);
        }
        if (slots.isEmpty()) {
            return Collections.emptyList();
        }

        // Sort slots by total posting-list size so the smallest anchor leads,
        // minimizing the work the union iterator does.
        slots.sort(Comparator.comparingInt(slotEntry -> {
            // Posting-list byte size stands in for hit count, and the variants of one slot are
            // summed. The key is recomputed on every comparison.
            int total = 0;
            for (int j = 1; j < slotEntry.length; j++) {
                total += shard.getPostingListSlice(slotEntry[j]).remaining();
            }
            return total;
        }));

        int[] firstSlot = slots.get(0);
        // Anchor: the rune position in the pattern that all rune-offset arithmetic is relative to.
        int rootOffset = firstSlot[0];
        HitIterator iterator = buildSlotIterator(shard, firstSlot);

        // Pick a second slot that's distance >= 3 away from the first in the pattern
        // (so its trigram windows don't overlap), preferring the smallest posting
        // list among those. Falls back to the next smallest slot.
        if (slots.size() >= 2) {
            // The distance is signed. For example, an anchor at pattern position 6 with the second
            // slot at 0 gives -6.
            int[] secondSlot = pickComplementarySlot(slots, firstSlot);
            int distance = secondSlot[0] - rootOffset;
            HitIterator right = buildSlotIterator(shard, secondSlot);
            iterator = new DistanceIterator(iterator, right, distance);
        }

        ByteSearcher byteSearcher = new ByteSearcher(pattern, caseSensitive);
        // Length in UTF-16 chars, which is the unit LineMatch fragments use.
        int patternCharLen = pattern.length();

        // Byte offset of the anchor trigram within the UTF-8 pattern. Used on the
        // non-ASCII path to turn the file-byte offset of a hit into the offset of
        // the pattern start.
        int rootByteOffset = patternByteOffsetOfCodepoint(pattern, rootOffset);

        boolean shardIsPureAscii = shard.isPureAscii();

        List<FileMatch> matches = new java.util.ArrayList<>();
        int numFiles = shard.numFiles();
        // Reusable per-file position buffer; grows by doubling via Arrays.copyOf.
        int[] filePositions = new int[16];
        // Each pass takes the next hit, finds its file, and collects every further hit before that
        // file's end rune into filePositions. The file is then read and verified once, so each
        // candidate file's content is loaded a single time.
        int pos = iterator.first();
        for (; pos != Integer.MAX_VALUE; ) {
            int fileId = shard.findFileForRune(pos);
            // A hit that maps to no file is stepped over on its own, without reading any content.
            if (fileId < 0 || fileId >= numFiles) {
                iterator.next(pos);
                pos = iterator.first();
                continue;
            }
            int fileEndRune = shard.getFileEndRune(fileId);
            int fileStartRune = shard.getFileStartRune(fileId);
            int filePosCount = 0;
            // The end rune is exclusive: the first hit at or beyond it starts the next file's
            // batch.
            while (pos != Integer.MAX_VALUE && pos < fileEndRune) {
                if (filePosCount == filePositions.length) {
                    filePositions = java.util.Arrays.copyOf(filePositions, filePositions.length << 1);
                }
                filePositions[filePosCount++] = pos;
                iterator.next(pos);
                pos = iterator.first();
            }

            byte[] content = shard.readFileContent(fileId);
            // Per-file ASCII check is required unless the whole shard is flagged pure ASCII.
            boolean fileIsAscii = shardIsPureAscii || isAscii(content);
            // Used as the sorted byte offsets of the file's newline bytes, which the line lookup
            // in verifyCandidates relies on.
            int[] newlines = shard.readNewlines(fileId);

            List<LineMatch> lineMatches = verifyCandidates(
                    shard, content, newlines, fileId, filePositions, filePosCount, fileStartRune,
                    rootOffset, rootByteOffset, byteSearcher, patternCharLen,
                    options.getMaxMatchesPerFile(), fileIsAscii);

            if (!lineMatches.isEmpty()) {
                // Context is added only when requested, because it needs extra scans of the
                // content bytes.
                if (options.getContextLines() > 0) {
                    lineMatches = addContextFromBytes(lineMatches, content);
                }
                matches.add(new FileMatch(shard.getFileName(fileId), shard.repositoryName(fileId),
                        Collections.emptyList(), null, lineMatches, 1.0));

                // The maxMatches cap is checked only after a file is added, so the loop stops as
                // soon as the cap is reached.
                if (matches.size() >= options.getMaxMatches()) {
                    break;
                }
            }
        }

        return matches;
    }

    /**
     * Verify the filtered position list for one file. Converts each hit's rune position
     * to a file-byte offset (direct arithmetic for ASCII, shard lookup otherwise), checks
     * a match, and emits the hit's line.
     *
     * <p>The caller hands us positions sorted ascending (drained from the {@link HitIterator}).
     * Because line numbers come from {@link Arrays#binarySearch} on {@code newlines} and
     * matches are appended in position order, we get monotonic output with no extra sort.
     */
    private static List<LineMatch> verifyCandidates(IndexData shard, byte[] content, int[] newlines,
                                                    int fileId, int[] positions, int posCount,
                                                    int fileStartRune, int rootOffset, int rootByteOffset,
                                                    ByteSearcher byteSearcher, int patternCharLen,
                                                    int maxMatchesPerFile, boolean fileIsAscii) {
        // Hits that map before the start of the file, past its end, or onto bytes that do not
        // match are skipped without being counted. Only verified hits count towards
        // maxMatchesPerFile.
        if (posCount == 0) {
            return Collections.emptyList();
        }

        List<LineMatch> result = null;

        for (int i = 0; i < posCount; i++) {
            int byteOffset;
            if (fileIsAscii) {
                // In ASCII content rune offsets equal byte offsets, so the pattern start is
                // the hit's file-relative rune position minus the anchor's offset in the pattern.
                byteOffset = positions[i] - fileStartRune - rootOffset;
            } else {
                // On non-ASCII content the shard maps the global rune position to a byte offset in
                // this file. A negative result marks an unmappable position, which is skipped.
                int rootRuneByte = shard.runeToFileByteOffset(content, fileId, positions[i]);
                if (rootRuneByte < 0) {
                    continue;
                }
                byteOffset = rootRuneByte - rootByteOffset;
            }
            if (byteOffset < 0 || byteOffset >= content.length) {
                continue;
            }
            if (!byteSearcher.matchesAt(content, byteOffset)) {
                continue;
            }

            int nlIdx = Arrays.binarySearch(newlines, byteOffset);
            if (nlIdx < 0) {
                nlIdx = -nlIdx - 1;
            }
            int lineNumber = nlIdx + 1;
            int lineStart = nlIdx == 0 ? 0 : newlines[nlIdx - 1] + 1;
            int lineEnd = nlIdx >= newlines.length ? content.length : newlines[nlIdx];
            String lineContent = new String(content, lineStart, lineEnd - lineStart, StandardCharsets.UTF_8);
            // Char offset within the line (equal to the byte offset for ASCII content).
            int charPos = fileIsAscii ? (byteOffset - lineStart)
                    : ByteSearcher.byteCountToCharCount(content, lineStart, byteOffset - lineStart);
            if (result == null) result = new ArrayList<>();
            result.add(LineMatch.of(lineNumber, lineContent, lineStart, lineEnd,
                    Collections.singletonList(new LineMatch.Fragment(charPos, patternCharLen))));

            // The per-file cap stops verification early, so hits after it are never checked.
            if (result.size() >= maxMatchesPerFile) {
                break;
            }
        }

        return result == null ? Collections.emptyList() : result;
    }

    /**
     * Pick a complementary second slot for posting-list intersection. Prefers the smallest
     * slot whose anchor position is far enough from the first that their trigram coverages
     * don't overlap (gap >= 3); falls back to the second slot.
     */
    private static int[] pickComplementarySlot(List<int[]> slots, int[] firstSlot) {
        // Slots arrive sorted by size, so the first slot far enough away is also the smallest such
        // slot. For example, with the anchor at 4 and candidates at 5 and 9, the one at 5 is 1
        // away and the one at 9 is 5 away, so 9 is chosen. The fallback needs at least two slots,
        // which the caller ensures.
        int firstPos = firstSlot[0];
        for (int i = 1; i < slots.size(); i++) {
            int[] slot = slots.get(i);
            if (Math.abs(slot[0] - firstPos) >= Ngram.NGRAM_SIZE) {
                return slot;
            }
        }
        // No far-apart option - take the next slot anyway.
        return slots.get(1);
    }

    /**
     * Byte offset in the UTF-8 encoding of pattern where codepoint index {@code cpIdx}
     * begins. Walks once from the start.
     */
    private static int patternByteOffsetOfCodepoint(String pattern, int cpIdx) {
        // Adds the UTF-8 length of each code point before cpIdx, from 1 to 4 bytes by range. A
        // surrogate pair counts as one code point of 4 bytes, and an index past the end stops at
        // the total length.
        int byteOffset = 0;
        int charIdx = 0;
        int cpCount = 0;
        while (charIdx < pattern.length() && cpCount < cpIdx) {
            int cp = pattern.codePointAt(charIdx);
            charIdx += Character.charCount(cp);
            if (cp < 0x80)          byteOffset += 1;
            else if (cp < 0x800)    byteOffset += 2;
            else if (cp < 0x10000)  byteOffset += 3;
            else                    byteOffset += 4;
            cpCount++;
        }
        return byteOffset;
    }

    /**
     * Build the {@link HitIterator} that covers all case variants of a single trigram
     * position. One encoded trigram -> plain PostingIterator; otherwise -> UnionHitIterator.
     */
    private static HitIterator buildSlotIterator(IndexData shard, int[] slot) {
        // A length of 2 means the position field plus exactly one present encoding, so no union is
        // needed.
        if (slot.length == 2) {
            return new PostingIterator(shard.getPostingListSlice(slot[1]));
        }
        HitIterator[] children = new HitIterator[slot.length - 1];
        for (int i = 1; i < slot.length; i++) {
            children[i - 1] = new PostingIterator(shard.getPostingListSlice(slot[i]));
        }
        return UnionHitIterator.of(children);
    }

    /**
     * Case variants of a trigram for case-insensitive search. Cross product of
     * per-codepoint {@link #caseVariants(int)}. For three ASCII letters this is 8.
     */
    private static long[] caseVariantTrigrams(int r0, int r1, int r2) {
        // The variants are built in nested order with the original rune first in each list, so the
        // first entry is always the trigram as given. For example, "a1B" yields a1B, a1b, A1B,
        // A1b.
        int[] c0 = caseVariants(r0);
        int[] c1 = caseVariants(r1);
        int[] c2 = caseVariants(r2);
        long[] result = new long[c0.length * c1.length * c2.length];
        int idx = 0;
        for (int v0 : c0) {
            for (int v1 : c1) {
                for (int v2 : c2) {
                    result[idx++] = Ngram.encode(v0, v1, v2);
                }
            }
        }
        return result;
    }

    // Pre-built case variant pairs for all ASCII codepoints (0-127).
    // ASCII_CASE_VARIANTS[c] = {c, oppositeCase} for letters, {c} for non-letters.
    private static final int[][] ASCII_CASE_VARIANTS = buildAsciiCaseVariants();

    /**
     * ASCII upper- and lowercase letters differ by exactly 32, so 'A' (65) gives {65, 97} and 'z'
     * (122) gives {122, 90}.
     */
    private static int[][] buildAsciiCaseVariants() {
        int[][] table = new int[128][];
        for (int i = 0; i < 128; i++) {
            if (i >= 'A' && i <= 'Z') {
                table[i] = new int[]{i, i + 32};
            } else if (i >= 'a' && i <= 'z') {
                table[i] = new int[]{i, i - 32};
            } else {
                table[i] = new int[]{i};
            }
        }
        return table;
    }

    // ASCII: table lookup. Non-ASCII: no case variants, the rune itself only.
    private static int[] caseVariants(int rune) {
        // Non-ASCII runes get no case variants, so case-insensitive lookups find them only in the
        // exact form given.
        if (rune < 0x80) {
            return ASCII_CASE_VARIANTS[rune];
        }
        return new int[]{rune};
    }

    /**
     * Populate line match context from byte content (no Java String needed).
     */
    private List<LineMatch> addContextFromBytes(List<LineMatch> lineMatches, byte[] content) {
        // Works on raw bytes, so the line start and end of each match must be byte offsets, as
        // produced by verifyCandidates and the byte search. Each match is rebuilt with up to
        // contextLines lines before and after it, and the lines before are collected backwards and
        // then reversed into file order.
        int count = options.getContextLines();
        List<LineMatch> enriched = new ArrayList<>(lineMatches.size());
        for (LineMatch lm : lineMatches) {
            // Before context: scan backwards for preceding lines
            List<ContextLine> before = new ArrayList<>(count);
            int pos = lm.getLineStart();
            for (int i = 0; i < count && pos > 0; i++) {
                // pos is the start of the current line, so pos - 1 is the newline that ends the
                // previous line.
                int prevLineEnd = pos - 1; // skip the newline
                int prevLineStart = prevLineEnd;
                while (prevLineStart > 0 && content[prevLineStart - 1] != '\n') {
                    prevLineStart--;
                }
                before.add(new ContextLine(lm.getLineNumber() - i - 1,
                        new String(content, prevLineStart, prevLineEnd - prevLineStart, StandardCharsets.UTF_8)));
                pos = prevLineStart;
            }
            Collections.reverse(before);

            // After context: scan forward for following lines
            List<ContextLine> after = new ArrayList<>(count);
            pos = lm.getLineEnd();
            for (int i = 0; i < count && pos < content.length; i++) {
                // lineEnd points at the newline or at the end of the content, so the next line
                // starts one byte later. A trailing newline at the very end adds no empty context
                // line.
                int nextLineStart = pos + 1; // skip the newline
                if (nextLineStart >= content.length) {
                    break;
                }
                int nextLineEnd = nextLineStart;
                while (nextLineEnd < content.length && content[nextLineEnd] != '\n') {
                    nextLineEnd++;
                }
                after.add(new ContextLine(lm.getLineNumber() + i + 1,
                        new String(content, nextLineStart, nextLineEnd - nextLineStart, StandardCharsets.UTF_8)));
                pos = nextLineEnd;
            }

            // A fresh LineMatch is built because context is supplied only through the constructor.
            enriched.add(new LineMatch(lm.getLineNumber(), lm.getLineContent(),
                    lm.getLineStart(), lm.getLineEnd(), lm.getFragments(), before, after));
        }
        return enriched;
    }

    /**
     * The byte path is used whenever the comparison can be made byte for byte: any case-sensitive
     * pattern, or an ASCII pattern for case-insensitive search. Only case-insensitive non-ASCII
     * patterns lower the whole file text to a String. The pattern was already lowercased by
     * searchSubstring.
     */
    private List<FileMatch> linearSearch(IndexData shard, String pattern, boolean caseSensitive) {
        byte[] patternBytes = pattern.getBytes(StandardCharsets.UTF_8);
        boolean canByteSearch = caseSensitive || isAscii(patternBytes);

        if (canByteSearch) {
            // Fast path: byte-level search
            return linearSearchBytes(shard, pattern, caseSensitive);
        }

        // Fallback: String-based search (case-insensitive non-ASCII patterns)
        List<FileMatch> matches = new ArrayList<>();

        for (int i = 0; i < shard.numFiles() && matches.size() < options.getMaxMatches(); i++) {
            byte[] content = shard.readFileContent(i);
            String text = new String(content, StandardCharsets.UTF_8);
            String searchIn = text.toLowerCase(Locale.ROOT);
            List<LineMatch> lineMatches = new ArrayList<>();
            int pos = 0;
            // Offsets found in the lowercased copy are used on the original text, and the scan
            // moves past each hit, so overlapping occurrences are not reported.
            while ((pos = searchIn.indexOf(pattern, pos)) >= 0 && lineMatches.size() < options.getMaxMatchesPerFile()) {
                lineMatches.add(extractLineMatch(text, pos, pattern.length()));
                pos += pattern.length();
            }
            if (!lineMatches.isEmpty()) {
                String fileName = shard.getFileName(i);
                matches.add(new FileMatch(fileName, shard.repositoryName(i), Collections.emptyList(), null, lineMatches, 1.0));
            }
        }

        return matches;
    }

    /**
     * Byte-level linear search using ByteSearcher over each file's raw content.
     */
    private List<FileMatch> linearSearchBytes(IndexData shard, String pattern, boolean caseSensitive) {
        // One ByteSearcher is built per call and reused for every file. Matches come back as
        // LineMatch objects with byte-based line bounds, which addContextFromBytes then relies on.
        ByteSearcher byteSearcher = new ByteSearcher(pattern, caseSensitive);
        List<FileMatch> matches = new ArrayList<>();

        for (int i = 0; i < shard.numFiles() && matches.size() < options.getMaxMatches(); i++) {
            byte[] content = shard.readFileContent(i);
            List<LineMatch> lineMatches = byteSearcher.search(content, options.getMaxMatchesPerFile());
            if (!lineMatches.isEmpty()) {
                if (options.getContextLines() > 0) {
                    lineMatches = addContextFromBytes(lineMatches, content);
                }
                String fileName = shard.getFileName(i);
                matches.add(new FileMatch(fileName, shard.repositoryName(i), Collections.emptyList(), null, lineMatches, 1.0));
            }
        }

        return matches;
    }

    /**
     * Only text inside symbol sections is searched. Each section's byte range is mapped to char
     * indexes, the pattern is found within that substring, and hits are shifted back by the
     * section start so line extraction works on the whole file.
     */
    private List<FileMatch> linearSearchInSymbols(IndexData shard, String pattern, boolean caseSensitive) {
        List<FileMatch> matches = new ArrayList<>();

        for (int fileId = 0; fileId < shard.numFiles() && matches.size() < options.getMaxMatches(); fileId++) {
            List<int[]> sections = shard.getSymbolSections(fileId);
            if (sections.isEmpty()) continue;

            byte[] content = shard.readFileContent(fileId);
            String text = new String(content, StandardCharsets.UTF_8);
            String searchIn = caseSensitive ? text : text.toLowerCase(Locale.ROOT);
            List<LineMatch> lineMatches = new ArrayList<>();

            for (int[] section : sections) {
                // Only the section's end is checked against the content length here. Empty or
                // inverted ranges are rejected after conversion.
                if (section[1] > content.length) continue;

                // Convert byte offsets to character positions
                int charStart = ByteSearcher.byteCountToCharCount(content, 0, section[0]);
                int charEnd = ByteSearcher.byteCountToCharCount(content, 0, section[1]);
                if (charStart >= charEnd || charEnd > text.length()) continue;

                int pos = 0;
                String symbolText = searchIn.substring(charStart, charEnd);

                while ((pos = symbolText.indexOf(pattern, pos)) >= 0 &&
                        lineMatches.size() < options.getMaxMatchesPerFile()) {
                    lineMatches.add(extractLineMatch(text, charStart + pos, pattern.length()));
                    pos += pattern.length();
                }
            }

            if (!lineMatches.isEmpty()) {
                String fileName = shard.getFileName(fileId);
                matches.add(new FileMatch(fileName, shard.repositoryName(fileId),
                        Collections.emptyList(), null, lineMatches, 1.0));
            }
        }

        return matches;
    }

    /**
     * Trigrams from the pattern's literal fragments narrow the candidate files, and the
     * StructuralMatcher then runs on each candidate's decoded text. When the pattern has no
     * indexable fragments, every file is a candidate.
     */
    private List<FileMatch> searchStructural(IndexData shard, StructuralPattern query) {
        StructuralMatcher matcher = new StructuralMatcher();

        // Get indexable fragments for prefilter
        List<String> indexableFragments = query.getIndexableFragments();

        // Find candidate files using trigram index intersection
        Set<Integer> candidateFiles;
        if (!indexableFragments.isEmpty()) {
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

        // Search candidate files
        List<FileMatch> matches = new ArrayList<>();

        // Candidates are visited in HashSet order, so when maxMatches stops the loop the files
        // kept are not chosen by file id.
        for (int fileId : candidateFiles) {
            if (matches.size() >= options.getMaxMatches()) {
                break;
            }

            byte[] content = shard.readFileContent(fileId);
            String text = new String(content, StandardCharsets.UTF_8);

            // Use the structural matcher to find matches in content
            List<StructuralMatcher.Match> structuralMatches = matcher.match(query, text);

            if (structuralMatches.isEmpty()) {
                continue;
            }

            // Convert to LineMatch objects
            List<LineMatch> lineMatches = new ArrayList<>();
            for (StructuralMatcher.Match m : structuralMatches) {
                if (lineMatches.size() >= options.getMaxMatchesPerFile()) {
                    break;
                }
                lineMatches.add(extractLineMatch(text, m.getStartPosition(), m.length()));
            }

            if (!lineMatches.isEmpty()) {
                String fileName = shard.getFileName(fileId);
                matches.add(new FileMatch(fileName, shard.repositoryName(fileId),
                        Collections.emptyList(), null, lineMatches, 1.0));
            }
        }

        return matches;
    }

    /**
     * Find files that contain all trigrams from the given fragments.
     * Uses intersection of posting list file sets.
     */
    private Set<Integer> findCandidateFilesForStructural(IndexData shard, List<String> fragments) {
        // A file must contain every trigram of every fragment, so one trigram missing from the
        // shard ends the search with no candidates. The length check counts UTF-16 chars while
        // extractTrigrams counts code points, so a fragment of two surrogate pairs passes the
        // first check but yields no trigrams and is skipped by the second.
        Set<Integer> candidates = null;

        for (String fragment : fragments) {
            if (fragment.length() < Ngram.NGRAM_SIZE) {
                continue; // Skip fragments too short for trigrams
            }

            long[] trigrams = extractTrigrams(fragment);
            if (trigrams.length == 0) {
                continue;
            }

            // Get files that contain ALL trigrams of this fragment
            Set<Integer> filesForFragment = null;
            for (long trigram : trigrams) {
                int idx = shard.findNgram(trigram);
                if (idx < 0) {
                    // Trigram not in index - no file can match this fragment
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

            // Intersect with previous fragments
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

    /**
     * A byte with its high bit set is negative in Java, which marks content that is not ASCII.
     */
    private static boolean isAscii(byte[] bytes) {
        for (byte b : bytes) {
            if (b < 0) return false;
        }
        return true;
    }

    /**
     * Works in char indexes. At matchStart 0, the lastIndexOf call starts from -1 and returns -1,
     * giving lineStart 0. The line number is found by counting newlines from the start of the
     * text, so each call costs time in proportion to the match's position.
     */
    private LineMatch extractLineMatch(String text, int matchStart, int matchLength) {
        int lineStart = text.lastIndexOf('\n', matchStart - 1) + 1;
        // The search starts at the match itself, so a match that spans a newline reports only its
        // first line, with its full length kept as the fragment.
        int lineEnd = text.indexOf('\n', matchStart);
        if (lineEnd < 0) lineEnd = text.length();

        int lineNumber = 1;
        for (int i = 0; i < lineStart; i++) {
            if (text.charAt(i) == '\n') lineNumber++;
        }

        String lineContent = text.substring(lineStart, lineEnd);
        int fragmentOffset = matchStart - lineStart;

        List<LineMatch.Fragment> fragments = Collections.singletonList(
                new LineMatch.Fragment(fragmentOffset, matchLength));

        int contextLines = options.getContextLines();

        // Fast path: no context needed
        if (contextLines <= 0) {
            return LineMatch.of(lineNumber, lineContent, lineStart, lineEnd, fragments);
        }

        // Extract before/after context lines
        List<ContextLine> before = extractBeforeContext(text, lineStart, lineNumber, contextLines);
        List<ContextLine> after = extractAfterContext(text, lineEnd, lineNumber, contextLines);

        return new LineMatch(lineNumber, lineContent, lineStart, lineEnd, fragments, before, after);
    }

    private List<ContextLine> extractBeforeContext(String text, int lineStart, int matchLineNumber, int count) {
        List<ContextLine> lines = new ArrayList<>(count);
        int pos = lineStart;
        for (int i = 0; i < count && pos > 0; i++) {
            int prevLineEnd = pos - 1;
            int prevLineStart = text.lastIndexOf('\n', prevLineEnd - 1) + 1;
            lines.add(new ContextLine(matchLineNumber - i - 1, text.substring(prevLineStart, prevLineEnd)));
            pos = prevLineStart;
        }
        Collections.reverse(lines);
        return lines;
    }

    /**
     * Walks forward from the newline that ends the match line. A newline at the very end of the
     * text adds no empty line, and a final line without a newline runs to the end of the text.
     */
    private List<ContextLine> extractAfterContext(String text, int lineEnd, int matchLineNumber, int count) {
        List<ContextLine> lines = new ArrayList<>(count);
        int pos = lineEnd;
        for (int i = 0; i < count && pos < text.length(); i++) {
            int nextLineStart = pos + 1;
            if (nextLineStart >= text.length()) break;
            int nextLineEnd = text.indexOf('\n', nextLineStart);
            if (nextLineEnd < 0) nextLineEnd = text.length();
            lines.add(new ContextLine(matchLineNumber + i + 1, text.substring(nextLineStart, nextLineEnd)));
            pos = nextLineEnd;
        }
        return lines;
    }

    // ==================== TF-IDF Scoring ====================

    /** Pre-computed per-term stats used to avoid redundant line-match extraction. */
    static final class TermStats {
        /**
         * Only the first five line numbers are kept for proximity, which bounds the pairwise gap
         * loop in computeAndScoring.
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
         * The count covers all of the child's line matches, while the samples are taken in list
         * order from the first ones.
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
     * Compute and populate scoring context for an AND query result.
     *
     * @param shard the index shard
     * @param positiveQueries the non-Not child queries
     * @param result the intersected result files
     * @param childTermStatsList pre-computed per-term match stats, indexed to match positiveQueries (skipping first)
     */
    private void computeAndScoring(IndexData shard, List<Query> positiveQueries,
            List<FileMatch> result, List<Map<String, TermStats>> childTermStatsList) {
        // Pre-compute term rarities once (not per file)
        double[] termRarities = new double[positiveQueries.size()];
        // Rarities line up with positiveQueries, so index 0 belongs to the seeding child whose
        // line matches the result files carry.
        for (int i = 0; i < positiveQueries.size(); i++) {
            termRarities[i] = computeTermRarity(shard, positiveQueries.get(i));
        }

        for (FileMatch fm : result) {
            // The seeding child's share is its rarity times ln(1 + line matches). For example,
            // rarity 2.0 with 3 lines gives 2.0 × ln 4 ≈ 2.77.
            double idfScore = termRarities[0] * Math.log1p(fm.getLineMatches().size());
            int minGap = Integer.MAX_VALUE;

            // Entry i of the stats list belongs to positive child i + 1, so its rarity is
            // termRarities[i + 1].
            for (int i = 0; i < childTermStatsList.size(); i++) {
                TermStats ts = childTermStatsList.get(i).get(fm.getFileName());
                if (ts != null) {
                    idfScore += termRarities[i + 1] * Math.log1p(ts.matchCount());
                    // Compute proximity using first MAX_SAMPLE_LINES of each child
                    for (LineMatch lm : fm.getLineMatches()) {
                        for (int sampleLine : ts.sampleLineNumbers()) {
                            // A gap of 0, meaning two terms on the same line, is ignored, so only
                            // distinct lines can earn a proximity boost.
                            int gap = Math.abs(lm.getLineNumber() - sampleLine);
                            if (gap > 0) {
                                minGap = Math.min(minGap, gap);
                            }
                        }
                    }
                }
            }

            double proximityScore = proximityBoost(minGap);
            // put replaces any entry an Or child merged earlier for the same file name.
            scoringContext.put(fm.getFileName(), new double[]{idfScore, proximityScore});
        }
    }

    /**
     * Compute term rarity from posting list size. Rare terms get higher scores.
     * Uses trigram posting list size as a proxy for document frequency.
     */
    private double computeTermRarity(IndexData shard, Query query) {
        // Rarity is ln(1 + numFiles / smallestPostingBytes) + 1, using the smallest posting list
        // among the pattern's distinct trigrams. For example, 100 files with a smallest list of 50
        // bytes gives ln 3 + 1 ≈ 2.10. A regex is measured by its source text taken literally,
        // metacharacters included.
        String pattern = extractPattern(query);
        if (pattern == null) {
            return 1.0;
        }

        int[] runes = pattern.codePoints().toArray();
        if (runes.length < Ngram.NGRAM_SIZE) {
            return 1.0;
        }

        // Find the smallest posting list among this pattern's trigrams
        int minPostingBytes = Integer.MAX_VALUE;
        Set<Long> seen = new HashSet<>();
        for (int j = 0; j + 2 < runes.length; j++) {
            long ngram = Ngram.encode(runes[j], runes[j + 1], runes[j + 2]);
            if (seen.add(ngram)) {
                int idx = shard.findNgram(ngram);
                if (idx < 0) {
                    return 10.0; // trigram absent from the index: treat as very rare
                }
                int bytes = shard.getPostingListSlice(idx).remaining();
                minPostingBytes = Math.min(minPostingBytes, bytes);
            }
        }

        if (minPostingBytes == Integer.MAX_VALUE) {
            return 1.0;
        }

        // Rare terms = smaller posting list = higher score
        int numFiles = shard.numFiles();
        if (numFiles == 0) {
            return 1.0;
        }
        return Math.log1p((double) numFiles / minPostingBytes) + 1.0;
    }

    /** Extract the search pattern from a query (for IDF computation). */
    private static @Nullable String extractPattern(Query query) {
        // Only substrings over file content and content regexes yield a pattern. An And yields its
        // first child that has one, and every other node yields null, which gives a neutral rarity
        // of 1.0.
        if (query instanceof Substring) {
            Substring sub = (Substring) query;
            if (!sub.isFileName() && !sub.isSymbolOnly()) {
                return sub.getPattern();
            }
        } else if (query instanceof Regexp) {
            Regexp re = (Regexp) query;
            if (!re.isFileName()) {
                return re.getPattern().pattern();
            }
        } else if (query instanceof And) {
            for (Query child : ((And) query).getChildren()) {
                String p = extractPattern(child);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Proximity boost based on minimum line gap between positive AND children:
     * 0.5 / (1 + ln(gap)), so 0.5 for adjacent lines and decaying with distance.
     * Zero when no gap was found.
     */
    private static double proximityBoost(int minGap) {
        // For example, a gap of 1 gives 0.5 and a gap of 10 gives 0.5 / (1 + ln 10) ≈ 0.15.
        if (minGap <= 0 || minGap == Integer.MAX_VALUE) {
            return 0.0;
        }
        return 0.5 / (1.0 + Math.log(minGap));
    }

    // ==================== Ranking ====================

    /**
     * Score all file matches and sort them by descending score.
     */
    private List<FileMatch> rankMatches(List<FileMatch> matches) {
        // The stream sort is stable, so matches with equal scores keep their order from
        // concatenation.
        return matches.stream()
                .map(this::withScore)
                .sorted(Comparator.comparingDouble(FileMatch::getScore).reversed())
                .collect(Collectors.toList());
    }

    /**
     * FileMatch is rebuilt rather than changed in place, keeping every field but the score.
     */
    private FileMatch withScore(FileMatch match) {
        double score = calculateScore(match);
        return new FileMatch(match.getFileName(), match.getRepository(), match.getBranches(),
                match.getLanguage(), match.getLineMatches(), score);
    }

    private double calculateScore(FileMatch match) {
        // Base score
        double score = 1.0;

        // TF-IDF: +0.5 * idfScore if scoring context available
        // Proximity: multi-term AND queries get higher scores when terms are close together
        double[] context = scoringContext.get(match.getFileName());
        if (context != null) {
            // The relevance score is halved, while the proximity boost is added at full weight.
            score += context[0] * 0.5;  // idfScore boost
            score += context[1];         // proximity boost
        } else {
            // No TF-IDF context: fall back to match count-based scoring
            int matchCount = match.getLineMatches().size();
            if (matchCount > 0) {
                score += Math.log1p(matchCount) * 0.5;
            }
        }

        String path = match.getFileName();

        // Length penalties (prefer shorter paths)
        score -= countSlashes(path) * 0.1;
        score -= path.length() * 0.005;

        // Test file penalty
        if (isTestFile(path)) {
            score -= 0.5;
        }

        // Vendor/generated penalty
        if (isVendorOrGenerated(path)) {
            score -= 1.0;
        }

        // Line position boost (matches in the first lines score higher)
        if (!match.getLineMatches().isEmpty()) {
            int firstLineNum = match.getLineMatches().get(0).getLineNumber();
            // Only the first line match is considered, and lines are numbered from 1.
            if (firstLineNum <= 10) {
                score += 0.3;
            } else if (firstLineNum <= 50) {
                score += 0.1;
            }
        }

        // Extension boost
        if (isPreferredExtension(path)) {
            score += 0.2;
        }

        // The score is clamped at 0, so heavily penalised paths tie at zero and keep their
        // original order.
        return Math.max(0, score);
    }

    /**
     * Counts '/' separators only, so a path that uses backslashes gets no depth penalty.
     */
    private static int countSlashes(String path) {
        int count = 0;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/') count++;
        }
        return count;
    }

    /**
     * Tests the lowercased path for common test directory names, prefixes and file suffixes.
     */
    private static boolean isTestFile(String path) {
        String lowerPath = path.toLowerCase();
        return lowerPath.contains("/test/") ||
               lowerPath.contains("/tests/") ||
               lowerPath.contains("_test.") ||
               lowerPath.contains("test_") ||
               lowerPath.endsWith("test.java") ||
               lowerPath.endsWith("test.go") ||
               lowerPath.endsWith("test.py") ||
               lowerPath.endsWith("_test.go") ||
               lowerPath.endsWith(".test.js") ||
               lowerPath.endsWith(".test.ts") ||
               lowerPath.endsWith(".spec.js") ||
               lowerPath.endsWith(".spec.ts");
    }

    /**
     * Tests the lowercased path for dependency, generated-code and minified-asset markers.
     * Directory markers need a slash on both sides, so a path that starts with "vendor/" does not
     * match.
     */
    private static boolean isVendorOrGenerated(String path) {
        String lowerPath = path.toLowerCase();
        return lowerPath.contains("/vendor/") ||
               lowerPath.contains("/node_modules/") ||
               lowerPath.contains("/generated/") ||
               lowerPath.contains("/gen/") ||
               lowerPath.contains("/.git/") ||
               lowerPath.endsWith(".min.js") ||
               lowerPath.endsWith(".min.css") ||
               lowerPath.endsWith(".generated.");
    }

    /**
     * Matching is case-sensitive, so "Foo.JAVA" gets no boost.
     */
    private static boolean isPreferredExtension(String path) {
        return path.endsWith(".java") ||
               path.endsWith(".go") ||
               path.endsWith(".py") ||
               path.endsWith(".ts") ||
               path.endsWith(".rs") ||
               path.endsWith(".kt");
    }
}

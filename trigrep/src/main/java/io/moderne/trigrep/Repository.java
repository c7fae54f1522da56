package io.moderne.trigrep;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Value;

/**
 * A repository whose files go into a shard, written to the shard's repository metadata. In a
 * compound shard the id is the repository's position in the shard's list.
 */
@Value
public class Repository {
    int id;
    String name;
    String url;
    List<Branch> branches;
    Map<String, String> rawConfig;

    public static Repository of(String name) {
        return of(name, Collections.emptyList());
    }

    public static Repository of(String name, List<String> branches) {
        return new Repository(0, name, "", branches.stream().map(Branch::of).collect(Collectors.toList()),
                Collections.emptyMap());
    }

    public List<String> branchNames() {
        return branches.stream().map(Branch::getName).collect(Collectors.toList());
    }

    @Value
    public static class Branch {
        String name;
        String version;

        public static Branch of(String name) {
            return new Branch(name, "");
        }
    }
}

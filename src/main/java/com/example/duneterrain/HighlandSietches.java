/*
 * Picks widely separated shelter sites on a plateau shape by greedy farthest-point selection.
 * Candidates lie on a 2-block grid within a square of 1.6 times the shape's radius around its
 * centre and are kept where depth is at least 0.25. Each carries a hash of seed and position that
 * breaks ties.
 */
package com.example.duneterrain;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Pure spatial planning for widely separated highland shelter anchors. */
final class HighlandSietches {
    record Site(int x, int z, long cacheId) {}

    static List<Site> sites(RockPlateaus.Shape shape, int multiplier, int minimum) {
        // Target is the larger of minimum and multiplier, clamped to 3..12: minimum 4 with
        // multiplier 2 gives 4, and 20 gives 12.
        int target = clamp(Math.max(minimum, multiplier), 3, 12);
        List<Site> candidates = new ArrayList<>();
        int radius = (int) Math.ceil(shape.radius() * 1.6);
        for (int x = -radius; x <= radius; x += 2) for (int z = -radius; z <= radius; z += 2) {
            int px = (int) shape.centerX() + x, pz = (int) shape.centerZ() + z;
            if (shape.depth(px, pz) < 0.25) continue;
            candidates.add(new Site(px, pz, DenseSpice.mix(shape.seed()
                    ^ px * 341873128712L ^ pz * 132897987541L ^ 0x5349455443484849L)));
        }
        List<Site> selected = new ArrayList<>();
        Site summit = new Site((int) shape.centerX(), (int) shape.centerZ(), 0);
        // Sorting farthest-from-centre first, then by cacheId, fixes the order. Before any pick,
        // every candidate scores Long.MAX_VALUE and only a strictly larger score wins, so the
        // first site is the one farthest from the centre.
        candidates.sort(Comparator.comparingLong((Site s) -> distance(s, summit)).reversed()
                .thenComparingLong(Site::cacheId));
        while (selected.size() < target && !candidates.isEmpty()) {
            Site best = null;
            long bestDistance = -1;
            for (Site candidate : candidates) {
                // A candidate's score is its squared distance to the nearest selected site; the
                // highest score wins, and earlier candidates win ties.
                long nearest = selected.isEmpty() ? Long.MAX_VALUE
                        : selected.stream().mapToLong(s -> distance(s, candidate)).min().orElse(0);
                if (nearest > bestDistance) {
                    bestDistance = nearest;
                    best = candidate;
                }
            }
            // Stops once the best candidate is under 26 blocks from a chosen site (squared 676),
            // so fewer sites than the target can be returned.
            if (!selected.isEmpty() && bestDistance < 26 * 26) break;
            selected.add(best);
            candidates.remove(best);
        }
        return List.copyOf(selected);
    }

    private static long distance(Site a, Site b) {
        long dx = a.x() - b.x(), dz = a.z() - b.z();
        return dx * dx + dz * dz;
    }

    private static int clamp(int value, int min, int max) { return Math.max(min, Math.min(max, value)); }
}

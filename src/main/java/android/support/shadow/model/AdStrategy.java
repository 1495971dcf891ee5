/*
 * Holds one key's plan as parallel lists of positions and weights, plus its on/off switch (true by
 * default) and an interval (0 by default). calc turns the plan into a try order by drawing
 * weighted positions without replacement.
 */
package android.support.shadow.model;

import android.support.shadow.utils.RandomUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad plan of one key: its switch and its positions, each with a weight (ratios, same index).
 */
public class AdStrategy {

    public String key;
    public List<AdPosition> adPositions = new ArrayList<>();
    public List<Integer> ratios = new ArrayList<>();
    public boolean onoff = true;
    public int interval;

    public AdStrategy(String key) {
        this.key = key;
    }

    /**
     * The order to try the positions in: each place is drawn among the positions left with a
     * chance proportional to their weights; positions without weight follow in plan order.
     */
    public List<AdPosition> calc(int flag, int option) {
        List<AdPosition> order = new ArrayList<>();
        List<AdPosition> left = new ArrayList<>();
        List<Integer> weights = new ArrayList<>();
        int total = 0;
        for (int i = 0; i < adPositions.size(); i++) {
            // A missing, null, zero or negative weight keeps the position out of the draw; it is
            // appended afterwards in plan order.
            int weight = i < ratios.size() && ratios.get(i) != null ? ratios.get(i) : 0;
            if (weight > 0) {
                left.add(adPositions.get(i));
                weights.add(weight);
                total += weight;
            }
        }
        while (!left.isEmpty()) {
            int draw = RandomUtils.nextInt(total);
            int i = 0;
            // Walks the running sum of weights: with weights [3, 1], draws 0 to 2 pick the first
            // and 3 picks the second, for any draw below total.
            while (draw >= weights.get(i)) {
                draw -= weights.get(i);
                i++;
            }
            order.add(left.remove(i));
            // The drawn weight leaves the total, so the next draw covers only the positions still
            // left.
            total -= weights.remove(i);
        }
        for (AdPosition position : adPositions) {
            // contains compares by identity, since AdPosition does not override equals, so
            // positions already drawn are skipped.
            if (!order.contains(position)) {
                order.add(position);
            }
        }
        return order;
    }
}

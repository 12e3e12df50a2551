package sg.com.brabera.wos.rests.v2.data.business;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import sg.com.brabera.mcdonalds.util.StringTools;

/**
 * An ordered category that keeps the information of every time group it appears in.
 */

public class OrderedCategoryExtended extends OrderedCategory {

    /**
     * The map contains all the TimeGroup infos, keyed by time group id.
     * The active TimeGroups can be found based on a given time group list.
     *
     * Note that it is sorted in ascending order of the id.
     */
    private Map<Integer, TimeGroup> timeGroupIdToTimeGroupMap;

    /**
     * A TreeMap keeps iteration in ascending id order, which the field comment relies on.
     */
    private void init() {
        if (timeGroupIdToTimeGroupMap == null) {
            timeGroupIdToTimeGroupMap = new TreeMap<>();
        }
    }

    /**
     * Copies only the category id and colour code. The name, image and products are kept per time
     * group through addTimeGroup. The category passed in is not added as a time group.
     */
    public OrderedCategoryExtended(OrderedCategory orderedCategory) {
        init();
        super.setCategoryId(orderedCategory.getCategoryId());
        super.setColorCode(orderedCategory.getColorCode());
    }

    public void addTimeGroup(OrderedCategory orderedCategory) {
        // The first category added for a time group id wins. Later ones with the same id change
        // nothing.
        if (timeGroupIdToTimeGroupMap.containsKey(orderedCategory.getTimeGroupId())) {
            TimeGroup timeGroup = timeGroupIdToTimeGroupMap.get(orderedCategory.getTimeGroupId());
            // duplicate submission
        } else {
            TimeGroup timeGroup = new TimeGroup();

            timeGroup.setTimeGroupId(orderedCategory.getTimeGroupId());
            timeGroup.setCategoryName(orderedCategory.getCategoryName());
            timeGroup.setImageUrl(orderedCategory.getImageUrl());
            timeGroup.setProducts(orderedCategory.getProducts());

            timeGroupIdToTimeGroupMap.put(timeGroup.getTimeGroupId(), timeGroup);
        }
    }

    /**
     * @param timeGroupIds List of tg ids specified as active.
     * @return whether at least one of the provided timeGroupIds exists in the current extended category.
     */
    public boolean containsActiveTimeGroup(List<Integer> timeGroupIds) {
        // An empty list gives false. A null list throws.
        boolean contained = false;
        for (Integer timeGroupId : timeGroupIds) {
            if (timeGroupIdToTimeGroupMap.containsKey(timeGroupId)) {
                contained = true;
                break;
            }
        }
        return contained;
    }

    /**
     * Returns the first time group, in the order of the given ids, that has a non-empty category name.
     *
     * @param timeGroupIds List of tg ids specified as active.
     * @return the first matching time group, or null if none is found
     */
    public TimeGroup getFirstMatchingTimeGroup(List<Integer> timeGroupIds) {
        TimeGroup timeGroup = null;

        // The order of the given ids decides the result, not the map's ascending order. For
        // example, with ids [5, 2] where both are present and 5 has an empty name, group 2 is
        // returned.
        for (Integer timeGroupId : timeGroupIds) {
            if (timeGroupIdToTimeGroupMap.containsKey(timeGroupId)) {
                TimeGroup tg = timeGroupIdToTimeGroupMap.get(timeGroupId);
                if (!StringTools.isNullOrEmpty(tg.getCategoryName())) {
                    timeGroup = tg;
                    break;
                }
            }
        }

        return timeGroup;
    }

    // --------------------------------------------- getter, setters

    public Map<Integer, TimeGroup> getTimeGroupIdToTimeGroupMap() {
        return timeGroupIdToTimeGroupMap;
    }

    public void setTimeGroupIdToTimeGroupMap(Map<Integer, TimeGroup> timeGroupIdToTimeGroupMap) {
        this.timeGroupIdToTimeGroupMap = timeGroupIdToTimeGroupMap;
    }
}

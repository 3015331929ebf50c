/*
 * A serializable response that groups ExerciseResponse items under string keys and can flatten
 * them into a single list.
 */
package com.ry.zt.exercise.model;

import com.mivatec.common.network.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExerciseListResponse extends BaseResponse implements Serializable {
    private Map<String, List<ExerciseResponse>> map;

    public Map<String, List<ExerciseResponse>> getMap() {
        return map;
    }

    public void setMap(Map<String, List<ExerciseResponse>> map) {
        this.map = map;
    }

    /**
     * Builds a new list from every group's values, in the map's iteration order. With a→[x,y] and
     * b→[z] it gives three items. It returns an empty list when the map is null, and a group whose
     * value is null throws NullPointerException.
     */
    public ArrayList<ExerciseResponse> getBeans() {
        ArrayList<ExerciseResponse> list = new ArrayList<>();
        if (map != null) {
            Set<Map.Entry<String, List<ExerciseResponse>>> entries = map.entrySet();
            for (Map.Entry<String, List<ExerciseResponse>> entry : entries) {
                list.addAll(entry.getValue());
            }
        }
        return list;
    }

    /**
     * Empties the map object itself and then drops the reference, so getMap returns null and
     * getBeans returns an empty list.
     */
    public void clearBeans() {
        if (map != null) {
            map.clear();
            map = null;
        }
    }
}

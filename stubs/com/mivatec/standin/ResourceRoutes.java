/*
 * Stand-in for the app server's resource (cms) area: the resource list that
 * com.ry.zt.resource.ResourceMgr reads through ResourceApi.
 */
package com.mivatec.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ResourceRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
        // data: one array per asked position, plus the groups that a returned entry's dealParam
        // names (a home section's items). Entries outside their startTime..endTime are left out.
        server.get("/v7/private/{deviceId}/cms/getResourceList", (req, state) -> {
            String positions = req.param("positions");
            if (positions == null || positions.isEmpty()) {
                return Reply.fail("0001", "缺少参数positions");
            }
            List<String> groups = new ArrayList<>(Arrays.asList(positions.split(",")));
            long now = System.currentTimeMillis();
            JsonObject data = new JsonObject();
            synchronized (state) {
                JsonArray all = state.list("resources");
                for (int g = 0; g < groups.size(); g++) {
                    String group = groups.get(g);
                    JsonArray items = new JsonArray();
                    for (JsonElement e : all) {
                        JsonObject r = e.getAsJsonObject();
                        if (!group.equals(r.get("position").getAsString()) || !current(r, now)) {
                            continue;
                        }
                        JsonObject item = r.deepCopy();
                        item.remove("position");
                        items.add(item);
                        String sub = r.has("dealParam") ? r.get("dealParam").getAsString() : "";
                        if (!sub.isEmpty() && !groups.contains(sub) && hasGroup(all, sub)) {
                            groups.add(sub);
                        }
                    }
                    data.add(group, items);
                }
            }
            return Reply.ok("获取成功", data);
        });
    }

    private static boolean current(JsonObject r, long now) {
        long start = r.has("startTime") ? r.get("startTime").getAsLong() : 0;
        long end = r.has("endTime") ? r.get("endTime").getAsLong() : 0;
        return (start == 0 || start <= now) && (end == 0 || now <= end);
    }

    private static boolean hasGroup(JsonArray all, String group) {
        for (JsonElement e : all) {
            if (group.equals(e.getAsJsonObject().get("position").getAsString())) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Stand-in for the app's log service (com.mivatec.count.CountApiMgr.CountServerUrl,
 * http://log.example/service): keeps each uploaded record with its command.
 */
package com.mivatec.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class LogRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
        server.get("log.example/service", (req, state) -> {
            String cmd = req.param("cmd");
            if (cmd == null || cmd.isEmpty()) {
                return Reply.fail("0001", "缺少参数cmd");
            }
            JsonObject data = new JsonObject();
            synchronized (state) {
                JsonArray logs = state.list("logs");
                JsonObject log = new JsonObject();
                log.addProperty("cmd", cmd);
                log.addProperty("log", req.param("log", ""));
                log.addProperty("time", System.currentTimeMillis());
                logs.add(log);
                data.addProperty("count", logs.size());
            }
            return Reply.ok("记录成功", data);
        });
    }
}

/*
 * Wraps a server reply and turns its data part, a JSON array, into a list of WeiBoInfo posts as
 * soon as the string constructor has run.
 */
package com.mivatec.weibo;

import com.mivatec.common.network.BaseResponse;
import com.mivatec.common.utils.FunctionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiBoInfoResponse extends BaseResponse {

    private List<WeiBoInfo> infoList;

    public WeiBoInfoResponse(){

    }


    public WeiBoInfoResponse(String strJson) {
        super(strJson);
        parase();
    }

    public List<WeiBoInfo> getInfoList() {
        return infoList;
    }

    private void parase(){
        // When the data is not JSON, infoList stays null, so callers see null rather than an empty
        // list.
        if(!FunctionUtil.isJson(super.dataJson)){
            return;
        }
        try {
            JSONArray jList=new JSONArray(super.dataJson);

            int jListSize=jList.length();
            infoList=new ArrayList<WeiBoInfo>(jListSize);
            for (int i=0;i<jListSize;i++){
                JSONObject itemJson=jList.optJSONObject(i);
                // An entry that is not an object gives null here, which becomes a post with
                // default values instead of being skipped.
                WeiBoInfo item=new WeiBoInfo(itemJson);
                infoList.add(item);
            }

        } catch (JSONException e) {
            // On a parse error the raw dataJson is kept and infoList may hold only the entries
            // added before the failure.
            return;
        }

        // The raw text is cleared only after a full parse, since the parsed list now holds the
        // same data.
        super.dataJson=null;
    }


}

/*
 * Response body for a group query: the authenticated base result plus a data wrapper whose resObjs
 * list holds the returned GroupInfo entries, reached only through plain getters and setters.
 */
package com.zallevan.vcall.modules.contact.group.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.contact.group.dto.GroupInfo;

import java.util.List;

public class QueryGroupResultWithAuth extends BaseResultWithAuth {

    private QueryGroupData data;

    public static class QueryGroupData {
        private List<GroupInfo> resObjs;

        public List<GroupInfo> getResObjs() {
            return resObjs;
        }

        public void setResObjs(List<GroupInfo> resObjs) {
            this.resObjs = resObjs;
        }
    }

    public QueryGroupData getData() {
        return data;
    }

    public void setData(QueryGroupData data) {
        this.data = data;
    }
}

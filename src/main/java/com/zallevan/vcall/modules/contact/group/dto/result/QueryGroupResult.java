/*
 * Carries the answer to a group query: the shared fields from BaseResult plus a nested data object
 * whose resObjs list holds the returned GroupInfo entries. Only getters and setters; each field
 * stays null until set.
 */
package com.zallevan.vcall.modules.contact.group.dto.result;

import com.zallevan.vcall.base.dto.BaseResult;
import com.zallevan.vcall.modules.contact.group.dto.GroupInfo;

import java.util.List;

public class QueryGroupResult extends BaseResult {
    private QueryGroupData data;

    public QueryGroupData getData() {
        return data;
    }

    public void setData(QueryGroupData data) {
        this.data = data;
    }

    public static class QueryGroupData {
        private List<GroupInfo> resObjs;

        public List<GroupInfo> getResObjs() {
            return resObjs;
        }

        public void setResObjs(List<GroupInfo> resObjs) {
            this.resObjs = resObjs;
        }
    }
}

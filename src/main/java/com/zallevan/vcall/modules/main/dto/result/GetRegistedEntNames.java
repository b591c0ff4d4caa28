/*
 * Wraps the list of enterprise names that may register. Each RegistedEnt entry carries only a
 * name.
 */
package com.zallevan.vcall.modules.main.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;

import java.util.List;

/**
 * 允许注册的企业名称列表
 */
public class GetRegistedEntNames extends BaseResultWithAuth {
    private List<RegistedEnt> data;

    public List<RegistedEnt> getData() {
        return data;
    }

    public void setData(List<RegistedEnt> data) {
        this.data = data;
    }

    /**
     * Static nested, so a JSON parser can create it without an outer instance.
     */
    public static class RegistedEnt {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

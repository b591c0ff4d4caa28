/*
 * Response type whose data field is a list of ServerConfig entries, added to the fields inherited
 * from BaseResultWithAuth.
 */
package com.zallevan.vcall.modules.main.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.model.ServerConfig;

import java.util.List;

public class ServerConfigResult extends BaseResultWithAuth {
    private List<ServerConfig> data;

    public List<ServerConfig> getData() {
        return data;
    }

    public void setData(List<ServerConfig> data) {
        this.data = data;
    }
}

// Stand-in for Boxing (com.bilibili.boxing): BoxingManager, keeps the config that the next picker screen reads.
package com.bilibili.boxing.model;

import com.bilibili.boxing.model.config.BoxingConfig;

public class BoxingManager {

    private static final BoxingManager INSTANCE = new BoxingManager();

    private BoxingConfig config;

    public static BoxingManager getInstance() {
        return INSTANCE;
    }

    public void setBoxingConfig(BoxingConfig config) {
        this.config = config;
    }

    public BoxingConfig getBoxingConfig() {
        return config;
    }
}

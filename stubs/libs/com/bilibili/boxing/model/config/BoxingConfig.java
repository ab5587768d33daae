// Stand-in for Boxing (com.bilibili.boxing): BoxingConfig, what the picker offers: its mode, the placeholder shown
// while a thumbnail loads, and a camera cell with its icon.
package com.bilibili.boxing.model.config;

public class BoxingConfig {

    public enum Mode {
        SINGLE_IMG
    }

    private final Mode mode;
    private int mediaPlaceHolderRes;
    private boolean needCamera;
    private int cameraRes;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    public BoxingConfig withMediaPlaceHolderRes(int mediaPlaceHolderRes) {
        this.mediaPlaceHolderRes = mediaPlaceHolderRes;
        return this;
    }

    public BoxingConfig needCamera(int cameraRes) {
        this.needCamera = true;
        this.cameraRes = cameraRes;
        return this;
    }

    public Mode getMode() {
        return mode;
    }

    public int getMediaPlaceHolderRes() {
        return mediaPlaceHolderRes;
    }

    public boolean isNeedCamera() {
        return needCamera;
    }

    public int getCameraRes() {
        return cameraRes;
    }
}

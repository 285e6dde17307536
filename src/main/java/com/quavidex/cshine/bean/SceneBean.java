/*
 * Immutable entry for the scene grid. Type, name and picture are fixed by the constructor.
 */
package com.quavidex.cshine.bean;

/**
 * One entry of the scene grid: the scene type sent to the light, its name and its picture.
 */
public class SceneBean {

    private int sceneType;

    /**
     * Holds the int passed in as nameResId, not text; it must be resolved before it is shown.
     */
    private int sceneName;

    private int scenePic;

    public SceneBean(int sceneType, int nameResId, int picResId) {
        this.sceneType = sceneType;
        this.sceneName = nameResId;
        this.scenePic = picResId;
    }

    public int getSceneType() {
        return sceneType;
    }

    public int getSceneName() {
        return sceneName;
    }

    public int getScenePic() {
        return scenePic;
    }
}

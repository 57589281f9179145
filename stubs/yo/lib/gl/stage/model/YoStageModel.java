// Stand-in for the renderer's stage model (not rebuilt here): keeps the settings the app gives it.
package yo.lib.gl.stage.model;

public final class YoStageModel {
    public float medMaskPercent;
    private final StageLocation location = new StageLocation();
    private boolean fun;
    private boolean animatePhotoLandscapes;

    public StageLocation getLocation() {
        return location;
    }

    public boolean isFun() {
        return fun;
    }

    public void setFun(boolean fun) {
        this.fun = fun;
    }

    public boolean isAnimatePhotoLandscapes() {
        return animatePhotoLandscapes;
    }

    public void setAnimatePhotoLandscapes(boolean animatePhotoLandscapes) {
        this.animatePhotoLandscapes = animatePhotoLandscapes;
    }
}

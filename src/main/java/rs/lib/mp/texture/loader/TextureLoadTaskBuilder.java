package rs.lib.mp.texture.loader;

import rs.lib.mp.task.Task;

/**
 * Makes the task that loads a texture's data.
 */
public abstract class TextureLoadTaskBuilder {
    public abstract Task build();
}

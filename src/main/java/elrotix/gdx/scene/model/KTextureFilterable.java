/*
 * Implemented by models that report their texture references to a KTextureFilter.
 */
package elrotix.gdx.scene.model;

public interface KTextureFilterable {

    public void doTextureFilter(KTextureFilter filter);

}

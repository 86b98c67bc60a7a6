/*
 * Callback that receives each texture reference, as an id string or a KTexture.
 */
package elrotix.gdx.scene.model;

import elrotix.gdx.scene.model.views.KTexture;

public interface KTextureFilter {

     void onReference(String i);
     void onReference(KTexture textureId);

}

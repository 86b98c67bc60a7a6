/*
 * A named element that holds one KTexture and exposes it by name or directly; the name setter
 * resolves the texture through KData.
 */
package elrotix.gdx.scene.model;

import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.views.KTexture;
import elrotix.gdx.scene.util.KData;

public class KTexturedElement extends KNamedElement {

	@FieldAnnotation(nameTo = "贴图", linked = KTexture.class)
	protected KTexture texture;

	public final String getTexture() {
		// A missing texture reads as null.
		return texture != null ? texture.name : null;
	}

	/**
	 * Any exception from the lookup is printed, and the previous texture stays in place.
	 */
	public final void setTexture(String texture) {
		try {
			this.texture = KData.getKTexture(texture);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setKTexture(KTexture kTexture) {
		texture = kTexture;
	}

	public final KTexture getKTexture() {
		return texture;
	}

}

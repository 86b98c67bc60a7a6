/*
 * Abstract KGDXStage whose annotation ui value equals its class name.
 */
package res.scenes;

import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.KGDXStage;

@FieldAnnotation(ui = "jotun")
public abstract class jotun extends KGDXStage {

}

/*
 * Abstract KGDXStage with no members whose annotation ui value equals its class name.
 */
package res.scenes;

import com.elrotix.util.fields.FieldAnnotation;

import elrotix.gdx.scene.model.KGDXStage;

@FieldAnnotation(ui = "youxizhonganfanhuijiandanchuzantingjiemian")
public abstract class youxizhonganfanhuijiandanchuzantingjiemian extends
	KGDXStage {

}

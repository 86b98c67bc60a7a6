/*
 * Builds a libgdx scene2d action from stored settings: the type string picks alpha, scale,
 * rotation or translation, and toAction creates the matching action, first moving the given actor
 * to the start value so playback begins there. Translation coordinates are read as fractions of
 * KConfig.width and KConfig.height, as fractions of the parent group's size offset by its
 * position, or as raw values, depending on coordinate. Each built action gets the duration
 * converted to seconds and, when named, an easing found by getInterpolation through reflection
 * over Interpolation's public fields.
 */
package elrotix.gdx.scene.model;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.elrotix.util.fields.FieldAnnotation;

import java.lang.reflect.Field;

/**
 * 动画效果
 *
 */
@FieldAnnotation(check = true, nameTo = "视图动画")
public class KAnimation extends KNamedElement {

	/**
	 * 透明度
	 */
	@FieldAnnotation(nameTo = "类型-透明度")
	public final static String TYPE_ALPHA = "alpha";
	/**
	 * 平移
	 */
	@FieldAnnotation(nameTo = "类型-平移")
	public final static String TYPE_TRANSLATE = "translate";
	/**
	 * 旋转
	 */
	@FieldAnnotation(nameTo = "类型-旋转")
	public final static String TYPE_ROTATAION = "rotation";
	/**
	 * 缩放
	 */
	@FieldAnnotation(nameTo = "类型-缩放")
	public final static String TYPE_SCALE = "scale";
	/**
	 * 动画效果类型
	 */
	@FieldAnnotation(nameTo = "类型", optionFields = "TYPE_")
	public String type = TYPE_TRANSLATE;

	/**
	 * XY 轴坐标系
	 */
	@FieldAnnotation(nameTo = "坐标-XY 值")
	public final static String COORDINATE_XY = "xy";
	/**
	 * 屏幕坐标系
	 */
	@FieldAnnotation(nameTo = "坐标-相对屏幕")
	public final static String COORDINATE_SCREEN = "screen";
	/**
	 * 相对父类的坐标系
	 */
	@FieldAnnotation(nameTo = "坐标-相对父类")
	public final static String COORDINATE_PARENT = "parent";
	/**
	 * 动画坐标系
	 */
	@FieldAnnotation(nameTo = "坐标系", optionFields = "COORDINATE_")
	public String coordinate = COORDINATE_SCREEN;

	/**
	 * 起始
	 */
	@FieldAnnotation(nameTo = "起始")
	private float from;
	/**
	 * 目标
	 */
	@FieldAnnotation(nameTo = "目标")
	private float to;
	/**
	 * 步长
	 */
	@FieldAnnotation(nameTo = "步长")
	private float step;
	/**
	 * 起始 的 X 轴坐标
	 */
	@FieldAnnotation(nameTo = "起始 X")
	private float fromX;
	/**
	 * 起始 的 Y 轴坐标
	 */
	@FieldAnnotation(nameTo = "起始 Y")
	private float fromY;
	/**
	 * 目标 的 X 轴坐标
	 */
	@FieldAnnotation(nameTo = "目标 X")
	private float toX;
	/**
	 * 目标 的 Y 轴坐标
	 */
	@FieldAnnotation(nameTo = "目标 Y")
	private float toY;
	/**
	 * 效果的播放以循环的时间  , 单位 1/1000秒
	 */
	@FieldAnnotation(description = "效果的播放以循环的时间  , 单位 1/1000秒", nameTo = "播放时间")
	private int duration = 1000;
	/**
	 * 附加效果
	 */
	@FieldAnnotation(nameTo = "附加效果", optionFields = "INTERPOLATION_")
	private String interpolation;

	/**
	 * 弹跳效果
	 */
	public final static String INTERPOLATION_BOUNCE = "bounce";
	/**
	 * 弹跳效果
	 */
	public final static String INTERPOLATION_BOUNCEIN = "bounceIn";
	/**
	 * 弹跳效果
	 */
	public final static String INTERPOLATION_BOUNCEOUT = "bounceOut";
	/**
	 * These values must equal a public field name of Interpolation, since getInterpolation matches
	 * by field name, not by these constants.
	 */
	public final static String INTERPOLATION_ELASTIC = "elastic";
	public final static String INTERPOLATION_ELASTICIN = "elasticIn";
	public final static String INTERPOLATION_ELASTICOUT = "elasticOut";
	public final static String INTERPOLATION_EXP = "exp10";
	public final static String INTERPOLATION_EXPIN = "exp10In";
	public final static String INTERPOLATION_EXPOUT = "exp10Out";
	/**
	 * 指数效果
	 */
	public final static String INTERPOLATION_POW = "pow2";
	/**
	 * 指数效果
	 */
	public final static String INTERPOLATION_POWIN = "pow2In";
	/**
	 * 指数效果
	 */
	public final static String INTERPOLATION_POWOUT = "pow2Out";
	public final static String INTERPOLATION_SWING = "swing";
	public final static String INTERPOLATION_SWINGIN = "swingIn";
	public final static String INTERPOLATION_SWINGOUT = "swingOut";

	/**
	 * 动画效果
	 *
	 * @param actor 对象 . 动画指定对象
	 * @return 动画效果
	 */
	public final Action toAction(Actor actor) {
		// Stays null when type matches none of the four types, and null is then returned.
		Action action = null;
		if (type.equals(TYPE_ALPHA)) {
			AlphaAction alphaAction = new AlphaAction();
			alphaAction.setAlpha(to);
			// Setting the actor's alpha to from makes the fade start there; the action then
			// animates toward to.
			if (actor != null)
				actor.getColor().a = from;
			action = alphaAction;
		} else if (type.equals(TYPE_SCALE)) {
			ScaleToAction scaleToAction = new ScaleToAction();
			scaleToAction.setScale(to);
			if (actor != null)
				actor.setScale(from, from);
			action = scaleToAction;
		} else if (type.equals(TYPE_ROTATAION)) {
			// A nonzero step rotates relative to the current angle and ignores from and to, e.g.
			// step 90 turns a further 90 degrees; a zero step animates from from to to.
			if (step != 0) {
				RotateByAction rotateByAction = new RotateByAction();
				rotateByAction.setAmount(step);
				action = rotateByAction;
			} else {
				RotateToAction rotateToAction = new RotateToAction();
				rotateToAction.setRotation(to);
				if (actor != null)
					actor.setRotation(from);
				action = rotateToAction;
			}
		} else if (type.equals(TYPE_TRANSLATE)) {
			MoveToAction moveToAction = new MoveToAction();

			// Screen mode scales the fractions by the configured size, e.g. width 800 and fromX
			// 0.25 give fx 200; these values also stand for any unknown coordinate.
			float fx = KConfig.width * fromX;
			float fy = KConfig.height * fromY;

			float tx = KConfig.width * toX;
			float ty = KConfig.height * toY;

			if (coordinate.equals(COORDINATE_SCREEN)) {
				// 相对屏幕 , 使用上面按屏幕尺寸计算的坐标
			} else if (coordinate.equals(COORDINATE_PARENT)) {// 相对 父类/ 父类对应的 界面坐标
				// Without an actor or parent the screen-scaled values stay; otherwise e.g. parent
				// width 400 at x 100 and fromX 0.5 give fx 300.
				if (actor != null && actor.getParent() != null) {
					Group group = actor.getParent();

					float pw = group.getWidth();
					float ph = group.getHeight();
					fx = fromX * pw + group.getX();
					fy = fromY * ph + group.getY();
					tx = toX * pw + group.getX();
					ty = toY * ph + group.getY();
				}
			} else if (coordinate.equals(COORDINATE_XY)) {// 特定的 XY 坐标值
				fx = fromX;
				fy = fromY;
				tx = toX;
				ty = toY;
			}
			// The actor is placed at the start point now, so the move runs from there to the
			// target.
			if (actor != null)
				actor.setPosition(fx, fy);
			moveToAction.setPosition(tx, ty);
			action = moveToAction;
		}
		// duration is in milliseconds, e.g. 1000 becomes 1 second.
		if (action != null && action instanceof TemporalAction) {
			((TemporalAction) action).setDuration(duration / 1000f);
		}
		// A name with no match yields null, which TemporalAction treats as linear.
		if (interpolation != null && action instanceof TemporalAction) {
			Interpolation ip = KAnimation.getInterpolation(interpolation);
			((TemporalAction) action).setInterpolation(ip);
		}
		// Centering the origin makes rotation and scale pivot around the actor's middle.
		if (actor != null)
			actor.setOrigin(actor.getWidth() / 2f, actor.getHeight() / 2f);
		return action;
	}

	/**
	 * 效果
	 *
	 * @param interpolation 效果 KAnimation
	 * @return 效果
	 */
	public static Interpolation getInterpolation(String interpolation) {
		// Each public field is read with get(null), which works for static fields; failures are
		// printed and the scan goes on.
		Field[] fields = Interpolation.class.getFields();
		for (Field field : fields) {
			try {
				Object object = field.get(null);
				if (object != null) {
					if (field.getName().equals(interpolation))
						return (Interpolation) object;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached when no field name equals the given name, including a null name.
		return null;
	}

}

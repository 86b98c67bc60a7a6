/*
 * Device stand-in: the screen. Nothing is drawn, so the screen is read off the scene2d actor
 * tree: the current page, each visible named actor with its bounds in screen pixels (origin top
 * left) and the text or number it shows, plus the toasts, dialogs and started intents Android
 * saw since the last look.
 */
package device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import elrotix.gdx.scene.model.KGDXStage;
import elrotix.gdx.scene.model.KGame;
import elrotix.gdx.scene.model.spine.SpineWidget;
import elrotix.gdx.scene.model.views.KViewGroup;

public class Screen {
	private final Activity activity;
	private int toasts, dialogs;

	public Screen(Activity activity) {
		this.activity = activity;
	}

	/** The stage that has the input: the page on top. */
	public static Stage stage() {
		return (Stage) Gdx.input.getInputProcessor();
	}

	/** The object the top stage was built from (the page), or the stage itself. */
	public static Object page() {
		try {
			Object screen = field(KGame.class, "screen").get(null);
			Object stage = field(screen.getClass(), "stage").get(screen);
			Object page = ((Map<?, ?>) field(screen.getClass(), "hashtable").get(screen)).get(stage);
			return page != null ? page : stage;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The dialog on top: the one the page shows, or the one that dialog shows in turn; or null. */
	public static Object pageDialog() {
		List<Object> dialogs = dialogs();
		return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
	}

	/** The page's dialog, the dialog that one shows, and so on. */
	private static List<Object> dialogs() {
		List<Object> dialogs = new ArrayList<Object>();
		Object shown = page();
		while (shown instanceof KGDXStage && ((KGDXStage) shown).getMenuObject() != null)
			dialogs.add(shown = ((KGDXStage) shown).getMenuObject());
		return dialogs;
	}

	/** Every visible actor of the top stage with this name, in drawing order. */
	public static List<Actor> findAll(String name) {
		List<Actor> found = new ArrayList<Actor>();
		Map<Actor, String> names = new IdentityHashMap<Actor, String>();
		for (Actor actor : visible(stage().getRoot(), names))
			if (name.equals(names.get(actor)))
				found.add(actor);
		return found;
	}

	/** The topmost visible actor with this name; fails when there is none. */
	public static Actor find(String name) {
		List<Actor> found = findAll(name);
		if (found.isEmpty())
			throw new AssertionError("no visible actor named " + name + " on " + page().getClass().getSimpleName());
		return found.get(found.size() - 1);
	}

	/** Screen bounds x, y, width, height in pixels, origin top left. */
	public static float[] bounds(Actor actor) {
		Stage stage = actor.getStage();
		Vector2 a = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(0, 0)));
		Vector2 b = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth(), actor.getHeight())));
		return new float[] { Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(b.x - a.x), Math.abs(b.y - a.y) };
	}

	/** The text or number an actor shows, or null. */
	public static String shown(Actor actor) {
		if (actor instanceof Label)
			return ((Label) actor).getText().toString();
		for (Class<?> c = actor.getClass(); c != Actor.class && c != null; c = c.getSuperclass()) {
			for (String name : new String[] { "cache", "number", "showNumber", "percet" }) {
				try {
					Object value = field(c, name).get(actor);
					if (value instanceof String || value instanceof Integer)
						return String.valueOf(value);
					if (value instanceof Float)
						return Math.round((Float) value * 100) + "%";
				} catch (ReflectiveOperationException e) {
				}
			}
		}
		return null;
	}

	/** What the screen shows now, and what Android showed since the last call. */
	public String describe() {
		StringBuilder out = new StringBuilder();
		Object page = page();
		out.append("page ").append(page.getClass().getSimpleName()).append('\n');
		for (Object dialog : dialogs())
			out.append("page dialog ").append(dialog.getClass().getSimpleName()).append('\n');
		Map<Actor, String> names = new IdentityHashMap<Actor, String>();
		for (Actor actor : visible(stage().getRoot(), names)) {
			String name = names.get(actor);
			String text = shown(actor);
			if (name == null && actor instanceof SpineWidget)
				name = "(" + actor.getClass().getSimpleName() + ")";
			if (name == null && text == null)
				continue;
			float[] b = bounds(actor);
			out.append(String.format("  %s [%.0f,%.0f %.0fx%.0f]", name == null ? "-" : name, b[0], b[1], b[2], b[3]));
			if (text != null)
				out.append(" \"").append(text).append('"');
			out.append('\n');
		}
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.append("toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++)
			out.append("android dialog ").append(describe(shown.get(dialogs))).append('\n');
		Intent intent;
		while ((intent = Shadows.shadowOf(activity).getNextStartedActivity()) != null)
			out.append("started intent ").append(intent.getAction()).append(' ').append(intent.getData()).append('\n');
		if (activity.isFinishing())
			out.append("activity finished\n");
		return out.toString();
	}

	private static String describe(Dialog dialog) {
		if (dialog instanceof android.app.AlertDialog)
			return String.valueOf(Shadows.shadowOf((android.app.AlertDialog) dialog).getMessage());
		return dialog.getClass().getSimpleName();
	}

	/**
	 * Visible actors in drawing order; names come from the groups' own name records. An actor
	 * that took the place of a named one (added to the same group at its position, the named one
	 * removed) gets its name.
	 */
	private static List<Actor> visible(Actor actor, Map<Actor, String> names) {
		List<Actor> list = new ArrayList<Actor>();
		collect(actor, names, list);
		for (Actor shown : list) {
			if (names.containsKey(shown) || !(shown.getParent() instanceof KViewGroup.KWidgetGroup))
				continue;
			for (Map.Entry<String, List<Actor>> entry : records(shown.getParent()).entrySet())
				for (Actor named : entry.getValue())
					if (named.getParent() == null && named.getX() == shown.getX() && Math.abs(named.getY() - shown.getY()) <= 3)
						names.put(shown, entry.getKey());
		}
		return list;
	}

	private static void collect(Actor actor, Map<Actor, String> names, List<Actor> list) {
		if (!actor.isVisible())
			return;
		if (actor instanceof KViewGroup.KWidgetGroup)
			for (Map.Entry<String, List<Actor>> entry : records(actor).entrySet())
				for (Actor named : entry.getValue())
					if (!names.containsKey(named))
						names.put(named, entry.getKey());
		list.add(actor);
		if (actor instanceof Group)
			for (Actor child : ((Group) actor).getChildren())
				collect(child, names, list);
	}

	/** A group's actors by the names of the views they were made from. */
	@SuppressWarnings("unchecked")
	private static Map<String, List<Actor>> records(Actor group) {
		try {
			return (Map<String, List<Actor>>) field(KViewGroup.KWidgetGroup.class, "records").get(group);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}

package elrotix.gdx.scene.model.tmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.elrotix.util.fields.FieldAnnotation;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import elrotix.gdx.scene.model.EngineTest;
import elrotix.gdx.scene.model.KGDXStage;
import elrotix.gdx.scene.model.KGame;
import elrotix.gdx.scene.model.KPoint;
import elrotix.gdx.scene.util.ActorDriver;

/** The example's 4x3 map of 16-pixel tiles, as a record and as the TMX tag of ex_map. */
public class TMXWidgetTest extends EngineTest {

	/**
	 * The ui values name the ex_map scene and the widgets that the tests read through map and
	 * walker after showNext.
	 */
	@FieldAnnotation(ui = "ex_map")
	public static class MapPage extends KGDXStage {
		@FieldAnnotation(ui = "map")
		public TMXWidget map;
		@FieldAnnotation(ui = "walker")
		public Actor walker;
	}

	@Test
	public void aMapIsReadFromItsRecord() {
		TMX tmx = TMXCache.get("ex_map");
		// Sizes are in pixels: 4 tiles of 16 px make 64 wide and 3 tiles make 48 high.
		assertEquals(64, tmx.getMapWidth());
		assertEquals(48, tmx.getMapHeight());
		TMXWidget widget = TMXCache.getTMXWidget("ex_map");
		assertEquals(2, widget.getMapLayer("ground").getCell(3, 2).getTile().getId());
		// An unknown name gives null rather than an exception.
		assertNull(TMXCache.get("ex_none"));
	}

	@Test
	public void theSceneTagShowsTheMapAndATapFindsItsTile() {
		MapPage page = new MapPage();
		KGame.showNext(page);
		TMXWidget map = page.map;
		final List<KPoint> taps = new ArrayList<KPoint>();
		TMXWidget.MapController controller = map.getMapController();
		controller.setMapListener(new TMXWidget.MapListener() {
			public void onTap(TMXWidget w, KPoint p, int c) {
				taps.add(p);
			}
		});
		// At zoom 0.5 with the centre at map pixel 32, the centre lies in tile column 2, since 32
		// / 16 = 2.
		map.setZoom(0.5f);
		map.setCenter(32, 24);
		assertEquals(2, map.getCenterByMapPoint().x);
		// The tap is 8 px right of the widget's middle. At zoom 0.5 that is 4 map px, so 32 + 4 =
		// 36, which is still column 2.
		driver.tap(240 + 8, 400 - 8);
		// The frames let the tap arrive before the count, and it must arrive exactly once.
		driver.frames(30);
		controller.release();
		assertEquals(1, taps.size());
		// The point given to the listener must equal a direct translation of the same spot.
		assertEquals(map.translateToMapPoint(248, 408).x, taps.get(0).x);
		assertEquals(2, taps.get(0).x);
	}

	@Test
	public void theCameraStaysOnTheMapAtAnyZoom() {
		MapPage page = new MapPage();
		KGame.showNext(page);
		page.map.setZoom(0.1f);
		// the 480x800 widget shows 48x80 map pixels of the 64x48 map: the centre stays 24 px from
		// either side, and the map, lower than the view, is centred
		page.map.setCenter(1000, 1000);
		assertEquals(40, page.map.getCenter().x, 0.01f);
		assertEquals(24, page.map.getCenter().y, 0.01f);
		page.map.setCenter(-1000, 0);
		assertEquals(24, page.map.getCenter().x, 0.01f);
		// a view set by bounds is shown as asked
		page.map.setView(page.map.getCamera().projection, 8, 8, 32, 16);
		assertEquals(32, page.map.getViewBounds().width, 0);
		assertEquals(8, page.map.getViewBounds().y, 0);
	}

	@Test
	public void aWalkerReachesTheLastTileWhereTheMapShowsIt() {
		MapPage page = new MapPage();
		KGame.showNext(page);
		page.map.setCenter(32, 24);
		TMXPath path = new TMXPath(TMXCache.get("ex_map"));
		path.add(new KPoint(1, 0));
		path.add(new KPoint(2, 1));
		new ActorDriver(page.walker, page.map, 300).setPath(path);
		driver.seconds(3);
		// tile (2,1) is map pixel (40,16); the 64x48 map sits centred (camera at 32,24, zoom 1) on the
		// 480x800 widget at 0,0, so it shows at 240 + 40 - 32, 400 + 16 - 24
		assertEquals(248, page.walker.getX(), 0);
		assertEquals(392, page.walker.getY(), 0);
	}
}

/*
 * Exercises the com.elrotix.android library in one Robolectric test on a 480x800dp screen,
 * printing one "job: result" line per job. run() steps through activity start and static stores,
 * @KLink binding, the view-flipper page stack, adapters, the custom layouts, dialogs and pop-ups,
 * images and helpers, then calls data() for the SQLite ORM, HTTP against a local HttpServer,
 * network state, storage and device helpers. Nested classes serve as bound activities, pages, list
 * rows and tables. A shared static events list collects the lifecycle hooks those classes log.
 * idle() drains the main looper after each step that posts work, and the image and HTTP steps poll
 * with sleep plus idle for up to ten seconds because their answers arrive asynchronously.
 */
package examples;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotix.android.KActivity;
import com.elrotix.android.KLayout;
import com.elrotix.android.KViewFlipperActivity;
import com.elrotix.android.adpter.KBaseAdpter;
import com.elrotix.android.adpter.KPageIndicator;
import com.elrotix.android.annotation.KLink;
import com.elrotix.android.layouts.AbsoluteLayout;
import com.elrotix.android.layouts.FillGridLayout;
import com.elrotix.android.layouts.FillLayout;
import com.elrotix.android.layouts.FollowLayout;
import com.elrotix.android.layouts.Grid;
import com.elrotix.android.layouts.GridLayout;
import com.elrotix.android.layouts.PopLayout;
import com.elrotix.android.layouts.PositionSelectedLayout;
import com.elrotix.android.layouts.SmartGridLayout;
import com.elrotix.android.layouts.TileLayout;
import com.elrotix.android.sql.SQLite;
import com.elrotix.android.sql.SQLiteClient;
import com.elrotix.android.sql.SQLiteLimit;
import com.elrotix.android.sql.SQLiteOrderBy;
import com.elrotix.android.sql.SQLiteUtil;
import com.elrotix.android.sql.SQLiteWhere;
import com.elrotix.android.utils.AdapterUtil;
import com.elrotix.android.utils.AssetsUtil;
import com.elrotix.android.utils.CacheUtil;
import com.elrotix.android.utils.DisplayUtil;
import com.elrotix.android.utils.FileBrowser;
import com.elrotix.android.utils.HttpMimeUtil;
import com.elrotix.android.utils.HttpQueueClient;
import com.elrotix.android.utils.HttpUrlUtil;
import com.elrotix.android.utils.HttpUtil;
import com.elrotix.android.utils.NET;
import com.elrotix.android.utils.PhoneUtil;
import com.elrotix.android.utils.RuntimeUtil;
import com.elrotix.android.utils.SDCard;
import com.elrotix.android.utils.VibratorUtil;
import com.elrotix.util.file.FileUtil;
import com.elrotix.android.utils.CameraUtil;
import com.elrotix.android.utils.DialogUtil;
import com.elrotix.android.utils.FTools;
import com.elrotix.android.utils.ImageUtil;
import com.elrotix.android.utils.KEventListener;
import com.elrotix.android.utils.KFilter;
import com.elrotix.android.utils.LTools;
import com.elrotix.android.utils.MoveTaskQueue;
import com.elrotix.android.utils.MoveToTask;
import com.elrotix.android.utils.RTools;
import com.elrotix.android.utils.UITool;
import com.elrotix.android.utils.WebActivity;
import com.elrotix.android.utils.WebDialog;
import com.elrotix.android.views.ImageCache;
import com.elrotix.android.views.KImageView;
import com.elrotix.android.views.KImageViewProxy;
import com.elrotix.android.views.KViewFlipper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * The Android library's jobs (com.elrotix.android) in a Robolectric session, on framework layouts
 * and views built in code; one printed line a job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w480dp-h800dp")
public class AndroidLibraryExample {

	/**
	 * Runs the test through JUnitCore, prints every failure's trace, and exits with status 0 even
	 * when tests failed.
	 */
	public static void main(String[] args) {
		for (Failure failure : JUnitCore.runClasses(AndroidLibraryExample.class).getFailures())
			System.err.println(failure.getTrace());
		System.exit(0);
	}

	/**
	 * Static and shared by MainActivity and all page classes; it is cleared once the Pages
	 * activity is up, so the page-stack line lists only page hooks.
	 */
	static final List<String> events = new ArrayList<String>();

	static void print(String job, Object result) {
		System.out.println(job + ": " + result);
	}

	/**
	 * Runs the tasks queued on the main looper, so callbacks posted by the library are delivered
	 * before the next print reads their effects.
	 */
	static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** The example's main page: a two-line list item, its texts bound by id, a click on the first. */
	@KLink(layout = android.R.layout.simple_list_item_2)
	public static class MainActivity extends KActivity {
		/**
		 * Meant to hold the view with this id from the annotated layout; the first print reports
		 * title's text and whether subtitle was set.
		 */
		@KLink(id = android.R.id.text1)
		TextView title;
		@KLink(id = android.R.id.text2)
		TextView subtitle;
		/**
		 * Incremented by onTitle; run() clicks text1 once and prints this count as "click bound",
		 * so 1 means the click binding worked.
		 */
		int clicks;

		/**
		 * Writes to title, so title must already be bound when this hook runs; the first print
		 * shows the order in which onInit and onLinkInit were logged.
		 */
		@Override
		protected void onInit() {
			title.setText("Library example");
			events.add("onInit");
		}

		@Override
		protected void onLinkInit() {
			events.add("onLinkInit");
		}

		/**
		 * A method annotated with a view id; the click on text1 in run() and the printed click
		 * count show whether it became that view's click handler.
		 */
		@KLink(id = android.R.id.text1)
		void onTitle() {
			clicks++;
		}
	}

	/**
	 * A page: one framework list item whose text is filled from the field; it logs its hooks. The library
	 * calls a page's own hooks, so each page class declares them.
	 */
	@KLink(layout = android.R.layout.simple_list_item_1)
	public static class Page extends KActivity.KObject {
		/**
		 * A String field on a TextView id: Page("created") is expected to put "created" into
		 * text1, which the binding print reads back.
		 */
		@KLink(id = android.R.id.text1)
		String text;
		/**
		 * Set only by onLinkInit; the pop-up print reads down.view and at.view, so it throws
		 * NullPointerException if the hook never ran.
		 */
		View view;

		public Page() {
		}

		Page(String text) {
			this.text = text;
		}

		protected void onLinkInit(View view) {
			this.view = view;
		}

		/**
		 * Each hook logs "<text> <hook>" so the page-stack print shows which page received which
		 * hook and in what order.
		 */
		protected void onShown() {
			events.add(text + " shown");
		}

		protected void onCharge() {
			events.add(text + " charge");
		}

		protected void onHide() {
			events.add(text + " hide");
		}

		protected void onRemove() {
			events.add(text + " remove");
		}
	}

	@KLink(layout = android.R.layout.simple_list_item_1)
	public static class OtherPage extends KActivity.KObject {
		@KLink(id = android.R.id.text1)
		String text = "other";

		/**
		 * OtherPage logs "other ..." so its hooks can be told apart from Page's in the same events
		 * list.
		 */
		protected void onShown() {
			events.add("other shown");
		}

		protected void onCharge() {
			events.add("other charge");
		}

		protected void onHide() {
			events.add("other hide");
		}

		protected void onRemove() {
			events.add("other remove");
		}
	}

	/** A page whose layout comes from another class. */
	@KLink(layoutClass = Page.class)
	public static class Linked extends KActivity.KObject {
		/**
		 * Filled by onLinkLayoutClass; the binding print reads its class name and throws
		 * NullPointerException if the hook was never called.
		 */
		Object layoutObject;

		protected void onLinkLayoutClass(Object layoutObject) {
			this.layoutObject = layoutObject;
		}
	}

	/**
	 * An activity class Robolectric can build; it is set up before the static KViewFlipperActivity
	 * calls in the page-stack step.
	 */
	public static class Pages extends KViewFlipperActivity {
	}

	/** A list row: item bound through create. */
	@KLink(layout = android.R.layout.simple_list_item_1)
	public static class Item {
		@KLink(id = android.R.id.text1)
		String name;
		/**
		 * Not annotated, so no view receives it; it is the section key the adapter step's
		 * KSectionIndexer returns: "b", "a", "a".
		 */
		String group;

		public Item() {
		}

		Item(String name, String group) {
			this.name = name;
			this.group = group;
		}
	}

	/** The library's own KLayout, on a list item. */
	@KLink(layout = android.R.layout.simple_list_item_2)
	public static class Header extends KLayout {
		/**
		 * Returns "found text2" when a TextView with the text2 id can be found in this layout,
		 * otherwise "none"; run() calls it after KActivity.create(header).
		 */
		String text() {
			return getTextView(android.R.id.text2) == null ? "none" : "found text2";
		}
	}

	/**
	 * Field names equal the tags given to views in the helpers step; name starts as "tagged" and
	 * note as null until read back from a view.
	 */
	public static class Tagged {
		public String name = "tagged";
		public String note;
	}

	/**
	 * Throws ClassCastException for a non-TextView and NullPointerException when a findViewById
	 * lookup passed in found nothing.
	 */
	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * One "left,top widthxheight" entry per child, space separated, e.g. "0,0 60x40 60,0 60x40"
	 * for two boxes side by side.
	 */
	static String places(ViewGroup group) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			out.append(out.length() > 0 ? " " : "").append(child.getLeft()).append(',').append(child.getTop()).append(' ')
					.append(child.getWidth()).append('x').append(child.getHeight());
		}
		return out.toString();
	}

	/**
	 * Measures with EXACTLY specs of the given size, lays the group out at the origin with its
	 * measured size, and returns "WxH: " followed by places(), e.g. "300x800: 0,0 60x40 ...".
	 */
	static String layOut(ViewGroup group, int width, int height) {
		group.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		group.layout(0, 0, group.getMeasuredWidth(), group.getMeasuredHeight());
		return group.getMeasuredWidth() + "x" + group.getMeasuredHeight() + ": " + places(group);
	}

	/**
	 * The 60x40 minimum gives every test child a nonzero size even in layouts that wrap their
	 * content, so printed positions differ per child.
	 */
	static TextView box(String text) {
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		view.setText(text);
		view.setMinimumWidth(60);
		view.setMinimumHeight(40);
		return view;
	}

	@Test
	public void run() throws Exception {
		// Set before the activity is built, so any code that reads the external storage state
		// during startup and later steps sees it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// idle() lets work posted during startup finish before the first print reads events and
		// title.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();

		// 1. KActivity start and shortcuts
		print("KActivity start", events + ", title \"" + main.title.getText() + "\", second line bound: "
				+ (main.subtitle != null));
		// Keyed put, keyed save and put(Object) are read back by key and by class in one line:
		// "v", "7" and "saved".
		KActivity.put("k", "v");
		KActivity.save("volume", "7");
		KActivity.put(new Item("saved", null));
		print("KActivity put / get / save", "get(\"k\") " + KActivity.get("k") + ", saved volume " + KActivity.get("volume")
				+ ", by class " + KActivity.get(Item.class).name);
		Item stored = new Item("kept", "a");
		// save(Object) followed by load(Class) is expected to give back an Item named "kept".
		KActivity.save(stored);
		print("KActivity.save(Object) / load", KActivity.load(Item.class).name);
		final List<String> downloaded = new ArrayList<String>();
		// The URL's port 1 receives nothing here; the download is completed below by marking the
		// DownloadManager request successful through its shadow.
		KActivity.download("http://127.0.0.1:1/files/game.apk", new KActivity.DownLoadListener() {
			public void onDownloadComplete(String path) {
				downloaded.add(path);
			}
		});
		android.app.DownloadManager downloads = (android.app.DownloadManager) main
				.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
		// getRequestCount() - 1 picks the request queued last, the one download() just added, and
		// marks it successful.
		org.robolectric.shadows.ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(
				Shadows.shadowOf(downloads).getRequest(Shadows.shadowOf(downloads).getRequestCount() - 1));
		request.setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
		// Broadcasts the completion as the system would; idle() lets the receiver run, after which
		// downloaded should hold the path.
		main.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idle();
		print("KActivity.download", "queued to " + request.getDestination() + "; the example, as the host, marked it"
				+ " successful and sent ACTION_DOWNLOAD_COMPLETE; the listener got " + downloaded);

		// 2. @KLink binding
		main.findViewById(android.R.id.text1).performClick();
		// An explicit layout id beside the object: the print checks for text2, which only the
		// two-line layout has, while Page's annotation names the one-line layout.
		View created = KActivity.create(new Page("created"), android.R.layout.simple_list_item_2);
		Linked linked = new Linked();
		View linkedView = KActivity.initView(linked);
		ImageView image = new ImageView(main);
		image.setBackgroundResource(android.R.drawable.ic_menu_camera);
		LinearLayout holder = new LinearLayout(main);
		image.setId(android.R.id.icon);
		holder.addView(image);
		// Binds the anonymous object's annotated field against holder's views; the print checks
		// the image view still has the background set before binding.
		KActivity.linkField(holder, new Object() {
			@KLink(id = android.R.id.icon)
			ImageView icon;
		});
		print("@KLink binding", "click bound " + main.clicks + "; create(object, layout) gave "
				+ (created.findViewById(android.R.id.text2) != null ? "the two-line layout" : "nothing") + " with \""
				+ text(created.findViewById(android.R.id.text1)) + "\"; layoutClass gave " + linked.layoutObject.getClass().getSimpleName()
				+ " and " + (linkedView != null) + "; an image view field kept its image: "
				+ (image.getBackground() != null));

		// 3. Pages
		Pages pages = Robolectric.buildActivity(Pages.class).setup().get();
		// Cleared after the Pages activity is set up, so the next print lists only the hooks
		// caused by init, showNext and back.
		events.clear();
		// After init and two showNext calls the stack is first, second, other, with "other" on
		// top; back() should show "second".
		KViewFlipperActivity.init(new Page("first"));
		KViewFlipperActivity.showNext(new Page("second"));
		KViewFlipperActivity.showNext(new OtherPage());
		String stack = text(KViewFlipperActivity.getCurrentView().findViewById(android.R.id.text1));
		KViewFlipperActivity.back();
		print("KViewFlipper init / showNext / back", "top \"" + stack + "\", back shows \""
				+ text(KViewFlipperActivity.getCurrentView().findViewById(android.R.id.text1)) + "\"; hooks " + events);
		// The stack becomes first, second, other, third, other, so the nearest Page below the top
		// is "third" and the nearest OtherPage below that is the first "other".
		KViewFlipperActivity.showNext(new OtherPage());
		KViewFlipperActivity.showNext(new Page("third"));
		KViewFlipperActivity.showNext(new OtherPage());
		KViewFlipperActivity.backTo(Page.class);
		String page = text(KViewFlipperActivity.getCurrentView().findViewById(android.R.id.text1));
		KViewFlipperActivity.backTo(OtherPage.class);
		print("KViewFlipper.backTo(Class)", "backTo(Page) shows \"" + page + "\", then backTo(OtherPage) shows \""
				+ text(KViewFlipperActivity.getCurrentView().findViewById(android.R.id.text1)) + "\" ("
				+ KViewFlipperActivity.getViewFlipper().getPage(KViewFlipperActivity.getCurrentView()).getClass().getSimpleName()
				+ ")");

		// 4. Adapters
		KBaseAdpter<Item> adapter = new KBaseAdpter<Item>();
		// Added in the order banana, apple, avocado with section keys b, a, a; getCount() should
		// be 3.
		adapter.add(new Item("banana", "b"), new Item("apple", "a"), new Item("avocado", "a"));
		ListView list = new ListView(main);
		list.setAdapter(adapter);
		idle();
		// Row 0 is fetched before the section indexer is set, so it shows "banana"; the order list
		// and the row-0 header are read after it is set.
		View row = adapter.getView(0, null, list);
		adapter.setSectionIndexer(new KBaseAdpter.KSectionIndexer<Item>() {
			public String getKey(Item item) {
				return item.group;
			}
		});
		List<String> order = new ArrayList<String>();
		for (Item item : adapter.getList())
			order.add(item.name);
		print("KBaseAdpter", adapter.getCount() + " items, row 0 shows \"" + text(row.findViewById(android.R.id.text1))
				+ "\"; by section " + order + ", header of row 0 \""
				+ text(((ViewGroup) adapter.getView(0, null, list)).getChildAt(0)) + "\"");
		LinearLayout pagerRoot = new LinearLayout(main);
		ViewPager pager = new ViewPager(main);
		pager.setId(android.R.id.list);
		pagerRoot.addView(pager);
		KBaseAdpter<Item> pageItems = new KBaseAdpter<Item>();
		pageItems.add(new Item("one", null), new Item("two", null), new Item("three", null));
		// The pager's id was set to android.R.id.list above so this lookup inside pagerRoot finds
		// it and receives the three items.
		AdapterUtil.setAdapter(pagerRoot, android.R.id.list, pageItems);
		KPageIndicator indicator = new KPageIndicator(main);
		// Each tab is a 60x40 box labelled "tab" plus its position, e.g. "tab2" for the third
		// page.
		indicator.setTabCreator(new KPageIndicator.TabCreator() {
			public View onCreateTab(ViewPager viewPager, android.support.v4.view.PagerAdapter adapter, int position) {
				return box("tab" + position);
			}
		});
		indicator.setViewPager(pager);
		// selected(2) is checked two ways in the print: the pager's current item and tab 2's
		// selected state.
		indicator.selected(2);
		print("KPageIndicator / AdapterUtil", pager.getAdapter().getCount() + " pages, page " + pager.getCurrentItem()
				+ " selected, tab 2 selected " + indicator.getTab(2).isSelected());

		// 5. Layouts
		FillGridLayout fillGrid = new FillGridLayout(main, 2, 2);
		// Collects "column,row" for every cell the grid reports through onAdd, in the order
		// reported.
		final List<String> grids = new ArrayList<String>();
		fillGrid.setOnSizeChangeListener(new FillGridLayout.OnSizeChangeListener() {
			public void onAdd(FillGridLayout.GridMap gridMap) {
				grids.add(gridMap.getColumnIndex() + "," + gridMap.getRowIndex());
			}

			public void onRemove(FillGridLayout.GridMap gridMap) {
			}
		});
		// i % 2 and i / 2 give the argument pairs 0,0 then 1,0 then 0,1, so three boxes fill three
		// of the four cells of the 2 by 2 grid.
		for (int i = 0; i < 3; i++)
			fillGrid.addGridAt(box("g" + i), i % 2, i / 2);
		print("FillGridLayout", layOut(fillGrid, 400, 400) + "; cells added " + grids + ", maps " + fillGrid.getMaps().size());
		TileLayout tiles = new TileLayout(main);
		tiles.addView(box("t0"), new TileLayout.LayoutParams(0, 0));
		// The second tile starts at tile column 1 and spans two tiles, so it should be laid out
		// wider than the first.
		TileLayout.LayoutParams wide = new TileLayout.LayoutParams(0, 0);
		wide.tildX = 1;
		wide.tildWidth = 2;
		tiles.addView(box("t1"), wide);
		TileLayout empty = new TileLayout(main);
		// A tildWidth of 0 spans no tiles; measured with an AT_MOST height of 800, the print shows
		// what size the layout picks for such a child.
		TileLayout.LayoutParams none = new TileLayout.LayoutParams(0, 0);
		none.tildWidth = 0;
		empty.addView(box("t"), none);
		empty.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		print("TileLayout", layOut(tiles, 300, 800) + "; with a child spanning nothing it measures "
				+ empty.getMeasuredWidth() + "x" + empty.getMeasuredHeight());
		FillLayout fill = new FillLayout(main);
		FollowLayout follow = new FollowLayout(main);
		GridLayout gridLayout = new GridLayout(main, 2);
		SmartGridLayout smart = new SmartGridLayout(main, 2);
		AbsoluteLayout absolute = new AbsoluteLayout(main);
		// Three boxes go into each layout; the last two AbsoluteLayout arguments grow by 60 and 10
		// per child: 0,0 then 60,10 then 120,20.
		for (int i = 0; i < 3; i++) {
			fill.addView(box("f" + i));
			follow.addView(box("w" + i));
			gridLayout.addView(box("c" + i));
			smart.addView(box("s" + i));
			absolute.addView(box("a" + i), new AbsoluteLayout.LayoutParams(50, 30, i * 60, i * 10));
		}
		print("FillLayout", layOut(fill, 300, 800));
		print("FollowLayout", layOut(follow, 300, 800));
		print("GridLayout", layOut(gridLayout, 300, 800));
		print("SmartGridLayout", layOut(smart, 300, 800));
		print("AbsoluteLayout", layOut(absolute, 300, 800));
		// Reuses the three-item adapter from the adapter step with 3 as the count argument and
		// null as the last argument.
		Grid grid = new Grid(main, 3, adapter, null);
		print("Grid", layOut(grid, 300, 800));
		PopLayout pop = new PopLayout(main);
		pop.setMainView(box("main"));
		pop.setPopView(box("pop"), 100, 50);
		print("PopLayout", layOut(pop, 300, 800));
		FrameLayout selectedHolder = new FrameLayout(main);
		PositionSelectedLayout selected = new PositionSelectedLayout(main);
		TextView dragged = box("drag");
		// The dragged view is added at 60x40 and laid out before setView so its width and height
		// are real when the print reads them.
		selectedHolder.addView(dragged, 60, 40);
		selectedHolder.addView(selected);
		layOut(selectedHolder, 300, 800);
		selected.setView(dragged, 10, 20, null);
		print("PositionSelectedLayout", "holds a " + dragged.getWidth() + "x" + dragged.getHeight() + " view at 10,20");

		// 6. Dialogs and pop-ups
		DialogUtil.showDialog("Title", "A message");
		idle();
		String message = String.valueOf(Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		// The message is given as a string resource id; the print shows the text the dialog
		// resolved from it.
		DialogUtil.showDialog("key", "Title", android.R.string.ok);
		idle();
		String fromResource = String.valueOf(Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		DialogUtil.showProgressDialog("load", "Loading", "0 of 10");
		// Progress set to 4 of 10 under the key "load" prints as "4/10", and cancel("load") uses
		// the same key.
		DialogUtil.setProgressDialog("load", 4, 10);
		idle();
		android.app.ProgressDialog progress = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
		String progressText = progress.getProgress() + "/" + progress.getMax();
		DialogUtil.cancel("load");
		idle();
		print("DialogUtil", "message \"" + message + "\", from a resource \"" + fromResource + "\", progress " + progressText
				+ ", cancelled " + !progress.isShowing());
		View anchor = main.findViewById(android.R.id.text1);
		Page down = new Page("popped down");
		// Each page gets its view through onLinkInit; the print checks each view's text and
		// whether it is attached to a window.
		KActivity.popDown(down, anchor);
		Page at = new Page("popped at");
		KActivity.popAt(at, anchor, android.view.Gravity.CENTER);
		idle();
		print("PopUtil.popDown / popAt", "\"" + text(down.view.findViewById(android.R.id.text1)) + "\" in a window: "
				+ down.view.isAttachedToWindow() + ", \"" + text(at.view.findViewById(android.R.id.text1)) + "\" in a window: "
				+ at.view.isAttachedToWindow());
		// about:blank keeps the web view off the network while the dialog and the activity are
		// checked.
		AlertDialog web = WebDialog.show(main, "about:blank", null);
		WebActivity.show(main, "about:blank", null);
		// The started intent is built into a real WebActivity; resolveActivity is non-null only
		// when the manifest declares that activity.
		Intent webIntent = Shadows.shadowOf(main).getNextStartedActivity();
		WebActivity webActivity = Robolectric.buildActivity(WebActivity.class, webIntent).setup().get();
		print("WebDialog / WebActivity", "dialog showing " + web.isShowing() + "; started " + webIntent.getComponent().getShortClassName()
				+ ", declared in the manifest: "
				+ (main.getPackageManager().resolveActivity(webIntent, 0) != null) + ", running " + !webActivity.isFinishing());
		web.dismiss();

		// 7. Images
		final byte[] png = pngBytes();
		// Port 0 lets the system pick a free port; every path gets the same PNG bytes and each
		// request is counted.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final int[] requests = new int[1];
		server.createContext("/", exchange -> {
			requests[0]++;
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
			exchange.close();
		});
		server.start();
		// nanoTime makes the URL unique per run, so ImageCache cannot already hold it and the
		// count shows exactly one download.
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/images/face" + System.nanoTime() + ".png";
		ImageView fromUrl = new ImageView(main);
		holder.addView(fromUrl);
		new KImageViewProxy(fromUrl).setImage(url);
		// Polls for up to ten seconds, sleeping 20 ms then idling, so a result posted back to the
		// main looper can set the background.
		long end = System.currentTimeMillis() + 10000;
		while (fromUrl.getBackground() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		print("ImageCache / KImageViewProxy.setImage(url)", requests[0] + " download, view shows "
				+ (fromUrl.getBackground() instanceof BitmapDrawable ? "the image" : "nothing") + ", cached "
				+ (ImageCache.getCache(url) != null));
		server.stop(0);
		ImageView proxied = new ImageView(main);
		new KImageViewProxy(proxied).setImage(android.R.drawable.ic_menu_camera);
		KImageView kImage = new KImageView(main, 0);
		kImage.setImage(android.R.drawable.ic_menu_camera);
		print("KImageViewProxy.setImage(int) / KImageView.setImage(int)", "resource shown " + (proxied.getBackground() != null)
				+ " / " + (kImage.getImageView().getDrawable() != null));
		File photo = new File(main.getCacheDir(), "photo.jpeg");
		// A 400x400 ARGB bitmap written as PNG; compress is asked for half the written size, and
		// the print shows size before, after and the returned flag.
		Bitmap big = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		FileOutputStream photoOut = new FileOutputStream(photo);
		big.compress(Bitmap.CompressFormat.PNG, 100, photoOut);
		photoOut.close();
		long before = photo.length();
		boolean fits = ImageUtil.compress(main, new Intent().setData(Uri.fromFile(photo)), before / 2);
		ImageUtil.showFile(main, photo);
		Intent shown = Shadows.shadowOf(main).getNextStartedActivity();
		print("ImageUtil.compress / showFile", before + " bytes -> " + photo.length() + " (fits " + fits + "); started "
				+ shown.getAction() + " " + shown.getType());
		final List<String> camera = new ArrayList<String>();
		// The preview is a RelativeLayout whose child 0 is the SurfaceView and whose children 1
		// and 2 are clicked below as shutter and cancel.
		View preview = CameraUtil.takePicture(main, new CameraUtil.CameraListener() {
			public void onTakePicture(View view, Bitmap bitmap, File file) {
				camera.add("picture " + file.getName().endsWith(".jpeg"));
			}

			public void onCancel(View view) {
				camera.add("cancelled");
			}
		});
		SurfaceView surface = (SurfaceView) ((RelativeLayout) preview).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder surfaceHolder = Shadows.shadowOf(surface).getFakeSurfaceHolder();
		// The shadow surface never creates a real surface, so each registered callback is given
		// surfaceCreated and a 480x800 surfaceChanged by hand.
		for (SurfaceHolder.Callback callback : surfaceHolder.getCallbacks()) {
			callback.surfaceCreated(surfaceHolder);
			callback.surfaceChanged(surfaceHolder, 0, 480, 800);
		}
		((RelativeLayout) preview).getChildAt(1).performClick();
		((RelativeLayout) preview).getChildAt(2).performClick();
		print("CameraUtil.takePicture", "preview with shutter and cancel; camera opened " + (Shadows.shadowOf(Camera.open()) != null)
				+ ", callbacks " + camera);

		// 8. Helpers
		Tagged tagged = new Tagged();
		LinearLayout tags = new LinearLayout(main);
		TextView nameView = new TextView(main);
		nameView.setTag("name");
		TextView noteView = new TextView(main);
		noteView.setTag("note");
		noteView.setText("typed");
		tags.addView(nameView);
		tags.addView(noteView);
		// Views are tagged with Tagged's field names: the print shows the name view's text after
		// setViewByTag and note read back from the view holding "typed".
		UITool.setViewByTag(tags, tagged);
		UITool.fillObjectByViewTag(tags, tagged);
		String embedded;
		// Catching the NullPointerException turns a failed embedded start into printed text, so
		// the steps after this one still run.
		try {
			embedded = UITool.toView(Robolectric.buildActivity(ActivityGroup.class).setup().get(), MainActivity.class)
					.getClass().getSimpleName();
		} catch (NullPointerException e) {
			embedded = "not under Robolectric, whose ActivityThread cannot start an embedded activity";
		}
		print("UITool.setViewByTag / fillObjectByViewTag / toView", "name view shows \"" + nameView.getText()
				+ "\", note read back \"" + tagged.note + "\", activity as a view: " + embedded);
		print("FTools / LTools / RTools", FTools.fillfill().width + "," + LTools.wrapwrap().width + ","
				+ RTools.toCenter().getRules()[RelativeLayout.CENTER_IN_PARENT]);
		final List<String> moves = new ArrayList<String>();
		// Moves from 0,0 to 100,50; doOnce() is called with no pause until it returns true, and
		// every point the listener gets is logged as ints.
		MoveToTask task = MoveTaskQueue.getTask(anchor, new KEventListener<PointF>() {
			public void onEvent(PointF point) {
				moves.add((int) point.x + "," + (int) point.y);
			}
		});
		task.setSource(new PointF(0, 0));
		task.setTarget(new PointF(100, 50));
		while (!task.doOnce()) {
		}
		print("MoveTaskQueue / MoveToTask", moves.size() + " steps to " + moves.get(moves.size() - 1));
		// Filters the list a, b, c with a KStringFilter built from "a" and "c" and prints the
		// result.
		print("KFilter", KFilter.filter(Arrays.asList("a", "b", "c"), new KFilter.KStringFilter("a", "c")));
		Header header = new Header();
		// create(Object) with no layout id uses Header's annotation, a two-line item, so text() is
		// expected to find text2.
		KActivity.create(header);
		print("KLayout", header.text());

		data(main);
	}

	/** A table with an auto-increment id. */
	public static class Player {
		@SQLite(ID = true)
		public long id;
		@SQLite(UNIQUE = true, NOT_NULL = true)
		public String name;
		public int level;
		public long coins;
		public boolean active;

		public Player() {
		}

		Player(String name, int level, long coins, boolean active) {
			this.name = name;
			this.level = level;
			this.coins = coins;
			this.active = active;
		}

		public String toString() {
			return id + ":" + name + "/" + level + "/" + coins + "/" + active;
		}
	}

	/** A table keyed by a String. */
	public static class Badge {
		@SQLite(PRIMARY_KEY = true)
		public String code;
		public int count;
	}

	/** The same table, Note, as a first and a later version of the class. */
	public static class V1 {
		public static class Note {
			public String text;
			public int old;
		}
	}

	public static class V2 {
		public static class Note {
			public String text;
			public long created;
		}
	}

	public static class User {
		public String name;
		public int level;
	}

	static String columns(android.database.sqlite.SQLiteDatabase database, String table) {
		List<String> columns = new ArrayList<String>();
		android.database.Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (cursor.moveToNext())
			columns.add(cursor.getString(cursor.getColumnIndex("name")) + " " + cursor.getString(cursor.getColumnIndex("type")));
		cursor.close();
		return columns.toString();
	}

	/** SQLite ORM, HTTP, network state, storage and device helpers. */
	static void data(MainActivity main) throws Exception {
		// 1. SQLite ORM
		android.database.sqlite.SQLiteDatabase database = SQLiteUtil.open("example.db");
		SQLiteClient client = SQLiteUtil.openClient(main, "example.db");
		client.checkTable(Player.class);
		// 5000000000 is larger than an int can hold, so ann's coins show whether the column keeps
		// a full long.
		client.insert(new Player("ann", 3, 5000000000L, true));
		client.insert(new Player("bob", 7, 10, false));
		client.insert(new Player("cid", 5, 20, true));
		print("SQLiteClient.checkTable / insert / query", columns(database, "Player") + "; ann reads back as "
				+ client.query(Player.class, new SQLiteWhere("name", "ann")) + " and through SQLiteUtil as "
				+ SQLiteUtil.query(database, Player.class, "name='ann'"));
		// Reads bob, raises level from 7 to 8 and writes him back using the same name condition.
		Player bob = client.query(Player.class, new SQLiteWhere("name", "bob"));
		bob.level = 8;
		client.update(bob, new SQLiteWhere("name", "bob"));
		// Both calls use the same name condition: the first adds dan at level 1, the second meets
		// an existing row and should leave dan at level 2 and active.
		client.insertOrUpdate(new Player("dan", 1, 0, false), new SQLiteWhere("name", "dan"));
		client.insertOrUpdate(new Player("dan", 2, 0, true), new SQLiteWhere("name", "dan"));
		// The condition compares active with the text 'true', so it matches only if booleans are
		// stored as that text; the total count from queryList(Player.class) follows "of".
		print("SQLiteClient.update / insertOrUpdate / queryList", client.queryList(Player.class, "active='true'",
				new SQLiteOrderBy("level", false), new SQLiteLimit(2, 0)) + " of " + client.queryList(Player.class).size());
		String unique;
		try {
			// A raw insert of a second "ann" goes around the ORM; the UNIQUE name column makes
			// SQLite throw SQLException, which selects the "refused" text.
			database.execSQL("INSERT INTO Player (name) VALUES (?)", new Object[] { "ann" });
			unique = "a second ann was taken";
		} catch (android.database.SQLException e) {
			unique = "a second ann is refused (UNIQUE)";
		}
		print("SQLiteUtil.createTable constraints", unique);
		client.checkTable(Badge.class);
		Badge badge = new Badge();
		badge.code = "gold";
		badge.count = 2;
		client.insert(badge);
		String stored = client.query(Badge.class, new SQLiteWhere("code", "gold")).code;
		// delete(Object) should match the row by the PRIMARY_KEY field code and return the number
		// of rows removed.
		int deleted = client.delete(badge);
		SQLiteUtil.insert(database, Badge.class, new SQLiteUtil.Param("code", "silver"), new SQLiteUtil.Param("count", 1));
		print("SQLiteClient.delete(Object) / SQLiteUtil.insert / delete", "key stored \"" + stored + "\", deleted " + deleted
				+ " by key; SQLiteUtil inserted silver, deleted " + SQLiteUtil.delete(database, Badge.class,
						new SQLiteUtil.Param("code", "silver")));
		// V1.Note and V2.Note share the simple name Note and so the table; the print shows the
		// columns before and after checkTable meets the changed field set.
		client.checkTable(V1.Note.class);
		String before = columns(database, "Note");
		client.checkTable(V2.Note.class);
		print("SQLiteClient.checkTable on a changed class", before + " -> " + columns(database, "Note"));
		client.dropTable(V2.Note.class);
		client.close();

		// 2. HTTP
		final List<String> posted = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// /user answers JSON echoing the query string, /file.txt plain text; any other path
		// records method, path and a body summary, then answers a small JSON.
		server.createContext("/", exchange -> {
			byte[] body = FileUtil.getBytes(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			String answer;
			if (path.equals("/user"))
				answer = "{\"name\":\"ann\",\"level\":3,\"query\":\"" + exchange.getRequestURI().getQuery() + "\"}";
			else if (path.equals("/file.txt"))
				answer = "file content";
			else {
				String text = new String(body, "UTF-8");
				// Bodies containing Content-Disposition are summarised as multipart, noting a part
				// named note and any part with a filename.
				posted.add(exchange.getRequestMethod() + " " + path + " " + (text.contains("Content-Disposition")
						? "multipart with " + (text.contains("name=\"note\"") ? "note" : "") + (text.contains("filename=") ? " and a file" : "")
						: text));
				answer = "{\"name\":\"posted\",\"level\":1}";
			}
			byte[] bytes = answer.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		final String host = "http://127.0.0.1:" + server.getAddress().getPort();
		// A Vector because callbacks may append from other threads; the list is sorted before
		// printing since the arrival order varies.
		final List<String> results = new java.util.Vector<String>();
		HttpUtil.doGet(host + "/user?id=1", new HttpUtil.OnResultListener.Adapter() {
			public void onResult(java.io.InputStream is) {
				results.add("get " + FileUtil.getString(is));
			}
		});
		User form = new User();
		form.name = "ann";
		form.level = 3;
		HttpUtil.doPost(host + "/form", form, new HttpUtil.OnResultListener.Adapter() {
			public void onResult(java.io.InputStream is) {
				results.add("form answered");
			}
		});
		// The 8 is the byte length of "raw body".
		HttpUtil.doPost(host + "/stream", new java.io.ByteArrayInputStream("raw body".getBytes()), 8,
				new HttpUtil.OnResultListener.Adapter() {
					public void onResult(java.io.InputStream is) {
						results.add("stream answered");
					}
				});
		final File[] downloaded = new File[1];
		HttpUtil.downLoad(host + "/file.txt", main.getCacheDir(), new HttpUtil.DownLoadListener() {
			public void onProgress(long progress, long total) {
			}

			public void onFileDownLoad(File file) {
				downloaded[0] = file;
			}

			public void onException(Exception e) {
			}
		});
		File upload = new File(main.getCacheDir(), "upload.txt");
		FileOutputStream uploadOut = new FileOutputStream(upload);
		uploadOut.write("upload".getBytes());
		uploadOut.close();
		Note note = new Note();
		HttpMimeUtil.doPost(host + "/multipart", note, new File[] { upload }, new HttpUtil.OnResultListener.Adapter() {
			public void onResult(java.io.InputStream is) {
				results.add("multipart answered");
			}
		});
		HttpUrlUtil.doGet(host + "/user?via=url", new HttpUtil.OnResultListener.Adapter() {
			public void onResult(java.io.InputStream is) {
				results.add("url get " + FileUtil.getString(is));
			}
		});
		final Thread[] answeredOn = new Thread[1];
		final List<User> users = new ArrayList<User>();
		// answeredOn records the thread the parsed user arrives on, so the print can say whether
		// it was the main thread.
		new HttpQueueClient.JSONClient().doGet(host + "/user", new Hashtable<String, Object>(),
				new HttpUtil.OnResultListener.OnResponseListener<User>() {
					public void onResult(User user) {
						answeredOn[0] = Thread.currentThread();
						users.add(user);
					}
				}.setCancelDialog(false));
		long end = System.currentTimeMillis() + 10000;
		// Waits for the five plain results (get, form, stream, multipart, url get), the parsed
		// user and the download, idling between checks, for at most ten seconds.
		while ((results.size() < 5 || users.isEmpty() || downloaded[0] == null) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		server.stop(0);
		java.util.Collections.sort(results);
		print("HttpUtil / HttpMimeUtil / HttpUrlUtil", results + "; server saw " + posted + "; downloaded "
				+ downloaded[0].getName() + " \"" + FileUtil.getString(new java.io.FileInputStream(downloaded[0])) + "\"");
		print("HttpQueueClient.JSONClient", "user " + users.get(0).name + " level " + users.get(0).level + ", answered on "
				+ (answeredOn[0] == Looper.getMainLooper().getThread() ? "the main thread" : answeredOn[0].getName()));

		// 3. Network state, set as the host would
		android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) main
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The shadow NetworkInfo carries no type name, so mTypeName is set by reflection to give
		// getTypeName something to report.
		android.net.NetworkInfo wifiInfo = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED);
		org.robolectric.util.ReflectionHelpers.setField(wifiInfo, "mTypeName", "WIFI");
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifiInfo);
		String wifi = NET.hasConnected(main) + " " + NET.isWIFIConnected(main) + " " + NET.getTypeName(main);
		// A null active network is the offline case for the second half of the NET line.
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
		print("NET", "on wifi: " + wifi + "; offline: " + NET.hasConnected(main) + " " + NET.getTypeName(main));

		// 4. Storage
		SDCard.saveProjectCache("notes/first.txt", new java.io.ByteArrayInputStream("cached".getBytes()));
		print("SDCard", "project folder " + SDCard.getProjectCacheFolder().getName() + ", has notes/first.txt "
				+ SDCard.hasProjectCache("notes/first.txt") + " \"" + FileUtil.getString(SDCard.loadProjectCache("notes/first.txt"))
				+ "\"");
		// The file is saved, read back and deleted; after delete the print shows what loadFile
		// returns for a missing file.
		CacheUtil.FileProvider cache = CacheUtil.get("images");
		cache.saveFile("cache.bin", "bytes".getBytes());
		String cached = FileUtil.getString(cache.loadFile("cache.bin"));
		cache.delete("cache.bin");
		print("CacheUtil", "saved \"" + cached + "\", after delete " + cache.loadFile("cache.bin"));
		print("AssetsUtil", FileUtil.getBytes(AssetsUtil.get("ex/digits.png")).length + " bytes of ex/digits.png");
		final List<String> picked = new ArrayList<String>();
		// setFileListener returns the browser, so the listener is attached in the same expression
		// that builds it.
		FileBrowser browser = new FileBrowser(main).setFileListener(new FileBrowser.FileListener() {
			public void onFileSelected(FileBrowser parent, File file) {
				picked.add(file.getName());
			}
		});
		// describe() flattens the browser's texts into nested lists; the print keeps what follows
		// the last "/" and drops the closing brackets.
		browser.showFolder(SDCard.getProjectCacheFolder("notes"));
		String listed = describe(browser);
		// findText returns null when no text ends with "first.txt", and performClick would then
		// throw NullPointerException.
		findText(browser, "first.txt").performClick();
		print("FileBrowser", "shows folder " + browser.getFile().getName() + " listing " + listed.substring(listed.lastIndexOf("/") + 1).replace("]", "")
				+ "; a tap on it selected " + picked);

		// 5. Device
		org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts());
		List<PhoneUtil.PhoneContact> contacts = PhoneUtil.getPhoneContacts();
		print("PhoneUtil", PhoneUtil.getPackageName() + " " + PhoneUtil.getVersionName() + " (" + PhoneUtil.getVersionCode()
				+ "), " + PhoneUtil.getApps().size() + " app(s), contact " + contacts.get(0).name + " " + contacts.get(0).phoneNumbers);
		// The vibration length is set to 120 first; v() then vibrates and the shadow reports the
		// milliseconds it was asked for.
		VibratorUtil.setValue(120);
		VibratorUtil.v();
		print("VibratorUtil", "vibrating for " + Shadows.shadowOf((android.os.Vibrator) main.getSystemService(
				android.content.Context.VIBRATOR_SERVICE)).getMilliseconds() + " ms");
		print("DisplayUtil", DisplayUtil.getWidthPX() + "x" + DisplayUtil.getHeightPX() + " px, density " + DisplayUtil.getDensity()
				+ " (" + DisplayUtil.getDensityString() + "), toPix(10 px) = " + DisplayUtil.toPix(10) + " dp");
		RuntimeUtil.put("session", "abc");
		RuntimeUtil.put(new User());
		print("RuntimeUtil", RuntimeUtil.get("session") + ", by class " + (RuntimeUtil.get(User.class) != null));
	}

	/**
	 * Posted by HttpMimeUtil in the multipart request, where its note field appears to the server
	 * as a part named note.
	 */
	public static class Note {
		public String note = "hello";
	}

	/**
	 * Depth-first search that returns the first TextView whose text ends with end, or null when
	 * none does.
	 */
	static View findText(ViewGroup group, String end) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && ((TextView) child).getText().toString().endsWith(end))
				return child;
			View found = child instanceof ViewGroup ? findText((ViewGroup) child, end) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Nested lists mirror the view nesting, e.g. "[[a, b], c]" for a group holding a group of two
	 * texts and one text.
	 */
	static String describe(ViewGroup group) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView)
				texts.add(((TextView) child).getText().toString());
			else if (child instanceof ViewGroup)
				texts.add(describe((ViewGroup) child));
		}
		return texts.toString();
	}

	/** The phone's contacts, as the host's contacts provider answers: one contact with one number. */
	public static class Contacts extends android.content.ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Paths starting with /data/phones get a one-column cursor holding one number; any other
		 * query gets the single contact row with has_phone_number "1".
		 */
		public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.getPath().startsWith("/data/phones")) {
				android.database.MatrixCursor phones = new android.database.MatrixCursor(new String[] { "data1" });
				phones.addRow(new Object[] { "555-0100" });
				return phones;
			}
			android.database.MatrixCursor contacts = new android.database.MatrixCursor(
					new String[] { "_id", "display_name", "photo_uri", "has_phone_number" });
			contacts.addRow(new Object[] { "1", "Ann", null, "1" });
			return contacts;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * An 8x8 blank bitmap encoded as PNG; the image server sends these bytes for every request.
	 */
	static byte[] pngBytes() {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

}

/*
 * Main menu page with one slot per "createanarchive" box, holding a RecordWidget for a saved
 * record or an EmptyRecordWidget for an empty index. A single OnRecordListener handles creating,
 * starting and deleting records; each of these changes RecordUtil and then rebuilds the slots
 * through updateRecord. Starting a record clears KCache and opens a _Loading page that wraps
 * SelectMisson. The back key closes an open dialog, or otherwise runs the SDK exit flow, which
 * ends the process.
 */
package game.singlehero.pages;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.dorvalia.cavemanvsdino.MainActivity;
import com.dorvalia.one.SDK;
import com.dorvalia.one.ads.dialog.listener.OnExitListener;
import com.elrotix.android.utils.KLog;
import com.elrotix.util.fields.FieldAnnotation;

import game.singlehero.model.record.Record;
import game.singlehero.model.record.RecordUtil;
import game.singlehero.util.SoundPlay;
import game.singlehero.util.TimeUtil;
import game.singlehero.util.UIUtil;
import game.singlehero.widgets.record.EmptyRecordWidget;
import game.singlehero.widgets.record.RecordWidget;

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.KGame;
import elrotix.gdx.scene.model.KView;
import elrotix.gdx.scene.model.views.KViewGroup;
import elrotix.gdx.scene.util.KCache;
import elrotix.gdx.scene.util.KViewUtil;

import res.scenes.zhucaidan;

public class _MainPage extends zhucaidan {

	protected KLog log = new KLog(_MainPage.class);
	/**
	 * Only filled slots are tracked, so updateRecord can detach their widget groups before
	 * rebuilding; empty slot widgets are not kept here.
	 */
	protected List<RecordWidget> recordWidgets = new ArrayList<RecordWidget>();

	public _MainPage() {
	}

	/**
	 * RecordUtil.load must run before updateRecord, because the slots are filled from
	 * RecordUtil.getRecord.
	 */
	@Override
	protected void onInit(KView view, KViewGroup.KWidgetGroup widgetGroup) {

		// Set up buttons
		UIUtil.toButton(widgetGroup, "ratebutton", "setupbutton");

		// Load saved records
		RecordUtil.load();

		// Refresh the record slots
		this.updateRecord();

		SoundPlay.playMusic(true);
	}

	/** Rebuilds the record slot widgets from the saved records. */
	protected final void updateRecord() {
		// Removing the old record widgets first keeps repeated rebuilds from stacking a second
		// widget onto a slot.
		for (RecordWidget w : recordWidgets) {
			w.getWidgetGroup().remove();
		}
		recordWidgets.clear();

		KViewGroup.KWidgetGroup widgetGroup = getWidgetGroup();
		List<KViewGroup.KWidgetGroup> boxs = widgetGroup.getAllActor("createanarchive",
				KViewGroup.KWidgetGroup.class);

		RecordWidget.OnRecordListener onRecordListener = new RecordWidget.OnRecordListener() {

			@Override
			public void onCreateNewGame(final int index, int level) {

				// Create a new record
				Record newRecord = new Record(index);
				newRecord.setNew(true);
				newRecord.setJur(true);
				// The empty slot's index becomes the record index; updateRecord then redraws so
				// the slot shows the new record before onStart leaves this page.
				newRecord.setDate(System.currentTimeMillis());
				newRecord.setLevel(level);

				TimeUtil.setTime();

				// Save the record
				RecordUtil.addRecord(newRecord);

				// Refresh the record slots
				updateRecord();

				// Start right away
				onStart(newRecord);
			}

			@Override
			public void onStart(Record record) {

				// Remember when the record was last played
				record.setDate(System.currentTimeMillis());

				// When getLevel(1) returns -1, it is set to 1 before the record is loaded.
				if (record.getRecordRole().getLevel(1) == -1)
					record.getRecordRole().setLevel(1, 1);

				// The cache is cleaned before _Loading, whose default task list prepares the role
				// and castle skill caches again.
				KCache.clean();

				TimeUtil.setTime();

				KGame.showTemp(new _Loading(new SelectMisson(record)));
			}

			@Override
			public void onDelete(final Record record) {
				// Ask for confirmation before deleting
				_MainPage.this.showDialog(new WarningPage(
						new WarningPage.WarningPageInter() {

							@Override
							public void onReceive() {
								RecordUtil.deleteRecord(record);
								TimeUtil.setTime();
								updateRecord();
							}
						}));
			}
		};

		// Box i shows record index i, so box order decides which record goes where; for example,
		// with three boxes and only record 1 saved, boxes 0 and 2 get empty widgets.
		for (int i = 0; i < boxs.size(); i++) {
			KViewGroup.KWidgetGroup box = boxs.get(i);
			box.setVisible(true);

			final Record record = RecordUtil.getRecord(i);
			if (record != null) {
				RecordWidget recordwidget = new RecordWidget(record,
						onRecordListener);
				recordWidgets.add(recordwidget);
				KViewUtil.replace(box, recordwidget, false);
			} else {
				EmptyRecordWidget emptywidget = new EmptyRecordWidget(i,
						onRecordListener);
				KViewUtil.replace(box, emptywidget, false);
			}
		}
	}

	@FieldAnnotation(nameTo = "\ufffd\ufffd\ufffd\ufffd", ui = "setupbutton")
	public final void onClickSetting() {
		SoundPlay.playSound(0);
		showDialog(new _SettingPage());
	}

	@FieldAnnotation(nameTo = "\ufffd\ufffd\ufffd\ufffd", ui = "ratebutton")
	public final void onClickRate() {
		SoundPlay.playSound(0);
		rateApp(MainActivity.instance);
	}

	/**
	 * If no activity can handle the market: URI, the exception is swallowed and the tap does
	 * nothing.
	 */
	public void rateApp(Activity context) {
		try {
			String str = "market://details?id=" + context.getPackageName();
			Intent ratingIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(str));
			context.startActivity(ratingIntent);
		} catch (ActivityNotFoundException e) {

		}
	}

	@Override
	public boolean onKeyBack() {

		if (!isShowMenu()) {
			// The exit call is wrapped in a scene2d Action whose act returns true, so it runs once
			// on the group's next act and the action is then removed.
			getWidgetGroup().addAction(new Action() {
				@Override
				public boolean act(float delta) {
					SDK.exit(MainActivity.instance, new OnExitListener() {

						@Override
						public void onExitEvent() {
							Gdx.app.exit();
							SDK.exitExtra();
							// Make sure the process is gone after exiting
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
					return true;
				}

			});
		} else {
			hideDialog();
		}
		// Returns true in both branches, so the back key is always consumed here.
		return true;
	}
}

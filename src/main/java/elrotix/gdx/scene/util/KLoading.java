/*
 * Runs a loading screen on a Stage in two phases. After a 0.1s delay, queued KLoadingElements run
 * one per frame. Next, the collected texture names are queued through KTextureUtil, and every
 * tenth of a second the KCache, KViewUtil and KTextureUtil asset managers are advanced and
 * progress is reported. When all three finish, the list is marked again, elements added meanwhile
 * run one per tick, and then completion fires and the next target is shown. Executed elements are
 * kept so release() can free them and the textures afterwards.
 */
package elrotix.gdx.scene.util;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.elrotix.android.utils.KLog;

import java.util.ArrayList;
import java.util.List;

import elrotix.gdx.scene.model.KGame;
import elrotix.gdx.scene.model.views.KSprite;

/**
 * 素材加载接口
 * 1,加载素材和实体用一次LoadingElement来封装管理
 * 2,加载素材和显示场景
 *
 */
public class KLoading {
	private long start;
	private long end;
	private long last;
	/**
	 * Pending elements; execute removes them from the front.
	 */
	protected KLoadingList loadingList = new KLoadingList();
	protected KLoadingList release = new KLoadingList();//已经load过,可以被释放的loadingElement会被释放
	/**
	 * Names are passed to KTextureUtil only when phase two starts, so names added later miss the
	 * current run.
	 */
	protected List<String> textures = new ArrayList<String>();
	/**
	 * Set by setNext, which also queues loading of the target's scene.
	 */
	private Object next;
	private KLoadingListener listener;
	private Style style = Style.fast;
	public static class KLoadingListener{
		public void onLoadingStart(KLoadingList loadingList){}
		public void onLoadingStart(List<String> textures){}
		public void onLoading(KLoadingElement loadingElement, int index, int total){}
		public void onLoadingTexture(float percent){}
		public void onLoading(float percent){}
		public void onLoadingTextureComplete(){}
		public void onLoadingComplete(){}
		/**
		 * Return true to handle the transition yourself; false lets KLoading show the next target.
		 */
		public boolean onShowNext(Object next){return false;}
	}
	
	public KLoading(){
		this(null);
	}
	
	/**
	 * setNext runs before onInit, so an override already sees next and its queued scene element.
	 */
	public KLoading(Object next){
		setNext(next);
		onInit(next);
	}
	
	protected void onInit(Object next){
		
	}
	
	public enum Style{
		fast,//加载效率优先
		smooth,//显示效果优先
	}
	
	/**
	 * mark fixes the total, so element progress is counted from this point.
	 */
	protected void loadingElement(final Stage stage){
		onLoadingStart(loadingList);
		loadingList.mark();
		last = System.currentTimeMillis();
		stage.addAction(Actions.delay(0.1f, new Action() {
			@Override
			public boolean act(float delta) {
				// 每帧执行一个元素,全部执行完后开始加载素材
				if(execute(0)) return false;
				loadingTexutre(stage);
				return true;
			}
    	}));
		
	}
	
	protected void loadingTexutre(final Stage stage){
		onLoadingStart(textures);
		KTextureUtil.prepare(textures);
		TimerAction timerAction = new TimerAction(1/10f) {
			boolean isLoadOver;
			@Override
			public boolean onAction() {
				if (!isLoadOver) {
					isLoadOver = _loading();
					float percent = _getLoadingPercent();
					onLoadingTexture(percent);
					// Maps texture progress into the second half: percent 0.4 reports 0.7.
					onLoading((1f+percent)/2f);
					if (isLoadOver) {
						onLoadingTextureComplete();
						// Re-marks, so elements added during texture loading get their own
						// progress count.
						loadingList.mark();
					}
				} else {
					// Runs the remaining elements one per tick with texture share 1, and finishes
					// only once the list is empty.
					if (!execute(1))  {
						end = System.currentTimeMillis();
						onLoadingComplete();
						onShowNext(next);
						return true;
					}
				}
				return false;
			}
		};
		stage.addAction(timerAction);
	}
	
	private final boolean _loading(){
		boolean loaded = true;
		// A null style is treated as smooth. A later manager is advanced only after the earlier
		// one has finished, so models load before views and views before textures.
		if (style == null || style == Style.smooth) {
			boolean modelsLoaded = KCache.getAssetManager().update();
			if(modelsLoaded){
				boolean viewsLoaded = KViewUtil.getAssetManager().update();
				if(viewsLoaded){
					loaded = KTextureUtil.getAssetManager().update();
				}else{
					loaded = false;
				}
			}else{
				loaded = false;
			}
		} else {
			boolean modelsLoaded = KCache.getAssetManager().update();
			boolean viewsLoaded = KViewUtil.getAssetManager().update();
			loaded = KTextureUtil.getAssetManager().update();
			// All three updates run before combining, so none is skipped by short-circuit
			// evaluation.
			loaded = modelsLoaded && viewsLoaded && loaded;
		}
		return loaded;
	}
	
	private final float _getLoadingPercent(){
		float modelPercent = KCache.getAssetManager().getProgress();
		float viewPercent = KViewUtil.getAssetManager().getProgress();
		float texturePercent = KTextureUtil.getAssetManager().getProgress();
		
		// Unweighted mean: progress values of 1, 0.5 and 0 give 0.5, whatever the asset counts.
		return (modelPercent + viewPercent + texturePercent)/3f;
	}
	
	private final boolean execute(float texturePercent){
		boolean f = false;
		if(loadingList.size()>0) {
			// The element moves to release before callLoad, so it is still released later if its
			// load throws.
			KLoadingElement loadingElement = loadingList.remove(0);
			release.add(loadingElement);//保存已经load的元素,在最后可以被释放
			loadingElement.callLoad();
			onLoading(loadingElement,loadingList.getIndex(), loadingList.getTotal());
			f = true;
			// With a total of 4, the first call leaves size 3, and getPercent gives 2/4, reported
			// as 0.25 while the texture share is 0.
			onLoading((loadingList.getPercent() + texturePercent)/2f);
		}
		return f;
	}
	
	public final void release(){
		KTextureUtil.release(textures);
		textures.clear();
		// Exceptions are swallowed so one failing element does not stop the rest from being
		// released.
		for(KLoadingElement element : release){
			try {
				element.onRelease();
			} catch (Exception e) {}
		}
		release.clear();
	}
	
	public void setListener(KLoadingListener listener) {
		this.listener = listener;
	}
	
	public void setNext(Object next) {
		this.next = next;
		try {
			// The scene name comes from the target. A failure is only printed, and prepareScene
			// ignores null names.
			prepareScene(KViewUtil.getSceneName(next));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void addLoadingElement(KLoadingElement KLoadingElement){
		loadingList.add(KLoadingElement);
	}

	//decorator
	public void prepare(String... textureNames) {
		prepareTexture(textureNames);
	}
	
	/**
	 * Duplicates are kept as given.
	 */
	public final void prepareTexture(String... files){
		for (String fileName : files) {
			textures.add(fileName);
		}
	}
	
	public final void prepareTextureAtlas(String... files){
		for (String fileName : files) {
			textures.add(fileName);
		}
	}
	
	public final void prepareScene(final String... names){
		if(names != null) for(final String name : names) if(name != null){
			addLoadingElement(new KLoadingElement() {
				@Override
				public String onLoad() {
					try {
						KViewUtil.prepareScene(name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return name;
				}

				@Override
				protected void onRelease() {
				}
				
			});
		}
	}
	
	public final void prepareSprite(final String... names){
		for (final String name : names) {
			addLoadingElement(new KLoadingElement() {
				@Override
				public String onLoad() {
					try {
						KViewUtil.prepareSprite(name);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return name;
				}

				@Override
				protected void onRelease() {
					// Release frees every texture the sprite uses.
					KSprite sprite = KViewUtil.getSprite(name);
					KViewUtil.release(KViewUtil.getAllTextures(sprite));
				}
				
			});
		}
	}
	
	protected void onLoadingStart(KLoadingList loadingList){
		if(listener != null) listener.onLoadingStart(loadingList);
	}
	protected void onLoadingStart(List<String> textures){
		if(listener != null) listener.onLoadingStart(textures);
	}
	protected void onLoading(KLoadingElement loadingElement, int index, int total){
		if(listener != null) listener.onLoading(loadingElement, index, total);
	}
	protected void onLoadingTexture(float percent){
		if(listener != null) listener.onLoadingTexture(percent);
	}
	protected void onLoading(float percent){
		if(listener != null) listener.onLoading(percent);
	}
	protected void onLoadingTextureComplete(){
		if(listener != null) listener.onLoadingTextureComplete();
	}
	protected void onLoadingComplete(){
		if(listener != null) listener.onLoadingComplete();
	}
	protected void onShowNext(Object next){
		// A listener that returns true takes over the transition. Otherwise a Stage goes to the
		// Stage overload and any other non-null target to the general one.
		if(listener == null || !listener.onShowNext(next)){
			if(next !=null){
				if(next instanceof Stage) KGame.showNext((Stage)next);
				else KGame.showNext(next);
			}
		}
	}
	
	public void startLoading(Stage stage){
		start = System.currentTimeMillis();
		// end equals start until completion, so logCost reports 0 before then.
		end = System.currentTimeMillis();
		loadingElement(stage);
	}
	
	public void startLoading(Actor actor){
		startLoading(actor.getStage());
	}
	
	public Object getNext() {
		return next;
	}

	public KLoadingList getLoadingList() {
		return loadingList;
	}

	public KLoading setStyle(Style style) {
		this.style = style;
		return this;
	}
	
	public final void log(String tag){
		// Logs the milliseconds since the previous log call, or since element loading began.
		KLog.w(KLoading.class, tag, ""+(System.currentTimeMillis() - last));
		last = System.currentTimeMillis();
	}
	public final void logCost(){
		KLog.w(KLoading.class, "cost", ""+(end-start));
	}
}
